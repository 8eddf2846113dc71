/*
 * Builds the XML request bodies for balance enquiries, bill enquiries and transactions, escaping
 * each value with xmlEscape, and hands each finished request to a ResponseTask on a new thread.
 * buildTransactionInfo maps a JSON transaction description onto an AmountRecord for
 * sendTransaction. parseResponse reads the serviceInfo of a response into fee rates and
 * preferential card bins for ConfigLoader.transactionCallback. transType and spIdChars are static
 * and shared by all instances: the constructor sets the first, buildTransactionInfo may replace
 * the second and the enquiry methods read it, so call order decides which SpId is sent. When
 * transType is 2, sendTransaction passes the work to PaymentHandler instead of building XML.
 */
package com.unionpay.kalefu.lib;

import com.midario.client.frame.ClientEngine;
import com.unionpay.kalefu.SwiperController;
import com.unionpay.kalefu.config.ConfigLoader;
import com.unionpay.kalefu.pay.PaymentHandler;
import com.unionpay.kalefu.pojo.AmountRecord;
import com.unionpay.kalefu.pojo.CupMobile;
import com.unionpay.kalefu.pojo.MessageBuffers;
import com.unionpay.kalefu.ui.skin.ThemeUtils;
import com.unionpay.kalefu.ui.skin.UiMessages;
import lib.script.core.data.JsonObject;
import lib.script.core.data.JsonValue;

import java.io.UnsupportedEncodingException;

/**
 * Functional Description: send balance enquiry, bill enquiry and transaction 功能描述： 发送余额查询、帐单查询和交易查询
 *
 */
public final class TransactionSender {

    /**
     * Static, so the last constructor given a type other than -1 decides how every instance's
     * sendTransaction behaves; 2 routes to PaymentHandler.
     */
    public static int transType = -1;
    /**
     * SpId used by the balance and bill enquiries. buildTransactionInfo overwrites it whenever its
     * JSON has a spid, and the new value stays for all later requests.
     */
    private static char[] spIdChars = ThemeUtils.toCharArrayOrNull("0001");// 商户Id

    /**
     * 默认交易信息
     */
    private AmountRecord defaultTransInfo = null;

    /**
     * 缓存key
     */
    private char[] cachedKey = null;
    private static char[] lastKey = null;
    public static final char[] BANK_CARD_INFO_KEY = ThemeUtils.toCharArrayOrNull("BANK_CARD_INFO");

    SwiperController controller = null;

    /**
     * @param bbPosController BBPOSController
     */
    public TransactionSender(SwiperController bbPosController, int type) {
        this.controller = bbPosController;
        // -1 leaves the shared type unchanged: after new TransactionSender(c, 2) and then new
        // TransactionSender(c, -1), transType is still 2.
        if (type != -1) {
            transType = type;
        }
    }

    /**
     * 构造实例并为同员变量赋值
     */
    public static AmountRecord buildTransactionInfo(JsonValue transInfo) {
        // Each field is read with a cast to String (channelFlag with a cast to Double), so a JSON
        // value of another type throws ClassCastException and no record is returned.
        AmountRecord info = new AmountRecord();

        // 设置交易信息
        info.setMerchantId((String) transInfo.get("merchantId"));
        info.setMerchantName((String) transInfo.get("merchantName"));
        info.setMerchantCountry((String) transInfo.get("merchantCountry"));
        info.setTerminalId((String) transInfo.get("terminalId"));
        info.setOrderId((String) transInfo.get("orderId"));
        info.setType((String) transInfo.get("type"));
        info.setSubmitTime((String) transInfo.get("pSubTime"));
        // Security chip type and currency are fixed literals, not read from the JSON; the same
        // "51" is written into every request built below.
        info.setSecurityChipTp("51");
        // A missing spid keeps the previous shared value, which starts at "0001".
        Object spId = transInfo.get("spid");
        if (spId != null) {
            spIdChars = ThemeUtils.toCharArrayOrNull((String) spId);
        }
        info.setSpId(String.valueOf(spIdChars));
        info.setSysProvide((String) transInfo.get("sysProvide"));
        info.setAmount((String) transInfo.get("transAmount"));
        info.setCurrency("156");
        // serviceInfo is set only when present, so an absent key leaves whatever the new
        // AmountRecord holds.
        if (transInfo.get("serviceInfo") != null) {
            info.setServiceInfo((String) transInfo.get("serviceInfo"));
        }
        info.setAccount2((String) transInfo.get("account2"));

        // 设置渠道标志
        Object channelFlag = transInfo.get("channelFlag");
        if (channelFlag != null) {
            info.channelFlag = (Double) channelFlag;
        }

        // 设置用户信息
        if (transInfo.get("idNum") != null) {
            // User fields are stored as char arrays, and only when their keys are present.
            info.idNum = ThemeUtils.toCharArrayOrNull((String) transInfo.get("idNum"));
        }
        if (transInfo.get("mobileNum") != null) {
            info.mobileNum = ThemeUtils.toCharArrayOrNull((String) transInfo.get("mobileNum"));
        }

        if (transInfo.get("userName") != null) {
            info.userName = ThemeUtils.toCharArrayOrNull((String) transInfo.get("userName"));
        }

        return info;
    }

