/*
 * Reacts to the card reader's callbacks and drives the MAC step of a payment as a state machine on
 * the shared session state. In the idle state a single reply carries the card serial number, which
 * is stored and posted encrypted to the server. In state 1 a batch reply yields account, PIN and
 * packed order fields, which with timestamp, track 2 and serial number form the MAC text. That
 * text is padded and sent in one command (state 3) or two (state 2, then 128), and the returned
 * MAC goes into sendTransaction.
 */
package com.unionpay.kalefu.lib;

import com.bbpos.cswiper.CSwiperController;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.net.HttpPoster;
import com.midario.client.frame.log.DebugLog;
import com.midario.client.frame.util.HexEncoder;
import com.midario.client.frame.util.NamedKey;
import com.unionpay.kalefu.SwiperController;
import com.unionpay.kalefu.WelcomeActivity;
import com.unionpay.kalefu.pojo.CupMobile;
import com.unionpay.kalefu.pojo.MessageBuffers;
import com.unionpay.kalefu.ui.skin.ThemeUtils;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

final class SwiperListener implements CSwiperController.CSwiperStateChangedListener {
    /**
     * Fields cut from the state-1 batch reply; each stays null when its template is missing or the
     * reply lacks it, and they feed both the MAC text and the outgoing message.
     */
    char[] encMerchantId;
    char[] encTerminalId;
    char[] encOrderId;
    char[] encAmount;
    char[] encCurrency;
    char[] encAccount2;
    final SwiperManager session;

    private SwiperListener(SwiperManager manager) {
        this.session = manager;
        this.encAccount2 = null;
    }

    /**
     * Package constructor; the byte argument is not used and only selects this overload over the
     * private one.
     */
    SwiperListener(SwiperManager manager, byte unused) {
        this(manager);
    }

    // Cuts the hex field whose byte length is given by the template, starting at offset
    private static String extractField(String hex, byte[] template, int offset) {
        // Two hex characters per template byte: an 8-byte template at offset 16 takes characters
        // 16 to 31. A null template yields null, and a reply shorter than offset plus that length
        // throws.
        return template != null ? hex.substring(offset, (template.length * 2) + offset) : null;
    }

    /**
     * Collects every session and listener value into one message and picks the request by the
     * static transaction type: 8 is a balance enquiry, 110 or above a bill enquiry, and any other
     * a payment carrying the amount record. Balance and payment requests go out only when
     * checkParams passes; bill enquiries skip that check.
     */
    private void sendTransaction() {
        // Sets the shared cancelled flag first, whichever request follows and even if checkParams
        // then stops it.
        SwiperManager.cancelled = true;
        MessageBuffers messageBuffers = new MessageBuffers();
        messageBuffers.appendAccountNumber(this.session.encAccount);
        messageBuffers.appendPin(this.session.encPin);
        messageBuffers.appendTrack2Data(this.session.encTrack2);
        messageBuffers.appendCardSerialNumber(SwiperController.csn);
        messageBuffers.appendDynamicKeyData(this.session.randomNumberHex);
        messageBuffers.appendMac(this.session.mac);
        messageBuffers.appendMerchantId(this.encMerchantId);
        messageBuffers.appendTerminalId(this.encTerminalId);
        messageBuffers.appendOrderId(this.encOrderId);
        messageBuffers.appendAmount(this.encAmount);
        messageBuffers.appendCurrency(this.encCurrency);
        messageBuffers.appendAccountNumber2(this.encAccount2);
        messageBuffers.appendSubmitTime(this.session.timestamp);
        // Service info is added only when present, while the other fields are appended as they
        // stand, null or not.
        if (this.session.serviceInfo != null) {
            messageBuffers.appendServiceInfo(this.session.serviceInfo);
        }
        if (SwiperManager.transType == 8) {
            if (checkParams(SwiperManager.transType)) {
                new TransactionSender(this.session.controller, SwiperManager.transType).sendBalanceEnquiry(messageBuffers);
            }
        } else if (SwiperManager.transType >= 110) {
            new TransactionSender(this.session.controller, SwiperManager.transType).sendBillEnquiry(messageBuffers);
        } else if (checkParams(SwiperManager.transType)) {
            new TransactionSender(this.session.controller, SwiperManager.transType).sendTransaction(messageBuffers, this.session.amountRecord);
        }
    }

