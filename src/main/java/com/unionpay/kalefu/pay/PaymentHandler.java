/*
 * Builds a cupMobile XML request from the encrypted card-reader buffers and an AmountRecord. It
 * then sends the request on a new thread through a ResponseTask that wraps a TransactionSender.
 * Each text value passes through TransactionSender.xmlEscape before insertion. Optional elements
 * are appended only when their source is non-empty or non-null. submit returns as soon as the
 * thread is started, so the caller gets no result from it.
 */
package com.unionpay.kalefu.pay;

import com.unionpay.kalefu.lib.ResponseTask;
import com.unionpay.kalefu.lib.TransactionSender;
import com.unionpay.kalefu.pojo.AmountRecord;
import com.unionpay.kalefu.pojo.MessageBuffers;

/**
 * 类型2交易（带收款人信息）：报文与TransactionSender的交易报文同一格式，没有商户和订单，另加币种、
 * 收款人证件号、手机号、姓名和渠道标志
 */
public final class PaymentHandler {

	/**
	 * 组装报文并在新线程里发送，结果由ResponseTask交给程序回调
	 *
	 * @param buffers     读卡器加密后的各字段
	 * @param record      交易信息
	 * @param channelFlag 渠道标志，可为null
	 */
	public static void submit(MessageBuffers buffers, AmountRecord record, Double channelFlag) throws Exception {
		// For a record type T the transaction type attribute is "T.APReq". The transaction element
		// is left open here and closed by the last append.
		StringBuffer xml = new StringBuffer(String.format(
				"<?xml version=\"1.0\" encoding=\"utf-8\"?><cupMobile application=\"UPCards\" version=\"1.01\"><transaction type=\"%s.APReq\"><submitTime>%s</submitTime>",
				TransactionSender.xmlEscape(record.getType()), TransactionSender.xmlEscape(buffers.getSubmitTime())));
		xml.append(String.format("<terminal id=\"%s\" /><transAmount>%s</transAmount><currency>%s</currency>",
				TransactionSender.xmlEscape(buffers.getTerminalId()), TransactionSender.xmlEscape(buffers.getAmount()),
				TransactionSender.xmlEscape(buffers.getCurrency())));
		xml.append(String.format("<accountNumber1>%s</accountNumber1><pin>%s</pin>",
				TransactionSender.xmlEscape(buffers.getAccountNumber()), TransactionSender.xmlEscape(buffers.getPin())));
		// track2Data is emitted only when it is non-empty; getTrack2Data must not return null, or
		// length() throws.
		if (buffers.getTrack2Data().length() > 0) {
			xml.append(String.format("<track2Data>%s</track2Data>", TransactionSender.xmlEscape(buffers.getTrack2Data())));
		}
		xml.append(String.format("<cardSerialNumber>%s</cardSerialNumber>", TransactionSender.xmlEscape(buffers.getCardSerialNumber())));
		// accountNumber2 follows the same rule: it is left out when empty and must not be null.
		if (buffers.getAccountNumber2().length() > 0) {
			xml.append(String.format("<accountNumber2>%s</accountNumber2>", TransactionSender.xmlEscape(buffers.getAccountNumber2())));
		}
		// 收款人信息：只发送有值的项
		if (record.idNum != null) {
			// The payee fields go through String.valueOf, so their text form is written whatever
			// type they hold.
			xml.append(String.format("<idNum>%s</idNum>", TransactionSender.xmlEscape(String.valueOf(record.idNum))));
		}
		if (record.mobileNum != null) {
			xml.append(String.format("<mobileNum>%s</mobileNum>", TransactionSender.xmlEscape(String.valueOf(record.mobileNum))));
		}
		if (record.userName != null) {
			xml.append(String.format("<userName>%s</userName>", TransactionSender.xmlEscape(String.valueOf(record.userName))));
		}
		if (channelFlag != null) {
			// channelFlag is truncated to an int, so 1.9 is written as
			// <channelFlag>1</channelFlag>.
			xml.append(String.format("<channelFlag>%d</channelFlag>", Integer.valueOf(channelFlag.intValue())));
		}
		// serviceInfo is skipped when it is null or empty.
		if (record.getServiceInfo() != null && record.getServiceInfo().length() > 0) {
			xml.append(String.format("<serviceInfo>%s</serviceInfo>", TransactionSender.xmlEscape(record.getServiceInfo())));
		}
		// Closes the transaction element and then adds securityChipTp and mac outside it.
		// SysProvide and securityChipTp are fixed literals and are not escaped.
		xml.append(String.format(
				"<dynamicKeyData>%s</dynamicKeyData><SpId>%s</SpId><SysProvide>%s</SysProvide></transaction><securityChipTp>%s</securityChipTp><mac>%s</mac></cupMobile>",
				TransactionSender.xmlEscape(buffers.getDynamicKeyData()), TransactionSender.xmlEscape(record.getSpId()),
				"10022900", "51", TransactionSender.xmlEscape(buffers.getMac())));
		// No reference to the thread is kept, so the caller cannot wait for the send or cancel it.
		new Thread(new ResponseTask(new TransactionSender(null, 2), xml.toString())).start();
	}
}