    /**
     * 解析APResp
     *
     * @param xml
     * @param type
     */
    public final void parseResponse(CupMobile mobile, String xml, int type) {

        // cachedKey is refreshed from UiMessages.MESSAGE on every parse. If that conversion gives
        // null, the callback below gets a null key instead of a String.
        cachedKey = ThemeUtils.toCharArrayOrNull(UiMessages.MESSAGE);
        // retCode starts as the server response code. It is cleared to null below only when the
        // serviceInfo passes the length check and has fields after the rate entries.
        String retCode = mobile.transaction.getResponseCode();

        try {
            // 解析 serviceInfo
            JsonValue pFlagInfo = new JsonObject((byte) 0);
            // 13 is the length of "<serviceInfo>", so s is the text between the tags. A response
            // without them makes substring throw, which ends in the catch below.
            String s = xml.substring(xml.indexOf("<serviceInfo>") + 13, xml.indexOf("</serviceInfo>"));

            mobile.transaction.setServiceInfo(s);

            // The character class makes '|' a literal separator instead of the regex alternation
            // operator.
            String[] sArr = mobile.transaction.getServiceInfo().split("[|]");

            // The first six characters and the last character select the only format parsed here.
            // Any other serviceInfo leaves pFlagInfo empty and retCode unchanged.
            String merId = mobile.transaction.getServiceInfo().substring(0, 6);

            String end = mobile.transaction.getServiceInfo().substring(mobile.transaction.getServiceInfo().length() - 1,
                    mobile.transaction.getServiceInfo().length());
            byte[] bytes = null;

            if (merId.equals("GZSPBI") && end.equals("#")) {

                // Characters 16 to 18 hold a three-digit length, and the body runs from index 19
                // up to the trailing '#'. The body's GB2312 byte count must equal that length.
                // Example: 10 ASCII characters and 5 Chinese characters make 20 bytes, so the
                // length field must read "020".
                String tmpStr = mobile.transaction.getServiceInfo().substring(19, mobile.transaction.getServiceInfo().length() - 1);

                try {
                    // If GB2312 is not supported, bytes stays null and the length check throws
                    // into the outer catch.
                    bytes = tmpStr.getBytes("GB2312");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                int len = Integer.parseInt(mobile.transaction.getServiceInfo().substring(16, 19));

                if (bytes.length == len) {
                    int i = 4;

                    // Up to two rate entries start at field 4, each an "A" or "B" marker plus four
                    // fields. Each call returns the index after its entry, or -1, which keeps the
                    // index where it was. One entry at 4 ends at 9, and a second one ends at 14.
                    i = Math.max(i, parseRateEntry(pFlagInfo, 4, sArr));
                    if (i != -1) {
                        i = Math.max(i, parseRateEntry(pFlagInfo, i, sArr));

                    }
                    // Going on needs at least one field after the rate entries.
                    if (sArr.length > i) {
                        // For type 112, flag, name and description are read from fixed fields 4 to
                        // 6, whatever i is.
                        if (type == 112) {
                            pFlagInfo.put("flag", Double.valueOf(Integer.parseInt(sArr[4])));
                            pFlagInfo.put("name", sArr[5]);
                            pFlagInfo.put("description", sArr[6]);

                        } else {
                            /*
                             * 解析prefbins
                             */
                            int j = i + 1;
                            // Field i gives the bin count; the bins follow it, then a rate and a
                            // description. Example with i = 9: fields "2", "111", "222", "0.5",
                            // "desc" give bins at keys 1 and 2, rate 0.5 from field 12 and the
                            // description from field 13. Unlike feeRate, this rate is not divided
                            // by 100. A count of 0 or less adds no prefBins.
                            int count = Integer.parseInt(sArr[i]);
                            if (count > 0) {
                                JsonValue prefBins = new JsonObject((byte) 0);
                                JsonValue bins = new JsonObject((byte) 0);
                                for (int index = 0; index < count; index++) {
                                    bins.setAt(index + 1, sArr[(j + index)]);
                                }

                                prefBins.put("bins", bins);
                                int indexRe = j + count;
                                prefBins.put("rate", Double.valueOf(Double.parseDouble(sArr[indexRe])));
                                prefBins.put("description", sArr[(indexRe + 1)]);
                                pFlagInfo.put("prefBins", prefBins);
                            }

                        }
                        retCode = null;
                    }
                }
            }

            // The callback always gets 1.0, the parsed object (possibly empty), retCode and the
            // key; the branches differ only in the key's type.
            if (cachedKey == null) {
                ClientEngine.getInstance().sendRequestSync(
                        ConfigLoader.transactionCallback,
                        new Object[]{Double.valueOf(1.0),
                                pFlagInfo, retCode,
                                cachedKey});
            } else {
                ClientEngine.getInstance().sendRequestSync(ConfigLoader.transactionCallback,
                        new Object[]{Double.valueOf(1.0),
                                pFlagInfo, retCode, String.valueOf(cachedKey)});
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            // Any parse failure, including index or number format errors, is shown as a
            // message with the parse-error text.
            ClientEngine.getInstance().showMessage("解析数据异常");
        }
    }

    /**
     * Reads one rate entry at index. The marker, kept as written so "a" and "A" become different
     * keys, names a new object holding maxAmount, feeRate, minFee and maxFee. feeRate is the field
     * divided by 100, e.g. "0.38" becomes 0.0038; the other three stay text. It returns index + 5,
     * or -1 when index is past the end or the field is not a marker. Too few fields after a marker
     * throw ArrayIndexOutOfBoundsException to the caller, after the marker's object has already
     * been added.
     */
    private static int parseRateEntry(JsonValue jsonObject, int index, String[] data) {
        if (index < data.length) {
            if (data[index].equalsIgnoreCase("A") || data[index].equalsIgnoreCase("B")) {
                JsonValue rate = new JsonObject((byte) 0);
                jsonObject.put(data[index++], rate);
                rate.put("maxAmount", data[index++]);
                rate.put("feeRate", Double.valueOf(Double.parseDouble(data[index++]) / 100));
                rate.put("minFee", data[index++]);
                rate.put("maxFee", data[index++]);
                return index;
            }
        }
        return -1;
    }

    /**
     * Sends a balance enquiry to the server.
     *
     * @param messageBuffers messageBuffers
     */
    public final void sendBalanceEnquiry(MessageBuffers messageBuffers) {
        // Every value passes through xmlEscape, which turns null into the text "null", so a
        // missing buffer field is sent as that word rather than left out.
        String enquiry = String
                .format("<?xml version=\"1.0\" encoding=\"utf-8\"?><cupMobile application=\"UPCards\" version=\"1.01\"><transaction type=\"BalanceEnquiry.APReq\"><submitTime>%s</submitTime><accountNumber1>%s</accountNumber1><pin>%s</pin>",
                        xmlEscape(messageBuffers.getSubmitTime()), xmlEscape(messageBuffers.getAccountNumber()),
                        xmlEscape(messageBuffers.getPin()));

        // track2Data is left out when the track2Data buffer is empty. The order of elements in the
        // request is fixed by these format strings.
        String withTrack = messageBuffers.getTrack2Data().length() <= 0 ? enquiry : enquiry
                + String.format("<track2Data>%s</track2Data>", xmlEscape(messageBuffers.getTrack2Data()));
        enquiry = withTrack
                + String.format("<cardSerialNumber>%s</cardSerialNumber><dynamicKeyData>%s</dynamicKeyData><SpId>%s</SpId></transaction><securityChipTp>%s</securityChipTp><mac>%s</mac></cupMobile>",
                xmlEscape(messageBuffers.getCardSerialNumber()), xmlEscape(messageBuffers.getDynamicKeyData()),
                xmlEscape(String.valueOf(spIdChars)),
                "51", xmlEscape(messageBuffers.getMac()));

        // ResponseTask gets both this sender and the XML and runs on a new thread, so this method
        // returns before any reply arrives.
        new Thread(new ResponseTask(this, enquiry)).start();
    }

    /**
     * Sends a bill enquiry to the server.
     */
    public final void sendBillEnquiry(MessageBuffers messageBuffers) {
        // The bill enquiry has no optional elements: every field is written even when empty, and
        // its SpId is the shared spIdChars.
        String enquiry = String.format(
                "<?xml version=\"1.0\" encoding=\"utf-8\"?><cupMobile application=\"UPCards\" version=\"1.01\"><transaction type=\"BillEnquiry.APReq\"><submitTime>%s</submitTime><cardSerialNumber>%s</cardSerialNumber><serviceInfo>%s</serviceInfo><SpId>%s</SpId></transaction><securityChipTp>%s</securityChipTp><mac>%s</mac></cupMobile>",
                xmlEscape(messageBuffers.getSubmitTime()), xmlEscape(messageBuffers.getCardSerialNumber()),
                xmlEscape(messageBuffers.getServiceInfo()), xmlEscape(String.valueOf(spIdChars)),
                "51", xmlEscape(messageBuffers.getMac()));

        ThemeUtils.logDebug("VposLib", enquiry);

        new Thread(new ResponseTask(this, enquiry)).start();
    }

    /**
     * Sends a transaction to the server.
     *
     * @param messageBuffer    messageBuffer
     * @param requestAmountRec requestAmountRec
     */
    public final void sendTransaction(MessageBuffers messageBuffer, AmountRecord requestAmountRec) {
        // For type 2 no XML is built here. PaymentHandler.submit gets the buffers, the record and
        // its channelFlag, and on failure the callback is told directly.
        if (transType == 2) {

            try {
                PaymentHandler.submit(messageBuffer, requestAmountRec, requestAmountRec.channelFlag);
            } catch (Exception e) {
                // 返回交易结果
                Object[] objects = null;
                // The failure arguments differ by type in length and position: 111 sends five
                // items with "FFD" fourth, 9 sends four with "FFD" third, and 2 sends five ending
                // in an empty string. Each starts with status 0 and carries UiMessages.MESSAGE;
                // other types send nothing.
                if (transType == 111) {
                    objects = new Object[]{Double.valueOf(0), null, null,
                            "FFD", UiMessages.MESSAGE};
                } else if (transType == 9) {
                    objects = new Object[]{Double.valueOf(0), null, "FFD",
                            UiMessages.MESSAGE};
                } else if (transType == 2) {
                    objects = new Object[]{Double.valueOf(0), null, "FFD",
                            UiMessages.MESSAGE, ""};
                }
                if (objects != null) {
                    ClientEngine.getInstance().sendRequestSync(ConfigLoader.transactionCallback, objects);
                }
                e.printStackTrace();
            }
            return;
        }

        if (requestAmountRec == null) {
            requestAmountRec = defaultTransInfo;
        }
        // The record's type names the transaction, e.g. "PurchaseAdvice" gives
        // type="PurchaseAdvice.APReq". The optional elements below are appended in a fixed order
        // and left out when empty.
        String transaction = String
                .format("<?xml version=\"1.0\" encoding=\"utf-8\"?><cupMobile application=\"UPCards\" version=\"1.01\"><transaction type=\"%s.APReq\"><submitTime>%s</submitTime>",
                        xmlEscape(requestAmountRec.getType()), xmlEscape(messageBuffer.getSubmitTime()));

        // The merchant element needs a non-empty merchantId in the record and a merchantId buffer that is non-empty
        // and not the text "null", which is what String.valueOf gives for null. Its id comes from
        // the buffer, and the country falls back to "156".
        if (requestAmountRec.getMerchantId() != null && requestAmountRec.getMerchantId().length() > 0 && messageBuffer.getMerchantId() != null
                && messageBuffer.getMerchantId().toString().length() > 0
                && !messageBuffer.getMerchantId().toString().equals("null")) {

            transaction += String.format("<merchant id=\"%s\" name=\"%s\" country=\"%s\" />",
                    xmlEscape(messageBuffer.getMerchantId()), xmlEscape(requestAmountRec.getMerchantName()),
                    xmlEscape(requestAmountRec.getMerchantCountry() != null && requestAmountRec.getMerchantCountry().length() > 0 ? requestAmountRec.getMerchantCountry() : "156"));
        }

        // The terminal element is always written. The order element is written only when the
        // buffer's order id is non-null and non-empty.
        transaction += String.format("<terminal id=\"%s\" />", xmlEscape(messageBuffer.getTerminalId()));
        if (messageBuffer.getOrderId() != null && messageBuffer.getOrderId().toString().length() > 0) {
            transaction += String.format("<order id=\"%s\" />", xmlEscape(messageBuffer.getOrderId()));
        }

        transaction += String.format("<transAmount>%s</transAmount><accountNumber1>%s</accountNumber1><pin>%s</pin>",
                xmlEscape(messageBuffer.getAmount()), xmlEscape(messageBuffer.getAccountNumber()),
                xmlEscape(messageBuffer.getPin()));

        if (messageBuffer.getTrack2Data().toString().length() > 0) {
            transaction += String.format("<track2Data>%s</track2Data>", xmlEscape(messageBuffer.getTrack2Data().toString()));
        }

        transaction += String.format("<cardSerialNumber>%s</cardSerialNumber>", xmlEscape(messageBuffer.getCardSerialNumber()));

        // accountNumber2 uses the same rule as the merchant id: non-null, non-empty and not the
        // text "null".
        if (messageBuffer.getAccountNumber2() != null && messageBuffer.getAccountNumber2().toString().length() > 0
                && !messageBuffer.getAccountNumber2().toString().equals("null")) {
            transaction += String.format("<accountNumber2>%s</accountNumber2>", xmlEscape(messageBuffer.getAccountNumber2()));
        }
        // serviceInfo comes from the record, not the buffer, and is never sent for PurchaseAdvice.
        if (requestAmountRec.getType() != null && !requestAmountRec.getType().equals("PurchaseAdvice")
                && requestAmountRec.getServiceInfo() != null && requestAmountRec.getServiceInfo().length() > 0) {
            transaction += String.format("<serviceInfo>%s</serviceInfo>", xmlEscape(requestAmountRec.getServiceInfo()));
        }
        // SpId here is the record's spId, not spIdChars.
        transaction += String
                .format("<dynamicKeyData>%s</dynamicKeyData><SpId>%s</SpId><SysProvide>%s</SysProvide></transaction><securityChipTp>%s</securityChipTp><mac>%s</mac></cupMobile>",
                        xmlEscape(messageBuffer.getDynamicKeyData()), xmlEscape(requestAmountRec.getSpId()), "10022900",
                        "51",
                        xmlEscape(messageBuffer.getMac()));
        // The log shows the record's formatted amount, while the request above carries the
        // buffer's amount.
        ThemeUtils.logDebug("VposLib", "交易金额：" + requestAmountRec.getFormattedAmount());
        // As with the enquiries, the request goes out on a new thread and this method returns at
        // once.
        new Thread(new ResponseTask(this, transaction)).start();
    }

    /**
     * String.valueOf accepts any object and turns null into "null". The five XML-special
     * characters become entities and everything else is copied, e.g. A&B "x" becomes A&amp;B
     * &quot;x&quot;. Values can then sit inside element text and the double-quoted attributes
     * built above without ending them early.
     */
    public static String xmlEscape(Object value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&apos;");
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }
        return sb.toString();
    }
}