    /**
     * Checks that the account, PIN, serial number, timestamp, random key data, MAC and track 2 are
     * all non-empty, logging each missing one rather than stopping at the first. On any failure it
     * notifies the controller with a result whose response code is preset, and returns false.
     */
    private boolean checkParams(int i) {
        // The failure result is built up front and used by both rejection paths.
        CupMobile cupMobile = new CupMobile();
        cupMobile.getTransaction().setResponseCode("FFC");
        boolean checkAccount;
        if (this.session.encAccount == null || this.session.encAccount.length == 0) {
            DebugLog.log("Xiaoming", "encAccount_error");
            checkAccount = false;
        } else {
            checkAccount = true;
        }
        if (this.session.encPin == null || this.session.encPin.length == 0) {
            DebugLog.log("Xiaoming", "encPin_error");
            checkAccount = false;
        }
        if (SwiperController.csn == null || SwiperController.csn.length == 0) {
            DebugLog.log("Xiaoming", "csn_error");
            checkAccount = false;
        }
        if (this.session.timestamp == null || this.session.timestamp.length == 0) {
            DebugLog.log("Xiaoming", "time_error");
            checkAccount = false;
        }
        if (this.session.randomNumberHex == null || this.session.randomNumberHex.length == 0) {
            DebugLog.log("Xiaoming", "tkey_error");
            checkAccount = false;
        }
        if (this.session.mac == null || this.session.mac.length == 0) {
            DebugLog.log("Xiaoming", "mac_error");
            checkAccount = false;
        }
        if (this.session.encTrack2 == null || this.session.encTrack2.length == 0) {
            DebugLog.log("Xiaoming", "encTrack2_error");
            checkAccount = false;
        }
        if (!checkAccount) {
            SwiperController.notifyResult(cupMobile);
            return false;
        }
        // Apart from type 8, encTerminalId and encAmount must both be present as well.
        if (i == 8 || !(this.encTerminalId == null || this.encTerminalId.length == 0 || this.encAmount == null || this.encAmount.length == 0)) {
            return true;
        }
        SwiperController.notifyResult(cupMobile);
        return false;
    }

    /**
     * Handles a single-APDU reply. The raw reply is stored on the session first in every state;
     * only the idle state and state 128 act on it, and any other state ignores it.
     */
    @Override
    public final void onApduResponseReceived(String str) {
        this.session.pendingData = str;
        if (this.session.state == SwiperManager.idleState) {
            // A reply without the 9000 ending is dropped here without notifying anyone.
            if (this.session.pendingData.endsWith("9000")) {
                String substring = this.session.pendingData.substring(0, this.session.pendingData.length() - 4);
                SwiperController.csn = ThemeUtils.toCharArrayOrNull(substring.toUpperCase(Locale.US));
                DebugLog.log("CSN", "SwiperController" + String.valueOf(SwiperController.csn));
                Hashtable hashtable = new Hashtable();
                NamedKey cipher = NamedKey.forName("hpaySft");
                char[] csn = SwiperController.csn;
                // The serial number is encrypted with a named key before posting, alongside the
                // app channel code.
                String encryptedCsn = cipher.encrypt(String.valueOf(csn), 1);
                hashtable.put("csn", encryptedCsn);
                hashtable.put("channel", ClientEngine.appCode);
                HttpPoster.post(ClientEngine.getInstance().getActivity(), WelcomeActivity.serverUrl + "checkUpCsn.do", hashtable);
                return;
            }
            return;
        } else if (this.session.state == 128) {
            // This reply belongs to the second block sent in state 2. Only a 9000 status gives the
            // MAC, its last four characters dropped; an error status is reported as failure (FFC).
            if (!str.endsWith("9000")) {
                // A failed reply in state 128 leaves the state unchanged and reports a null
                // result.
                SwiperController.notifyResult(null);
                return;
            }
            this.session.mac = ThemeUtils.toCharArrayOrNull(str.substring(0, str.length() - 4).toUpperCase(Locale.US));
            // The MAC is now complete for a two-part request, so the transaction goes out.
            sendTransaction();
            return;
        } else {
            return;
        }
    }

