/*
 * Stores payment details as char arrays. Each setter converts its String through
 * ThemeUtils.toCharArrayOrNull, and each getter turns a non-null array back into a String,
 * returning null for a null field. Some fields can only be written. amount is read back only
 * through getFormattedAmount, which renders it as a 12-character count of hundredths.
 */
package com.unionpay.kalefu.pojo;

import com.unionpay.kalefu.ui.skin.ThemeUtils;

import java.math.BigDecimal;

public final class AmountRecord {
    private char[] merchantId;
    private char[] merchantName;
    private char[] merchantCountry;
    private char[] terminalId;
    private char[] orderId;
    private char[] serviceInfo;
    private char[] securityChipTp;
    private char[] account2;
    private char[] amount;
    private char[] currency;
    private char[] spId;
    private char[] type;
    private char[] sysProvide;
    private char[] submitTime;
    /**
     * These three public arrays bypass the String setters, so callers assign and read them
     * directly and handle any nulls themselves.
     */
    public char[] idNum;
    public char[] mobileNum;
    public char[] userName;
    
    

	/**
	 * A boxed Double, so it starts null rather than 0.0, and unboxing it before it is set throws
	 * NullPointerException.
	 */
	public Double channelFlag;


	/**
	 * Returns amount as a 12-character string in hundredths. A 12-character value with no '.'
	 * passes through untouched; anything else is parsed as a decimal, scaled by 100 and
	 * left-padded with zeros. amount must be set first, because String.valueOf on a null array
	 * throws at the BigDecimal step. Text that BigDecimal cannot parse throws
	 * NumberFormatException.
	 */
	public final String getFormattedAmount() {
		if (this.amount != null
				&& String.valueOf(this.amount).length() == 12
				&& String.valueOf(this.amount).indexOf(".") == -1)
			return String.valueOf(this.amount);
		BigDecimal b = new BigDecimal(String.valueOf(this.amount));

		// longValue drops any fraction below hundredths ("1.239" becomes 123). The thirteen-zero
		// prefix guarantees at least 12 characters before the cut.
		String s =  "0000000000000"
				+ b.multiply(new BigDecimal(100)).longValue();
		// Keeping the last 12 characters pads small values and cuts large ones. For example,
		// "12.5" gives 1250, so "00000000000001250" becomes "000000001250". An amount of
		// 10000000000 or more yields over 12 digits, and the leading ones are dropped.
		s = s.substring(s.length() - 12);
		return s;
	}

	public final void setMerchantId(String value) {
		this.merchantId = ThemeUtils.toCharArrayOrNull(value);
	}

	public final String getMerchantId() {
		return this.merchantId == null ? null : String.valueOf(this.merchantId);
	}

	public final void setMerchantName(String value) {
		this.merchantName = ThemeUtils.toCharArrayOrNull(value);
	}

	public final String getMerchantName() {
		return this.merchantName == null ? null : String.valueOf(this.merchantName);
	}

	public final void setMerchantCountry(String value) {
		this.merchantCountry = ThemeUtils.toCharArrayOrNull(value);
	}

	public final String getMerchantCountry() {
		return this.merchantCountry == null ? null : String.valueOf(this.merchantCountry);
	}

	public final void setTerminalId(String value) {
		this.terminalId = ThemeUtils.toCharArrayOrNull(value);
	}

	public final String getTerminalId() {
		return this.terminalId == null ? null : String.valueOf(this.terminalId);
	}

	public final void setOrderId(String value) {
		this.orderId = ThemeUtils.toCharArrayOrNull(value);
	}

	public final String getOrderId() {
		return this.orderId == null ? null : String.valueOf(this.orderId);
	}

	public final void setCurrency(String value) {
		this.currency = ThemeUtils.toCharArrayOrNull(value);
	}

	public final String getServiceInfo() {
		return this.serviceInfo == null ? null : String.valueOf(this.serviceInfo);
	}

	public final void setServiceInfo(String value) {
		this.serviceInfo = ThemeUtils.toCharArrayOrNull(value);
	}

	public final String getSpId() {
		return this.spId == null ? null : String.valueOf(this.spId);
	}

	public final void setSpId(String value) {
		this.spId = ThemeUtils.toCharArrayOrNull(value);
	}

	public final String getType() {
		return this.type == null ? null : String.valueOf(this.type);
	}

	public final void setSecurityChipTp(String value) {
		this.securityChipTp = ThemeUtils.toCharArrayOrNull(value);
	}

	public final String getAccount2() {
		return this.account2 == null ? null : String.valueOf(this.account2);
	}

	public final void setType(String value) {
		this.type = ThemeUtils.toCharArrayOrNull(value);
	}

	public final void setSysProvide(String value) {
		this.sysProvide = ThemeUtils.toCharArrayOrNull(value);
	}

	public final void setAccount2(String value) {
		this.account2 = ThemeUtils.toCharArrayOrNull(value);
	}

	public final void setSubmitTime(String value) {
		this.submitTime = ThemeUtils.toCharArrayOrNull(value);
	}

	public final void setAmount(String value) {
		this.amount = ThemeUtils.toCharArrayOrNull(value);
	}
}
