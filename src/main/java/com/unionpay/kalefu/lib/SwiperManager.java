/*
 * Drives a CSwiperController card reader for the SwiperController activity through one shared
 * instance. The constructor starts CSwiperCallStateService, registers a StopReceiver for the
 * incoming-call action and creates cswiper with a SwiperListener; closeService undoes all three,
 * and after that getInstance builds a fresh instance. startSwipe begins a swipe. onDecodeCompleted
 * stores the encrypted track, random number and masked PAN and reports the PAN to statusCallback.
 * startTrade and startCardReading start worker threads. Command batches built by sendPayRequest
 * and sendSessionCommands reach the reader through exchangeApdu, and only while it is idle.
 */
package com.unionpay.kalefu.lib;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.widget.Button;

import com.bbpos.cswiper.CSwiperController;
import com.midario.client.frame.BaseActivity;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.log.DebugLog;
import com.midario.client.frame.util.HexEncoder;
import com.unionpay.kalefu.SwiperController;
import com.unionpay.kalefu.config.ConfigLoader;
import com.unionpay.kalefu.pojo.AmountRecord;
import com.unionpay.kalefu.ui.skin.ThemeUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

public final class SwiperManager
  implements SwiperCallback
{
  /**
   * getInstance replaces this when it is null or when its cswiper has been cleared.
   */
  private static SwiperCallback instance = null;
  public static char[] logTag = "SWIPER_LOG".toCharArray();
  static int idleState = 1111;
  public static boolean cancelled = false;
  // set when an incoming call stopped a swipe (StopReceiver)
  boolean stoppedByCall = false;
  char[] mac;
  char[] encAccount;
  char[] encTrack2;
  char[] randomNumberHex;
  char[] encPin;
  ByteArrayOutputStream responseBuffer;
  char[] maskedPanChars;
  /**
   * A 14-digit yyyyMMddHHmmss stamp set by startSwipe and startCardReading. Command batches send
   * it as the second element of each entry.
   */
  char[] timestamp;
  char[] optionalData;
  String pendingData = null;
  /**
   * Step marker: 0 when a swipe starts, 1 when a command batch is built, and idleState after
   * startCardRead.
   */
  int state = 0;
  public int errorCount = 0;
  public static char[] maskedPan;
  public static int transType = -1;
  public AmountRecord amountRecord = null;
  public Button button = null;
  char[] serviceInfo = ThemeUtils.toCharArrayOrNull("");
  /**
   * True when the type passed to sendPayRequest is 1 or 2; only then is the second account added.
   */
  private boolean hasRequestedAmount = true;
  public CSwiperController cswiper;
  private CSwiperController.CSwiperStateChangedListener stateListener;
  private StopReceiver callStateReceiver;
  /**
   * Payload fields that sendPayRequest clears and refills on every call; buildApduPayload leaves
   * out the null ones.
   */
  byte[] merchantIdBytes = null;
  byte[] terminalIdBytes = null;
  byte[] orderIdBytes = null;
  byte[] amountBytes = null;
  byte[] currencyBytes = null;
  byte[] panBytes = null;
  byte[] account2Bytes = null;
  SwiperController controller;

  /**
   * Private, so instances come only from getInstance. The call-state receiver is registered on the
   * controller, and only closeService unregisters it.
   */
  private SwiperManager(SwiperController paramSwiperController)
  {
    this.controller = paramSwiperController;
    DebugLog.debug("dev_user", "startCallStateService");
    ClientEngine.getInstance().getActivity().startService(new Intent(ClientEngine.getInstance().getActivity(), CSwiperCallStateService.class));
    this.controller.startService(new Intent(this.controller, CSwiperCallStateService.class));
    if (this.callStateReceiver == null)
    {
      this.callStateReceiver = new StopReceiver(this, (byte)0);
      IntentFilter localIntentFilter = new IntentFilter();
      localIntentFilter.addAction(CSwiperCallStateService.getIncomingCallAction());
      this.controller.registerReceiver(this.callStateReceiver, localIntentFilter);
    }
    this.stateListener = new SwiperListener(this, (byte)0);
    Context localContext = this.controller.getApplicationContext();
    this.cswiper = CSwiperController.createInstance(localContext, this.stateListener);
    this.cswiper.setDetectDeviceChange(true);
  }

  /**
   * Joins the strings with single spaces: "a", "b", "c" gives "a b c". Null or empty gives "", and
   * an element that is not a String throws ClassCastException.
   */
  static String joinWithSpaces(Vector paramVector)
  {
    String str = "";
    if ((paramVector != null) && (!paramVector.isEmpty()))
    {
      int j = paramVector.size();
      str = "";
      for (int i = 0; i < j; ++i)
      {
        str = str + (String)paramVector.elementAt(i);
        if (i < j - 1)
          str = str + " ";
      }
    }
    return str;
  }

  /**
   * Concatenates the non-null arrays behind a 5-byte header and passes the result to
   * HexEncoder.encode; it returns null on a write failure. Two 8-byte fields give a length byte of
   * 16. write(int) keeps only the low eight bits, so 300 bytes of data are announced as 44.
   */
  private static String buildApduPayload(byte[][] paramArrayOfByte)
  {
    String str;
    try
    {
      ByteArrayOutputStream localByteArrayOutputStream1 = new ByteArrayOutputStream();
      for (int i = 0; i < paramArrayOfByte.length; ++i)
      {
        if (paramArrayOfByte[i] != null)
          localByteArrayOutputStream1.write(paramArrayOfByte[i]);
      }
      // APDU header 80 FA 00 00, then the data length and the data
      ByteArrayOutputStream localByteArrayOutputStream2 = new ByteArrayOutputStream();
      localByteArrayOutputStream2.write(128);
      localByteArrayOutputStream2.write(250);
      localByteArrayOutputStream2.write(0);
      localByteArrayOutputStream2.write(0);
      localByteArrayOutputStream2.write(localByteArrayOutputStream1.size());
      try
      {
        localByteArrayOutputStream2.write(localByteArrayOutputStream1.toByteArray());
      }
      catch (IOException localIOException1)
      {
        localIOException1.printStackTrace();
      }
      str = HexEncoder.encode(localByteArrayOutputStream2.toByteArray());
    }
    catch (IOException localIOException2)
    {
      localIOException2.printStackTrace();
      str = null;
    }
    return str;
  }

  /**
   * Sends a batch keyed 16 and 27, with paramString1 in each entry's second slot. The first entry
   * carries buildHexPackage of paramString2; the second carries a fixed command wrapped around
   * paramString3. state becomes 1 even when the reader turns out to be busy.
   */
  static void sendSessionCommands(SwiperManager paramSwiperManager, String paramString1, String paramString2, String paramString3)
  {
    paramSwiperManager.state = 1;
    HashMap localHashMap = new HashMap();
    localHashMap.put(Integer.valueOf(16), new String[] { "13", paramString1, buildHexPackage(paramString2) });
    localHashMap.put(Integer.valueOf(27), new String[] { "14", paramString1, "80fa00000806" + paramString3 + "ffffffff" });
    paramSwiperManager.exchangeApdu(localHashMap);
  }

  static void sendBatch(SwiperManager paramSwiperManager, HashMap paramHashMap)
  {
    paramSwiperManager.exchangeApdu(paramHashMap);
  }

  /**
   * Logs the error and dismisses SwiperController.dialog, but not when the dialog is absent or
   * hidden, or when the activity is finishing.
   */
  static void onDecodeError(String paramString)
  {
    ThemeUtils.logDebug("decodeError---error", paramString);
    if ((SwiperController.dialog != null) && (SwiperController.dialog.isShowing()) && (!ClientEngine.getInstance().getActivity().isFinishing()))
      SwiperController.dialog.dismiss();
  }

  /**
   * The batch is handed over only while the reader is idle; a missing or busy reader instead
   * reports null to SwiperController.notifyResult.
   */
  private void exchangeApdu(HashMap<Integer, String[]> paramHashMap)
  {
    if ((this.cswiper != null) && (this.cswiper.getCSwiperState() == CSwiperController.CSwiperControllerState.STATE_IDLE))
    {
      this.cswiper.batchExchangeAPDU(paramHashMap);
    }
    else
    {
      SwiperController.notifyResult(null);
    }
  }

  /**
   * Sends the status code as a Double with a null second element; when there is no statusCallback,
   * nothing is sent.
   */
  static void notifyStatus(int paramInt)
  {
    if (ConfigLoader.statusCallback != null)
      ClientEngine.getInstance().sendRequestSync(ConfigLoader.statusCallback, new Object[] { Double.valueOf(paramInt), null });
  }

  /**
   * A missing ksn, randomNumber or encTrack2, or an empty encTrack2, throws NullPointerException,
   * which is caught and reported as notifyStatus(-1). On success it reports 1.0 with the masked
   * PAN. The static maskedPan refers to the same array as maskedPanChars.
   */
  static void onDecodeCompleted(SwiperManager paramSwiperManager, HashMap paramHashMap)
  {
    try
    {
      String str1 = (String)paramHashMap.get("ksn");
      String str2 = (String)paramHashMap.get("encTrack2");
      String str3 = (String)paramHashMap.get("randomNumber");
      String str4 = (String)paramHashMap.get("maskedPAN");
      String str5;
      if ((!TextUtils.isEmpty(str2)) && (!TextUtils.isEmpty("F")))
      {
        // pad the encrypted track to 40 characters with 'F'
        for (int i = 0; i < 40; ++i)
          str2 = str2 + "F";
        // Example: "ABCD" gains 40 'F's and is cut to "ABCD" plus 36 'F's; a 48-character track is
        // cut to its first 40.
        str5 = str2.substring(0, 40);
      }
      else
      {
        str5 = null;
      }
      // Locale.US keeps upper-casing independent of the device locale.
      paramSwiperManager.encTrack2 = ThemeUtils.toCharArrayOrNull(str5.toUpperCase(Locale.US));
      SwiperController.ksn = ThemeUtils.toCharArrayOrNull(str1.toUpperCase(Locale.US));
      paramSwiperManager.randomNumberHex = ThemeUtils.toCharArrayOrNull(str3.toUpperCase(Locale.US));
      paramSwiperManager.maskedPanChars = ThemeUtils.toCharArrayOrNull(str4);
      maskedPan = paramSwiperManager.maskedPanChars;
      ClientEngine.getInstance().sendRequestSync(ConfigLoader.statusCallback, new Object[] { Double.valueOf(1.0D), String.valueOf(maskedPan) });
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      notifyStatus(-1);
    }
  }

  static void onError(String paramString)
  {
    ThemeUtils.logDebug("error---error", paramString);
    if ((SwiperController.dialog != null) && (SwiperController.dialog.isShowing()) && (!ClientEngine.getInstance().getActivity().isFinishing()))
      SwiperController.dialog.dismiss();
  }

  /**
   * Pads the text bytes with zero bytes to a multiple of 8, puts the same 5-byte header in front
   * as buildApduPayload, then logs and returns the HexEncoder form. "ABCDEFGHIJ" (10 bytes) is
   * padded to 16, so the length byte is 16 and 21 bytes are encoded. An empty string gives length
   * 0.
   */
  static String buildHexPackage(String paramString)
  {
    String str;
    try
    {
      ByteArrayOutputStream localByteArrayOutputStream1 = new ByteArrayOutputStream();
      localByteArrayOutputStream1.write(paramString.getBytes());
      // pad the data to a multiple of 8 bytes
      while (localByteArrayOutputStream1.size() % 8 != 0)
        localByteArrayOutputStream1.write(0);
      ByteArrayOutputStream localByteArrayOutputStream2 = new ByteArrayOutputStream();
      localByteArrayOutputStream2.write(128);
      localByteArrayOutputStream2.write(250);
      localByteArrayOutputStream2.write(0);
      localByteArrayOutputStream2.write(0);
      localByteArrayOutputStream2.write(localByteArrayOutputStream1.size());
      try
      {
        localByteArrayOutputStream2.write(localByteArrayOutputStream1.toByteArray());
      }
      catch (IOException localIOException1)
      {
        localIOException1.printStackTrace();
      }
      ThemeUtils.logDebug(String.valueOf(logTag), HexEncoder.encode(localByteArrayOutputStream2.toByteArray()));
      str = HexEncoder.encode(localByteArrayOutputStream2.toByteArray());
    }
    catch (IOException localIOException2)
    {
      localIOException2.printStackTrace();
      str = null;
    }
    return str;
  }

  /**
   * Created on first use from the current activity, and again after closeService. Returns null
   * while there is no activity, and may create again on a later call.
   */
  public static SwiperCallback getInstance()
  {
    if ((instance == null) || (((SwiperManager)instance).cswiper == null))
    {
      BaseActivity localBaseActivity = ClientEngine.getInstance().getActivity();
      // The current activity is cast to SwiperController; any other activity throws
      // ClassCastException.
      if (localBaseActivity != null)
        instance = new SwiperManager((SwiperController)localBaseActivity);
    }
    return instance;
  }

  /**
   * Clears pendingData and posts an ApduSender to the controller's UI thread, returning before
   * that sender runs.
   */
  final void sendApdu(String paramString)
  {
    this.pendingData = null;
    this.controller.runOnUiThread(new ApduSender(this, paramString));
  }

  static void ignoreEvent()
  {
  }

  static void readCardRecord(SwiperManager paramSwiperManager)
  {
    paramSwiperManager.sendApdu("00b082000a");
  }

  /**
   * The call is over: a swipe that the incoming call stopped starts again.
   */
  static void resumeAfterCall()
  {
    SwiperManager manager = (SwiperManager)instance;
    if ((manager != null) && (manager.stoppedByCall))
    {
      // The flag is cleared before the restart, so a repeated call does nothing.
      manager.stoppedByCall = false;
      manager.startSwipe();
    }
  }

  @Override
  public final void startSwipe()
  {
    try
    {
      this.errorCount = 0;
      ThemeUtils.logDebug(String.valueOf(logTag), this.cswiper.getCSwiperState() + "*******************enableSwipeWithRandomNumber************************");
      // A swipe starts only from the idle state. In any other state nothing starts, and when
      // cswiper is null after closeService the exception is printed.
      if (this.cswiper.getCSwiperState() == CSwiperController.CSwiperControllerState.STATE_IDLE)
      {
        this.timestamp = ThemeUtils.toCharArrayOrNull(new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
        // The random value is the 14-digit timestamp plus "80", 16 characters in all.
        String str = String.valueOf(this.timestamp) + "80";
        this.state = 0;
        this.cswiper.startCSwiperWithRandomNumber(str);
        return;
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  @Override
  public final void startTrade(int paramInt, String paramString, AmountRecord paramAmountRecord)
  {
    // Returns at once; each call starts a new CommandThread.
    this.amountRecord = paramAmountRecord;
    transType = paramInt;
    cancelled = false;
    new CommandThread(this, paramInt, paramString, paramAmountRecord).start();
  }

  @Override
  public final void startCardReading(String paramString, int paramInt)
  {
    // Sets the shared type, replaces serviceInfo and takes a new timestamp, then starts a
    // ChallengeThread without waiting for it.
    transType = paramInt;
    this.serviceInfo = ThemeUtils.toCharArrayOrNull(paramString);
    this.timestamp = ThemeUtils.toCharArrayOrNull(new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
    new ChallengeThread(this).start();
  }

  /**
   * Builds the payment batch: an entry keyed 27 with a fixed command around paramString, and an
   * entry keyed 88. The 88 payload joins merchant, terminal, order, amount, currency, PAN and
   * second account in that order, skipping the null ones. It returns 1 even when the reader is
   * busy.
   */
  final int sendPayRequest(int paramInt, String paramString, AmountRecord paramAmountRecord)
  {
    this.merchantIdBytes = null;
    this.terminalIdBytes = null;
    this.orderIdBytes = null;
    this.amountBytes = null;
    this.currencyBytes = null;
    this.panBytes = null;
    this.account2Bytes = null;
    this.state = 1;
    HashMap localHashMap = new HashMap();
    this.hasRequestedAmount = ((paramInt == 1) || (paramInt == 2));
    // The merchant id is sent only when present and the type is neither 1 nor 2.
    if ((paramAmountRecord.getMerchantId() != null) && (paramAmountRecord.getMerchantId().length() > 0) && (paramInt != 1) && (paramInt != 2))
      this.merchantIdBytes = HexEncoder.zeroPad(paramAmountRecord.getMerchantId().getBytes());
    else
      this.merchantIdBytes = null;
    this.terminalIdBytes = HexEncoder.zeroPad(paramAmountRecord.getTerminalId().getBytes());
    // Order id and currency depend on the static transType, not on paramInt: type 2 sends currency
    // 156 and no order id.
    if (transType != 2)
      this.orderIdBytes = HexEncoder.zeroPad(paramAmountRecord.getOrderId().getBytes());
    ThemeUtils.logDebug("PaaInfo", paramAmountRecord.getFormattedAmount());
    this.amountBytes = HexEncoder.zeroPad(paramAmountRecord.getFormattedAmount().getBytes());
    if (transType == 2)
      this.currencyBytes = HexEncoder.zeroPad("156".getBytes());
    // Needs maskedPanChars from an earlier onDecodeCompleted, because String.valueOf on a null
    // char array throws NullPointerException. The timestamp below likewise needs an earlier
    // startSwipe or startCardReading.
    this.panBytes = HexEncoder.zeroPad(String.valueOf(this.maskedPanChars).getBytes());
    localHashMap.put(Integer.valueOf(27), new String[] { "14", String.valueOf(this.timestamp), "80fa00000806" + paramString + "ffffffff" });
    if ((this.hasRequestedAmount) && (paramAmountRecord.getAccount2() != null))
      this.account2Bytes = HexEncoder.zeroPad(paramAmountRecord.getAccount2().getBytes());
    else
      this.account2Bytes = null;
    localHashMap.put(Integer.valueOf(88), new String[] { "13", String.valueOf(this.timestamp), buildApduPayload(new byte[][] { this.merchantIdBytes, this.terminalIdBytes, this.orderIdBytes, this.amountBytes, this.currencyBytes, this.panBytes, this.account2Bytes }) });
    exchangeApdu(localHashMap);
    return 1;
  }

  @Override
  public final void stopSwipe()
  {
    // Only a reader in the recording state is stopped; in any other state, or with no reader,
    // nothing happens.
    if ((this.cswiper != null) && (this.cswiper.getCSwiperState() == CSwiperController.CSwiperControllerState.STATE_RECORDING))
      this.cswiper.stopCSwiper();
  }

  @Override
  public final void onDeviceReady()
  {
    ThemeUtils.logDebug("VposLib", "ZhiJiaFactory-onIposIsInSuccess");
    // openPasswordScreen runs when isAppInBackground returns false, and the card read starts in
    // either case.
    if (!ThemeUtils.isAppInBackground(this.controller))
      this.controller.openPasswordScreen();
    startCardRead();
  }

  /**
   * After this cswiper is null, so repeat calls do nothing, and getInstance creates a new instance.
   */
  public final void closeService()
  {
    this.errorCount = 0;
    ThemeUtils.logDebug("", "zhijiaCloseService");
    if (this.cswiper != null)
    {
      // A failure in deleteCSwiper is printed, and the teardown continues.
      try
      {
        this.cswiper.deleteCSwiper();
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      this.controller.stopService(new Intent(this.controller, CSwiperCallStateService.class));
      if (this.callStateReceiver != null)
      {
        this.controller.unregisterReceiver(this.callStateReceiver);
        this.callStateReceiver = null;
      }
      this.cswiper = null;
    }
  }

  /**
   * Sets state to idleState and starts a StateResetThread, returning without waiting for it.
   */
  public final void startCardRead()
  {
    this.state = idleState;
    new StateResetThread(this).start();
  }
}
