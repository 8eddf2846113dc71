package com.unionpay.kalefu.pojo;

/**
 * Flags start false and counts start at zero. flagOne, flagFour and flagFive can only become true,
 * through their mark methods, and nothing in this class clears them again. flagTwo and flagThree
 * accept either value.
 */
public final class StatusRecord {
	private String textOne;
	private String textTwo;
	private String textThree;
	private String textFour;
	private String textFive;
	private String textSix;
	private String textSeven;
	private String textEight;
	private String textNine;
	private boolean flagOne;
	private boolean flagTwo;
	private boolean flagThree;
	private boolean flagFour;
	private boolean flagFive;
	private int countOne;
	private int countTwo;

	public final String getTextFive() {
		return this.textFive;
	}

	public final void setTextFive(String value) {
		this.textFive = value;
	}

	public final void setFlagTwo(boolean value) {
		this.flagTwo = value;
	}

	/**
	 * Stored as given, with no range check; negative values are accepted.
	 */
	public final void setCountOne(int value) {
		this.countOne = value;
	}

	public final String getTextSix() {
		return this.textSix;
	}

	public final void setCountTwo(int value) {
		this.countTwo = value;
	}

	public final void setTextSix(String value) {
		this.textSix = value;
	}

	public final void setFlagThree(boolean value) {
		this.flagThree = value;
	}

	public final String getTextOne() {
		return this.textOne;
	}

	public final void setTextSeven(String value) {
		this.textSeven = value;
	}

	public final void setTextOne(String value) {
		this.textOne = value;
	}

	public final boolean getFlagOne() {
		return this.flagOne;
	}

	/**
	 * Repeated calls leave flagOne true.
	 */
	public final void markFlagOne() {
		this.flagOne = true;
	}

	public final void setTextFour(String value) {
		this.textFour = value;
	}

	public final void setTextTwo(String value) {
		this.textTwo = value;
	}

	public final boolean getFlagTwo() {
		return this.flagTwo;
	}

	public final void setTextThree(String value) {
		this.textThree = value;
	}

	public final boolean getFlagThree() {
		return this.flagThree;
	}

	public final String getTextFour() {
		return this.textFour;
	}

	public final void setTextEight(String value) {
		this.textEight = value;
	}

	public final String getTextTwo() {
		return this.textTwo;
	}

	public final void setTextNine(String value) {
		this.textNine = value;
	}

	public final String getTextThree() {
		return this.textThree;
	}

	public final int getCountOne() {
		return this.countOne;
	}

	public final String getTextEight() {
		return this.textEight;
	}

	public final boolean getFlagFour() {
		return this.flagFour;
	}

	public final void markFlagFour() {
		this.flagFour = true;
	}

	public final void markFlagFive() {
		this.flagFive = true;
	}

	public final int getCountTwo() {
		return this.countTwo;
	}
}
