/*
 * Mutable bean of transaction message fields, all held as Strings: account numbers, card and track
 * data, amounts and balances with currency codes, times, a response code, a MAC and a signature.
 * Every field has a plain getter and setter with no conversion, validation or copying, so values
 * round-trip exactly and null is stored as null. CupMobile creates one by default and exposes it
 * through getTransaction.
 */
package com.unionpay.kalefu.pojo;

public class Transaction {
    private String accountBalance;
    /**
     * accountBalance_currenc is set independently of accountBalance, and nothing here keeps the
     * two consistent.
     */
    private String accountBalance_currenc;
    private String accountNumber1;
    private String accountNumber2;
    private String CVN2;
    private String cardSerialNumber;
    private String convertRate;
    private String creditAcctBal;
    /**
     * creditAcctBal_currenc is likewise set on its own, with no check against creditAcctBal.
     */
    private String creditAcctBal_currenc;
    private String currency;
    private String expireDate;
    private String fwdId;
    private String mac;
    private String phoneNum;
    private String pin;
    private String responseCode;
    private String securityChipTp;
    private String senderSignature;
    private String serviceInfo;
    private String settleDate;
    /**
     * submitTime and transmitTime are separate fields with no ordering or format check between
     * them.
     */
    private String submitTime;
    private String track2Data;
    private String track3Data;
    /**
     * Kept as text with no numeric parsing or scaling here, unlike
     * AmountRecord.getFormattedAmount, which builds a 12-character hundredths form.
     */
    private String transAmount;
    private String transSerialNumber;
    private String transmitTime;
    private String type;

	/**
	 * Getters return the stored reference; because Strings are immutable, callers cannot alter
	 * this object through them.
	 */
	public String getAccountBalance() {
		return accountBalance;
	}
	public String getAccountBalance_currenc() {
		return accountBalance_currenc;
	}
	public String getAccountNumber1() {
		return accountNumber1;
	}
	public String getAccountNumber2() {
		return accountNumber2;
	}
	public String getCVN2() {
		return CVN2;
	}
	public String getCardSerialNumber() {
		return cardSerialNumber;
	}
	public String getConvertRate() {
		return convertRate;
	}
	public String getCreditAcctBal() {
		return creditAcctBal;
	}
	public String getCreditAcctBal_currenc() {
		return creditAcctBal_currenc;
	}
	public String getCurrency() {
		return currency;
	}
	public String getExpireDate() {
		return expireDate;
	}
	public String getFwdId() {
		return fwdId;
	}
	public String getMac() {
		return mac;
	}
	public String getPhoneNum() {
		return phoneNum;
	}
	public String getPin() {
		return pin;
	}
	public String getResponseCode() {
		return responseCode;
	}
	public String getSecurityChipTp() {
		return securityChipTp;
	}
	public String getSenderSignature() {
		return senderSignature;
	}
	public String getServiceInfo() {
		return serviceInfo;
	}
	public String getSettleDate() {
		return settleDate;
	}
	public String getSubmitTime() {
		return submitTime;
	}
	public String getTrack2Data() {
		return track2Data;
	}
	public String getTrack3Data() {
		return track3Data;
	}
	public String getTransAmount() {
		return transAmount;
	}
	public String getTransSerialNumber() {
		return transSerialNumber;
	}
	public String getTransmitTime() {
		return transmitTime;
	}
	public String getType() {
		return type;
	}
	/**
	 * Setters overwrite without checks, so a later call fully replaces an earlier value.
	 */
	public void setAccountBalance(String accountBalance) {
		this.accountBalance = accountBalance;
	}
	public void setAccountBalance_currenc(String accountBalance_currenc) {
		this.accountBalance_currenc = accountBalance_currenc;
	}
	public void setAccountNumber1(String accountNumber1) {
		this.accountNumber1 = accountNumber1;
	}
	public void setAccountNumber2(String accountNumber2) {
		this.accountNumber2 = accountNumber2;
	}
	/**
	 * The parameter cVN2 differs from the field CVN2 only in case, so the assignment needs no this
	 * qualifier.
	 */
	public void setCVN2(String cVN2) {
		CVN2 = cVN2;
	}
	public void setCardSerialNumber(String cardSerialNumber) {
		this.cardSerialNumber = cardSerialNumber;
	}
	public void setConvertRate(String convertRate) {
		this.convertRate = convertRate;
	}
	public void setCreditAcctBal(String creditAcctBal) {
		this.creditAcctBal = creditAcctBal;
	}
	public void setCreditAcctBal_currenc(String creditAcctBal_currenc) {
		this.creditAcctBal_currenc = creditAcctBal_currenc;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}
	public void setFwdId(String fwdId) {
		this.fwdId = fwdId;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	public void setPin(String pin) {
		this.pin = pin;
	}
	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}
	public void setSecurityChipTp(String securityChipTp) {
		this.securityChipTp = securityChipTp;
	}
	public void setSenderSignature(String senderSignature) {
		this.senderSignature = senderSignature;
	}
	public void setServiceInfo(String serviceInfo) {
		this.serviceInfo = serviceInfo;
	}
	public void setSettleDate(String settleDate) {
		this.settleDate = settleDate;
	}
	public void setSubmitTime(String submitTime) {
		this.submitTime = submitTime;
	}
	public void setTrack2Data(String track2Data) {
		this.track2Data = track2Data;
	}
	public void setTrack3Data(String track3Data) {
		this.track3Data = track3Data;
	}
	public void setTransAmount(String transAmount) {
		this.transAmount = transAmount;
	}
	public void setTransSerialNumber(String transSerialNumber) {
		this.transSerialNumber = transSerialNumber;
	}
	public void setTransmitTime(String transmitTime) {
		this.transmitTime = transmitTime;
	}
	public void setType(String type) {
		this.type = type;
	}
}
