package com.unionpay.kalefu.pojo;

import com.unionpay.kalefu.ui.skin.ThemeUtils;

import java.math.BigDecimal;

public final class AmountRecord {
    private char[] valueOne;
    private char[] valueTwo;
    private char[] valueThree;
    private char[] valueFour;
    private char[] valueFive;
    private char[] valueSeven;
    private char[] valueNine;
    private char[] valueTwelve;
    private char[] amount;
    private char[] valueSix;
    private char[] valueEight;
    private char[] valueTen;
    private char[] valueEleven;
    private char[] valueThirteen;
    public char[] dataOne;
    public char[] dataTwo;
    public char[] dataThree;
    
    

	public Double decimalValue;


	/**
	 * Returns the amount as a 12-digit string of hundredths. A 12-character value without a dot is
	 * taken as already formatted and returned unchanged. Anything else is read as a decimal in
	 * whole units: "12.34" gives "000000001234", and "1234" gives "000000123400".
	 */
	public final String getFormattedAmount() {
		if (this.amount != null
				&& String.valueOf(this.amount).length() == 12
				&& String.valueOf(this.amount).indexOf(".") == -1)
			return String.valueOf(this.amount);
		// A null amount throws NullPointerException here, and non-numeric text throws
		// NumberFormatException.
		BigDecimal b = new BigDecimal(String.valueOf(this.amount));

		// longValue drops any fraction below hundredths ("1.239" becomes 123). The thirteen-zero
		// prefix guarantees at least 12 characters before the cut.
		String s =  "0000000000000"
				+ b.multiply(new BigDecimal(100)).longValue();
		s = s.substring(s.length() - 12);
		return s;
	}

	public final void setValueOne(String value) {
		this.valueOne = ThemeUtils.toCharArrayOrNull(value);
	}

	/**
	 * These getters return null instead of throwing when the field is unset.
	 */
	public final String getValueOne() {
		return this.valueOne == null ? null : String.valueOf(this.valueOne);
	}

	public final void setValueTwo(String value) {
		this.valueTwo = ThemeUtils.toCharArrayOrNull(value);
	}

	public final String getValueTwo() {
		return this.valueTwo == null ? null : String.valueOf(this.valueTwo);
	}

	public final void setValueThree(String value) {
		this.valueThree = ThemeUtils.toCharArrayOrNull(value);
	}

	public final String getValueThree() {
		return this.valueThree == null ? null : String.valueOf(this.valueThree);
	}

	public final void setValueFour(String value) {
		this.valueFour = ThemeUtils.toCharArrayOrNull(value);
	}

	public final String getValueFour() {
		return this.valueFour == null ? null : String.valueOf(this.valueFour);
	}

	public final void setValueFive(String value) {
		this.valueFive = ThemeUtils.toCharArrayOrNull(value);
	}

	public final String getValueFive() {
		return this.valueFive == null ? null : String.valueOf(this.valueFive);
	}

	public final void setValueSix(String value) {
		this.valueSix = ThemeUtils.toCharArrayOrNull(value);
	}

	public final String getValueSeven() {
		return this.valueSeven == null ? null : String.valueOf(this.valueSeven);
	}

	public final void setValueSeven(String value) {
		this.valueSeven = ThemeUtils.toCharArrayOrNull(value);
	}

	public final String getValueEight() {
		return this.valueEight == null ? null : String.valueOf(this.valueEight);
	}

	public final void setValueEight(String value) {
		this.valueEight = ThemeUtils.toCharArrayOrNull(value);
	}

	public final String getValueTen() {
		return this.valueTen == null ? null : String.valueOf(this.valueTen);
	}

	public final void setValueNine(String value) {
		this.valueNine = ThemeUtils.toCharArrayOrNull(value);
	}

	public final String getValueTwelve() {
		return this.valueTwelve == null ? null : String.valueOf(this.valueTwelve);
	}

	public final void setValueTen(String value) {
		this.valueTen = ThemeUtils.toCharArrayOrNull(value);
	}

	public final void setValueEleven(String value) {
		this.valueEleven = ThemeUtils.toCharArrayOrNull(value);
	}

	public final void setValueTwelve(String value) {
		this.valueTwelve = ThemeUtils.toCharArrayOrNull(value);
	}

	public final void setValueThirteen(String value) {
		this.valueThirteen = ThemeUtils.toCharArrayOrNull(value);
	}

	public final void setAmount(String value) {
		this.amount = ThemeUtils.toCharArrayOrNull(value);
	}
}
