/*
 * Collects message fields in fifteen StringBuffers that start empty and only grow. Each append
 * method adds String.valueOf(value) to the end, and nothing here clears or replaces a buffer.
 * Getters hand out the live buffer rather than a copy, so a caller's setLength or append changes
 * this object. Appending twice concatenates: appendPin with "12" and then "34" leaves "1234".
 */
package com.unionpay.kalefu.pojo;

public final class MessageBuffers {
	/**
	 * StringBuffer methods are synchronized, so concurrent appends to one buffer stay intact,
	 * though appends to different fields are not coordinated with each other.
	 */
	private StringBuffer cardSerialNumber = new StringBuffer();
	private StringBuffer merchantId = new StringBuffer();
	private StringBuffer terminalId = new StringBuffer();
	private StringBuffer orderId = new StringBuffer();
	private StringBuffer amount = new StringBuffer();
	private StringBuffer currency = new StringBuffer();
	private StringBuffer accountNumber = new StringBuffer();
	private StringBuffer accountNumber2 = new StringBuffer();
	private StringBuffer pin = new StringBuffer();
	private StringBuffer track2Data = new StringBuffer();
	private StringBuffer eleventhBuffer = new StringBuffer();
	private StringBuffer dynamicKeyData = new StringBuffer();
	private StringBuffer mac = new StringBuffer();
	private StringBuffer submitTime = new StringBuffer();
	private StringBuffer serviceInfo = new StringBuffer();

	public final StringBuffer getCardSerialNumber() {
		return this.cardSerialNumber;
	}

	/**
	 * This append has no try/catch, so a null array makes String.valueOf throw
	 * NullPointerException out to the caller.
	 */
	public final void appendCardSerialNumber(char[] value) {
		cardSerialNumber.append(String.valueOf(value));
	}

	public final StringBuffer getMerchantId() {
		return this.merchantId;
	}

	/**
	 * A null array makes String.valueOf throw NullPointerException; the catch swallows it and the
	 * buffer is left unchanged. The same holds for every append method below that wraps its call
	 * in try/catch.
	 */
	public final void appendMerchantId(char[] value) {
		try {
			merchantId.append(String.valueOf(value));
		} catch (Exception ignored) {
		}
	}

	public final StringBuffer getTerminalId() {
		return this.terminalId;
	}

	public final void appendTerminalId(char[] value) {
		try {
			terminalId.append(String.valueOf(value));
		} catch (Exception ignored) {
		}
	}

	public final StringBuffer getOrderId() {
		return this.orderId;
	}

	public final void appendOrderId(char[] value) {
		try {
			orderId.append(String.valueOf(value));
		} catch (Exception ignored) {
		}
	}

	public final StringBuffer getAmount() {
		return this.amount;
	}

	public final void appendAmount(char[] value) {
		try {
			amount.append(String.valueOf(value));
		} catch (Exception ignored) {
		}
	}

	public final StringBuffer getCurrency() {
		return this.currency;
	}

	public final void appendCurrency(char[] value) {
		try {
			currency.append(String.valueOf(value));
		} catch (Exception ignored) {
		}
	}

	public final StringBuffer getAccountNumber() {
		return this.accountNumber;
	}

	public final void appendAccountNumber(char[] value) {
		try {
			accountNumber.append(String.valueOf(value));
		} catch (Exception ignored) {
		}
	}

	public final StringBuffer getAccountNumber2() {
		return this.accountNumber2;
	}

	public final void appendAccountNumber2(char[] value) {
		try {
			accountNumber2.append(String.valueOf(value));
		} catch (Exception ignored) {
		}
	}

	public final StringBuffer getPin() {
		return this.pin;
	}

	public final void appendPin(char[] value) {
		try {
			pin.append(String.valueOf(value));
		} catch (Exception ignored) {
		}
	}

	public final StringBuffer getTrack2Data() {
		return this.track2Data;
	}

	public final void appendTrack2Data(char[] value) {
		try {
			track2Data.append(String.valueOf(value));
		} catch (Exception ignored) {
		}
	}

	public final StringBuffer getDynamicKeyData() {
		return this.dynamicKeyData;
	}

	public final void appendDynamicKeyData(char[] value) {
		try {
			dynamicKeyData.append(String.valueOf(value));
		} catch (Exception ignored) {
		}
	}

	public final StringBuffer getMac() {
		return this.mac;
	}

	/**
	 * A second call adds after the first value rather than replacing it, so earlier text stays in
	 * front unless the caller empties getMac() with setLength(0).
	 */
	public final void appendMac(char[] value) {
		try {
			mac.append(String.valueOf(value));
		} catch (Exception ignored) {
		}
	}

	public final StringBuffer getSubmitTime() {
		return this.submitTime;
	}

	public final void appendSubmitTime(char[] value) {
		try {
			submitTime.append(String.valueOf(value));
		} catch (Exception ignored) {
		}
	}

	public final StringBuffer getServiceInfo() {
		return this.serviceInfo;
	}

	public final void appendServiceInfo(char[] value) {
		try {
			serviceInfo.append(String.valueOf(value));
		} catch (Exception ignored) {
		}
	}
}
