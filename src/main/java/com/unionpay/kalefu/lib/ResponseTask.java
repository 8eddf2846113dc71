/*
 * Posts requestBody through HttpConnector, picks fields out of the tagged reply by plain text
 * search, and reports the outcome. The static TransactionSender.transType picks both the URL and
 * the reporting path, and it is read afresh at each step. A response code of "00" sends results to
 * ConfigLoader.requestCallback through ClientEngine.sendRequestSync or passes them to
 * request.parseResponse. Other codes go to SwiperController.notifyResult, except for types 111 and
 * 9, which report a label and value taken from JSON inside serviceInfo. parseJson with
 * addJsonValue, and parseFixedFields, turn serviceInfo into JsonObject trees for the callback.
 */
package com.unionpay.kalefu.lib;

import android.util.Log;

import com.midario.client.frame.ClientEngine;
import com.unionpay.kalefu.SwiperController;
import com.unionpay.kalefu.config.ConfigLoader;
import com.unionpay.kalefu.pojo.CupMobile;
import com.unionpay.kalefu.ui.skin.UiMessages;

import java.text.DecimalFormat;
import java.util.Iterator;

import lib.script.core.data.JsonObject;
import lib.script.core.data.JsonValue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseTask
  implements Runnable
{
  final TransactionSender request;
  String requestBody;

  public ResponseTask(TransactionSender request, String paramString)
  {
    this.request = request;
    this.requestBody = paramString;
  }

  /**
   * Converts each top-level key through addJsonValue. Text that is not a JSON object prints a
   * stack trace and returns the empty JsonObject; a failure part-way returns the keys converted so
   * far.
   */
  private JsonValue parseJson(String paramString)
  {
    JsonObject localJsonValue = new JsonObject((byte)0);
    try
    {
      JSONObject localJSONObject = new JSONObject(paramString);
      Iterator localIterator = localJSONObject.keys();
      while (localIterator.hasNext())
      {
        String str = localIterator.next().toString();
        addJsonValue(localJSONObject.get(str), localJsonValue, str, 0);
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return localJsonValue;
  }

  /**
   * Builds the failure tuple, with 0.0 first where run's success paths put 1.0. For type 111 the
   * code and message take slots 3 and 4 of five; for type 9, slots 2 and 3 of four; any other type
   * sends nothing.
   */
  private static void notifyResult(int paramInt, String paramString1, String paramString2)
  {
    Object[] arrayOfObject;
    if (paramInt == 111)
      arrayOfObject = new Object[] { Double.valueOf(0.0D), null, null, paramString1, paramString2 };
    else if (paramInt == 9)
      arrayOfObject = new Object[] { Double.valueOf(0.0D), null, paramString1, paramString2 };
    else
      arrayOfObject = null;
    if (arrayOfObject != null)
      ClientEngine.getInstance().sendRequestSync(ConfigLoader.requestCallback, arrayOfObject);
  }

  /**
   * Strings and Integers are stored as text, and arrays and objects become nested JsonObjects. Any
   * other type, such as a Long, Double, Boolean or JSONObject.NULL, is dropped. For example, key
   * "a" holding ["x", {"b": 5}] becomes a node with "x" at 1 and, at 2, a node with "b" set to
   * "5".
   */
  private void addJsonValue(Object paramObject, JsonValue paramJsonValue, String paramString, int paramInt)
    throws JSONException
  {
    int i = 0;
    Object localObject;
    if ((paramObject instanceof String))
    {
      localObject = paramObject.toString();
    }
    else if ((paramObject instanceof Integer))
    {
      localObject = paramObject.toString();
    }
    else if ((paramObject instanceof JSONArray))
    {
      JsonObject localJsonNode = new JsonObject((byte)0);
      JSONArray localJSONArray = (JSONArray)paramObject;
      for (; i < localJSONArray.length(); ++i)
        addJsonValue(localJSONArray.get(i), localJsonNode, null, i + 1);
      localObject = localJsonNode;
    }
    else if ((paramObject instanceof JSONObject))
    {
      JsonObject localJsonNode = new JsonObject((byte)0);
      JSONObject localJSONObject = (JSONObject)paramObject;
      Iterator localIterator = localJSONObject.keys();
      while (localIterator.hasNext())
      {
        String str = localIterator.next().toString();
        addJsonValue(localJSONObject.get(str), localJsonNode, str, 0);
      }
      localObject = localJsonNode;
    }
    else
    {
      localObject = null;
    }
    if (localObject != null)
    {
      // array entries are stored by 1-based position, object entries by key
      if (paramString == null)
        paramJsonValue.setAt(paramInt, localObject);
      else
        paramJsonValue.put(paramString, localObject);
    }
  }

  /**
   * Splits a fixed-width string into trimmed 20-character fields stored at positions 1, 2 and so
   * on. Null input, input shorter than 6 characters, or a count that does not parse gives an empty
   * object.
   */
  private static JsonValue parseFixedFields(String paramString)
  {
    int j = 0;
    JsonValue localJsonValue = new JsonObject((byte)0);
    if ((paramString != null) && (paramString.length() >= 6))
    {
      // characters 4..6 hold the field count, followed by 20-character fields
      int i;
      try
      {
        i = Integer.parseInt(paramString.substring(4, 6));
      }
      catch (NumberFormatException localNumberFormatException)
      {
        i = 0;
      }
      int k = (paramString.length() - 6) / 20;
      // The count is capped by the fields actually present. A 46-character string holds (46 - 6) /
      // 20 = 2 fields, so a count of 03 yields only characters 6 to 26 and 26 to 46.
      if (i > k)
        i = k;
      for (; j < i; ++j)
        localJsonValue.setAt(j + 1, paramString.substring(j * 20 + 6, (j + 1) * 20 + 6).trim());
    }
    return localJsonValue;
  }

  @Override
  public final void run()
  {
    String str9 = null;
    CupMobile localCupMobile = new CupMobile();
    // Blocks until the reply arrives or times out. On failure the text is "error", which holds
    // none of the tags, so no field is set, the response code stays null and the failure branches
    // run.
    String str1 = new HttpConnector(this.requestBody, TransactionSender.transType).execute();
    Log.e("TAG", "0000" + str1);
    // Each added offset is the length of its opening tag (14, 19, 31, 12 and 13), so the value
    // starts just past the tag. A field is set only when its closing tag lies beyond that point.
    int i = 14 + str1.indexOf("<responseCode>");
    int j = str1.indexOf("</responseCode>");
    if ((i >= 0) && (j > i))
    {
      String str2 = str1.substring(i, j);
      localCupMobile.transaction.setResponseCode(str2);
    }
    int k = 19 + str1.indexOf("<transSerialNumber>");
    int l = str1.indexOf("</transSerialNumber>");
    if ((k >= 0) && (l > k))
    {
      String str3 = str1.substring(k, l);
      localCupMobile.transaction.setTransSerialNumber(str3);
    }
    int i1 = 31 + str1.indexOf("<accountBalance currency=\"156\">");
    int i2 = str1.indexOf("</accountBalance>");
    if ((i1 >= 0) && (i2 > i1))
    {
      String str4 = str1.substring(i1, i2);
      localCupMobile.transaction.setAccountBalance(str4);
    }
    int i3 = 12 + str1.indexOf("<settleDate>");
    int i4 = str1.indexOf("</settleDate>");
    if ((i3 >= 0) && (i4 > i3))
    {
      String str5 = str1.substring(i3, i4);
      localCupMobile.transaction.setSettleDate(str5);
    }
    int i5 = 13 + str1.indexOf("<serviceInfo>");
    int i6 = str1.indexOf("</serviceInfo>");
    if ((i5 >= 0) && (i6 > i5))
    {
      String str6 = str1.substring(i5, i6);
      localCupMobile.transaction.setServiceInfo(str6);
    }
    // Any code other than "00", including a missing one, takes the failure branches below.
    if ((localCupMobile.transaction.getResponseCode() != null) && (localCupMobile.transaction.getResponseCode().equals("00")))
    {
      if (TransactionSender.transType == 8)
      {
        // The balance is divided by 100 and shown with at most two decimals: "12345" gives
        // "123.45" and "1200" gives "12".
        DecimalFormat localDecimalFormat = new DecimalFormat("#.##");
        ClientEngine.getInstance().sendRequestSync(ConfigLoader.requestCallback, new Object[] { Double.valueOf(1.0D), localDecimalFormat.format(Double.parseDouble(localCupMobile.transaction.getAccountBalance()) / 100.0D), null, null, localCupMobile.transaction.getTransSerialNumber() });
      }
      else if ((TransactionSender.transType == 114) || (TransactionSender.transType == 110))
      {
        // Types 114 and 110 send the fixed-width fields of serviceInfo, then clear
        // requestCallback.
        JsonValue localJsonValue3 = parseFixedFields(localCupMobile.transaction.getServiceInfo());
        ClientEngine.getInstance().sendRequestSync(ConfigLoader.requestCallback, new Object[] { Double.valueOf(1.0D), localJsonValue3 });
        ConfigLoader.requestCallback = null;
      }
      else if (TransactionSender.transType == 112)
      {
        this.request.parseResponse(localCupMobile, str1, TransactionSender.transType);
      }
      else if (TransactionSender.transType == 113)
      {
        this.request.parseResponse(localCupMobile, str1, TransactionSender.transType);
      }
      else if (TransactionSender.transType == 111)
      {
        // Type 111 takes the serviceInfo text from the first "{" up to three characters before its
        // end, parses it as JSON and sends it with the serial number.
        localCupMobile.transaction.setServiceInfo(str1.substring(13 + str1.indexOf("<serviceInfo>"), str1.indexOf("</serviceInfo>")));
        String str7 = str1.substring(13 + str1.indexOf("<serviceInfo>"), str1.indexOf("</serviceInfo>"));
        String str8 = str7.substring(str7.indexOf("{"), -3 + str7.length());
        localCupMobile.transaction.setServiceInfo(str8);
        JsonValue localJsonValue2 = parseJson(localCupMobile.transaction.getServiceInfo());
        ClientEngine.getInstance().sendRequestSync(ConfigLoader.requestCallback, new Object[] { Double.valueOf(1.0D), localCupMobile.transaction.getTransSerialNumber(), localJsonValue2, null, null });
      }
      else
      {
        // Every remaining type sends a fixed success tuple: the serial number, "00", an empty
        // string and the settle date. It then clears requestCallback.
        ClientEngine.getInstance().sendRequestSync(ConfigLoader.requestCallback, new Object[] { Double.valueOf(1.0D), localCupMobile.transaction.getTransSerialNumber(), "00", "", localCupMobile.transaction.getSettleDate() });
        ConfigLoader.requestCallback = null;
      }
    }
    else if ((TransactionSender.transType != 111) && (TransactionSender.transType != 9))
    {
      // Failures of types other than 111 and 9 pass the parsed fields to SwiperController.
      SwiperController.notifyResult(localCupMobile);
    }
    else
    {
      int i7 = str1.indexOf("<serviceInfo>");
      int i8 = str1.indexOf("</serviceInfo>");
      if ((i7 != -1) && (i8 != -1))
      {
        // the JSON sits behind a 9-character prefix and before a 3-character suffix
        int i9 = "<serviceInfo>".length() + 9 + i7;
        // Example: an opening tag at 100 puts the JSON start at 100 + 13 + 9 = 122, and a closing
        // tag at 200 moves the end to 197, so characters 122 to 197 are parsed. A reply too short
        // to reach the start, or with no room before the suffix, reports "FFD".
        if (str1.length() < i9)
        {
          notifyResult(TransactionSender.transType, "FFD", UiMessages.defaultText);
        }
        else
        {
          i8 -= 3;
          if (i8 <= i9)
          {
            notifyResult(TransactionSender.transType, "FFD", UiMessages.defaultText);
          }
          else
          {
            localCupMobile.transaction.setServiceInfo(str1.substring(i9, i8));
            if (localCupMobile.transaction.getServiceInfo() == null)
            {
              notifyResult(TransactionSender.transType, localCupMobile.transaction.getResponseCode(), UiMessages.defaultText);
            }
            else
            {
              try
              {
                // Only the first entry of the "form" array is read. If its "type" is not "string",
                // the response code is sent with the default text. A missing key or bad JSON
                // reports "FFD".
                JSONObject localJSONObject = new JSONObject(localCupMobile.transaction.getServiceInfo()).getJSONArray("form").getJSONObject(0);
                if (!localJSONObject.getString("type").equals("string"))
                {
                  notifyResult(TransactionSender.transType, localCupMobile.transaction.getResponseCode(), UiMessages.defaultText);
                  return;
                }
                str9 = localJSONObject.getString("label") + ":" + localJSONObject.getString("value");
              }
              catch (JSONException localJSONException)
              {
                notifyResult(TransactionSender.transType, "FFD", UiMessages.defaultText);
                localJSONException.printStackTrace();
                return;
              }
              // The message joins label and value with a colon, as in "Owner:A1".
              notifyResult(TransactionSender.transType, localCupMobile.getTransaction().getResponseCode(), str9);
            }
          }
        }
      }
      else
      {
        notifyResult(TransactionSender.transType, "FFD", UiMessages.defaultText);
      }
    }
  }
}