    /**
     * Handles batch replies keyed by integer: state 1 is the reply with the card data, while
     * states 2 and 3 are replies to the MAC commands sent from here. Any exception, such as a
     * missing key giving null or a reply too short for its templates, is printed and reported as a
     * null result.
     */
    @Override
    public final void onBatchApduResponseReceived(HashMap<Integer, String> hashMap) {
        try {
            String substring;
            String str;
            String response;
            Vector vector;
            int length;
            byte[] byteArray;
            byte[] block;
            ByteArrayOutputStream command;
            HashMap apduMap;
            switch (this.session.state) {
                case 1:
                    // Clears every field first so a key missing from this reply leaves its field
                    // null rather than holding values from an earlier session.
                    this.encMerchantId = null;
                    this.encTerminalId = null;
                    this.encOrderId = null;
                    this.encAmount = null;
                    this.session.encAccount = null;
                    this.encAccount2 = null;
                    this.session.encPin = null;
                    this.encCurrency = null;
                    // Key 16 fills the account field and key 27 the PIN field, each only when its
                    // reply ends in 9000, which is then cut off.
                    response = (String) hashMap.get(Integer.valueOf(16));
                    if (response != null && response.endsWith("9000")) {
                        substring = response.substring(0, response.length() - 4);
                        this.session.encAccount = ThemeUtils.toCharArrayOrNull(substring.toUpperCase(Locale.US));
                    }
                    response = (String) hashMap.get(Integer.valueOf(27));
                    if (response != null && response.endsWith("9000")) {
                        substring = response.substring(0, response.length() - 4);
                        this.session.encPin = ThemeUtils.toCharArrayOrNull(substring.toUpperCase(Locale.US));
                    }
                    // Key 88 packs merchant, terminal, order, amount, currency, account and second
                    // account end to end, each cut only when the session has a template for it.
                    substring = (String) hashMap.get(Integer.valueOf(88));
                    if (substring != null && substring.endsWith("9000")) {
                        str = substring.substring(0, substring.length() - 4);
                        substring = str.toUpperCase(Locale.US);
                        // The fields follow one another in the hex string, each sized by its template
                        this.encMerchantId = ThemeUtils.toCharArrayOrNull(extractField(substring, this.session.merchantIdBytes, 0));
                        // Each field that came out non-null moves the offset on by its length, so
                        // a field with no template takes no room; for example a 16-character
                        // merchant field and an 8-character terminal field put the order field at
                        // 24.
                        int offset = this.encMerchantId != null ? String.valueOf(this.encMerchantId).length() + 0 : 0;
                        this.encTerminalId = ThemeUtils.toCharArrayOrNull(extractField(substring, this.session.terminalIdBytes, offset));
                        if (this.encTerminalId != null) {
                            offset += String.valueOf(this.encTerminalId).length();
                        }
                        this.encOrderId = ThemeUtils.toCharArrayOrNull(extractField(substring, this.session.orderIdBytes, offset));
                        if (this.encOrderId != null) {
                            offset += String.valueOf(this.encOrderId).length();
                        }
                        this.encAmount = ThemeUtils.toCharArrayOrNull(extractField(substring, this.session.amountBytes, offset));
                        if (this.encAmount != null) {
                            offset += String.valueOf(this.encAmount).length();
                        }
                        this.encCurrency = ThemeUtils.toCharArrayOrNull(extractField(substring, this.session.currencyBytes, offset));
                        if (this.encCurrency != null) {
                            offset += String.valueOf(this.encCurrency).length();
                        }
                        this.session.encAccount = ThemeUtils.toCharArrayOrNull(extractField(substring, this.session.panBytes, offset));
                        // The second account field starts after the account field, or at the same offset
                        // when no account field was cut.
                        length = this.session.encAccount != null ? offset + String.valueOf(this.session.encAccount).length() : offset;
                        this.encAccount2 = ThemeUtils.toCharArrayOrNull(extractField(substring, this.session.account2Bytes, length));
                    }
                    // The MAC text order is fixed as timestamp, merchant, terminal, order, amount,
                    // currency, account, track 2, serial number, second account, skipping null
                    // fields except the timestamp and serial number.
                    vector = new Vector();
                    vector.add(String.valueOf(this.session.timestamp));
                    if (this.encMerchantId != null) {
                        vector.add(String.valueOf(this.encMerchantId));
                    }
                    if (this.encTerminalId != null) {
                        vector.add(String.valueOf(this.encTerminalId));
                    }
                    if (this.encOrderId != null) {
                        vector.add(String.valueOf(this.encOrderId));
                    }
                    if (this.encAmount != null) {
                        vector.add(String.valueOf(this.encAmount));
                    }
                    if (this.encCurrency != null) {
                        vector.add(String.valueOf(this.encCurrency));
                    }
                    if (this.session.encAccount != null) {
                        vector.add(String.valueOf(this.session.encAccount));
                    }
                    if (this.session.encTrack2 != null) {
                        vector.add(String.valueOf(this.session.encTrack2));
                    }
                    vector.add(String.valueOf(SwiperController.csn));
                    if (this.encAccount2 != null) {
                        vector.add(String.valueOf(this.encAccount2));
                    }
                    this.session.mac = SwiperManager.joinWithSpaces(vector).toCharArray();
                    // Eight zero bytes, the data, then 0x80 padding up to a multiple of eight bytes
                    this.session.responseBuffer = new ByteArrayOutputStream();
                    this.session.responseBuffer.write(new byte[]{(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0});
                    // Text bytes use the platform default charset.
                    this.session.responseBuffer.write(String.valueOf(this.session.mac).getBytes());
                    this.session.responseBuffer.write(128);
                    while (this.session.responseBuffer.size() % 8 != 0) {
                        this.session.responseBuffer.write(0);
                    }
                    // For example a 200-byte text gives 8 + 200 + 1 = 209, padded to 216, which is
                    // split into 128 and 88 bytes.
                    if (this.session.responseBuffer.size() > 128) {
                        // Too long for one command: send the first 128 bytes now, the rest in state 2
                        this.session.state = 2;
                        command = new ByteArrayOutputStream();
                        command.write(128);
                        command.write(250);
                        command.write(7);
                        command.write(0);
                        // The length byte here is always 128, the size of the first block.
                        command.write(128);
                        byteArray = this.session.responseBuffer.toByteArray();
                        block = new byte[128];
                        System.arraycopy(byteArray, 0, block, 0, block.length);
                        command.write(block);
                        apduMap = new HashMap();
                        str = HexEncoder.encode(command.toByteArray());
                        // Key 255 carries the command with the string 15 and the timestamp; the
                        // state-2 and state-3 replies are read from the same key.
                        apduMap.put(Integer.valueOf(0xff), new String[]{"15", String.valueOf(this.session.timestamp), str});
                        this.session.cswiper.batchExchangeAPDU(apduMap);
                        return;
                    }
                    // Short enough for one command, so its reply comes back in state 3.
                    this.session.state = 3;
                    command = new ByteArrayOutputStream();
                    command.write(128);
                    command.write(250);
                    command.write(5);
                    command.write(0);
                    command.write(this.session.responseBuffer.size());
                    command.write(this.session.responseBuffer.toByteArray());
                    apduMap = new HashMap();
                    str = HexEncoder.encode(command.toByteArray());
                    apduMap.put(Integer.valueOf(255), new String[]{"15", String.valueOf(this.session.timestamp), str});
                    this.session.cswiper.batchExchangeAPDU(apduMap);
                    return;
                case 2:
                    // A first block accepted with 9000 moves to state 128 and sends the rest as
                    // one plain APDU, whose reply arrives in onApduResponseReceived. Any other
                    // reply leaves the state at 2 with nothing more sent.
                    if (((String) hashMap.get(Integer.valueOf(255))).endsWith("9000")) {
                        this.session.state = 128;
                        // The remainder length, for example 216 - 128 = 88, is also the length
                        // byte of the second command.
                        length = this.session.responseBuffer.size() - 128;
                        byteArray = this.session.responseBuffer.toByteArray();
                        block = new byte[length];
                        System.arraycopy(byteArray, 128, block, 0, block.length);
                        command = new ByteArrayOutputStream();
                        command.write(128);
                        command.write(250);
                        command.write(1);
                        command.write(0);
                        command.write(length);
                        command.write(block);
                        this.session.sendApdu(HexEncoder.encode(command.toByteArray()));
                        return;
                    }
                    return;
                case 3:
                    // This is the reply to a one-part MAC command, or to ChallengeThread's
                    // request, which also sets state 3. On 9000 the MAC replaces the text and the
                    // transaction is sent; otherwise nothing happens.
                    response = (String) hashMap.get(Integer.valueOf(255));
                    if (response.endsWith("9000")) {
                        substring = response.substring(0, response.length() - 4);
                        this.session.mac = ThemeUtils.toCharArrayOrNull(substring.toUpperCase(Locale.US));
                        sendTransaction();
                        return;
                    }
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            SwiperController.notifyResult(null);
        }
    }

    @Override
    public final void onCardSwipeDetected() {
    }

    @Override
    public final void onDecodeCompleted(HashMap<String, String> hashMap) {
        SwiperManager.onDecodeCompleted(this.session, hashMap);
    }

    /**
     * Swipe failures and CRC errors are reported as status -1, communication errors as a named
     * error; any other result is reported and the card read is started again.
     */
    @Override
    public final void onDecodeError(CSwiperController.DecodeResult decodeResult) {
        if (decodeResult == CSwiperController.DecodeResult.DECODE_SWIPE_FAIL) {
            SwiperManager.notifyStatus(-1);
        } else if (decodeResult == CSwiperController.DecodeResult.DECODE_CRC_ERROR) {
            SwiperManager.notifyStatus(-1);
        } else if (decodeResult == CSwiperController.DecodeResult.DECODE_COMM_ERROR) {
            SwiperManager.onDecodeError("DECODE_COMM_ERROR");
        } else {
            SwiperManager.onDecodeError("UnknownDecodeError");
            this.session.startCardRead();
        }
    }

    @Override
    public final void onDevicePlugged() {
    }

    @Override
    public final void onDeviceUnplugged() {
    }

    @Override
    public final void onError(int i, String str) {
        // Each call counts toward the retry limit, whatever its code, and every code ends with the
        // same error report carrying its name or number plus the reader's text.
        this.session.errorCount = this.session.errorCount + 1;
        String message;
        if (i == -1) {
            message = "ERROR";
        } else if (i == -2) {
            message = "ERROR_FAIL_TO_START";
            // Code -2 restarts the swipe on every occurrence, without checking the counter.
            this.session.startSwipe();
        } else if (i == -3) {
            message = "ERROR_FAIL_TO_GET_KSN";
            // For codes -3 and unrecognised codes, the reader is retried until the counter exceeds
            // 4, and then left alone (ignoreEvent). For example, the fifth error is ignored.
            if (this.session.errorCount > 4) {
                SwiperManager.ignoreEvent();
            } else {
                this.session.startCardRead();
            }
        } else if (i == -4) {
            message = "ERROR_FAIL_TO_GET_FIRMWARE_VERSION";
        } else if (i == -5) {
            message = "ERROR_FAIL_TO_GET_BATTERY_VOLTAGE";
        } else if (i == -9) {
            message = "ERROR_FAIL_TO_SET_MASTER_KEY";
        } else {
            message = String.valueOf(i);
            if (this.session.errorCount > 4) {
                SwiperManager.ignoreEvent();
            } else {
                // Unrecognised codes reopen the device instead of restarting the card read.
                this.session.controller.openSwiperDevice();
            }
        }
        SwiperManager.onError(message + " " + str);
    }

    @Override
    public final void onGetKsnCompleted(String str) {
    }

    @Override
    public final void onInterrupted() {
    }

    @Override
    public final void onNoDeviceDetected() {
        ThemeUtils.logDebug(String.valueOf(SwiperManager.logTag), "onNoDeviceDetected");
        // No reader found: the device is opened again straight away.
        this.session.controller.openSwiperDevice();
    }

    @Override
    public final void onReturnEPBFromViPOS(String str) {
    }

    @Override
    public final void onReturnPinPadMappingFromViPOS(String str) {
    }

    @Override
    public final void onTimeout() {
        ThemeUtils.logDebug(String.valueOf(SwiperManager.logTag), "onTimeout");
        // A timeout is reported as status -2, distinct from the -1 used for swipe and CRC
        // failures.
        SwiperManager.notifyStatus(-2);
    }

    @Override
    public final void onWaitingForCardSwipe() {
        ThemeUtils.logDebug(String.valueOf(SwiperManager.logTag), "onWaitingForCardSwipe");
        SwiperController.setSwiperViewVisibility(0);
    }

    @Override
    public final void onWaitingForDevice() {
        ThemeUtils.logDebug(String.valueOf(SwiperManager.logTag), "onWaitingForDevice");
    }
}
