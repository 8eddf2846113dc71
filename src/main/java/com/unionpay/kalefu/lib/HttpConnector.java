/*
 * Sends a request string as the raw body of an HTTP POST and returns the response body as UTF-8
 * text, or the string "error" when the request fails or the status is not accepted. The
 * constructor stores the body and a request type. execute is the entry point and calls
 * postRequest, which picks the URL from that type, posts the body and reads the reply in chunks.
 */
package com.unionpay.kalefu.lib;

import com.midario.client.frame.log.DebugLog;
import com.unionpay.kalefu.WelcomeActivity;
import com.unionpay.kalefu.ui.skin.ThemeUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public final class HttpConnector
{
  public static byte VERSION = 1;
  protected byte mode = VERSION;
  private String requestData = null;
  private int requestType = -1;
  /**
   * Upper bound for each read in postRequest; a 2500-byte body needs at least three reads.
   */
  private int readBufferSize = 1000;

  public HttpConnector(String paramString, int paramInt)
  {
    this.requestData = paramString;
    this.requestType = paramInt;
  }

  private String postRequest()
  {
    ByteArrayOutputStream localByteArrayOutputStream = null;
    DataInputStream localDataInputStream = null;
    try
    {
      BasicHttpParams localBasicHttpParams = new BasicHttpParams();
      // Connect and read timeouts are both 60000 ms. A timeout before the status arrives ends in
      // the outer catch and returns "error"; a timeout while reading the body ends the read loop
      // and keeps what already arrived.
      HttpConnectionParams.setConnectionTimeout(localBasicHttpParams, 60000);
      HttpConnectionParams.setSoTimeout(localBasicHttpParams, 60000);
      HttpClient localHttpClient = new DefaultHttpClient(localBasicHttpParams);
      // Types 111 and 9 post to fixed paths under baseUrl; every other type uses transUrl.
      String str = WelcomeActivity.transUrl;
      if (this.requestType == 111)
        str = WelcomeActivity.baseUrl + "jiaofei?query";
      else if (this.requestType == 9)
        str = WelcomeActivity.baseUrl + "jiaofei?pay";
      System.out.println(str + "\u52a0\u8f7d\u7684url");
      HttpPost localHttpPost = new HttpPost(str);
      // The body is encoded with the platform default charset; a null requestData throws here and
      // ends in "error".
      localHttpPost.setEntity(new ByteArrayEntity(this.requestData.getBytes()));
      HttpResponse localHttpResponse = localHttpClient.execute(localHttpPost);
      int i = localHttpResponse.getStatusLine().getStatusCode();
      DebugLog.info("Up_conect_responseCode", "" + i);
      // Only 200 and 206 are accepted; any other status returns "error" without reading the body.
      if ((i != 200) && (i != 206))
        return "error";
      localDataInputStream = new DataInputStream(localHttpResponse.getEntity().getContent());
      localByteArrayOutputStream = new ByteArrayOutputStream();
      byte[] arrayOfByte1 = new byte[this.readBufferSize];
      while (true)
      {
        int j;
        try
        {
          // A read failure is treated like end of stream, so the bytes collected so far are still
          // returned.
          j = localDataInputStream.read(arrayOfByte1);
          if (j < 0)
            break;
          // a chunk holding only CR LF ends the response
          if ((j == 2) && (arrayOfByte1[0] == 13) && (arrayOfByte1[1] == 10))
            break;
        }
        catch (IOException localIOException)
        {
          break;
        }
        localByteArrayOutputStream.write(arrayOfByte1, 0, j);
        arrayOfByte1 = new byte[this.readBufferSize];
      }
      byte[] arrayOfByte2 = localByteArrayOutputStream.toByteArray();
      if (arrayOfByte2 == null)
        return "error";
      DebugLog.info("Up_conect_responseData", new String(arrayOfByte2, "UTF-8") + "_end");
      // An empty body yields an empty string, not "error".
      return new String(arrayOfByte2, "UTF-8");
    }
    catch (Exception localException)
    {
      ThemeUtils.logException(localException);
      return "error";
    }
    finally
    {
      // Close failures are swallowed so they cannot replace the value being returned.
      try
      {
        if (localByteArrayOutputStream != null)
          localByteArrayOutputStream.close();
      }
      catch (Exception localException1)
      {
      }
      try
      {
        if (localDataInputStream != null)
          localDataInputStream.close();
      }
      catch (Exception localException2)
      {
      }
    }
  }

  /**
   * Each call builds a new client and posts again; nothing is kept between calls.
   */
  protected final String execute()
  {
    ThemeUtils.logDebug("UPConnectorImpl", "execute");
    return postRequest();
  }
}
