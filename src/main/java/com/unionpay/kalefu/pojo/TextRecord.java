package com.unionpay.kalefu.pojo;

/**
 * Five independent strings, each null until its setter runs. Setters store the reference
 * unchanged, with no trimming or checks.
 */
public final class TextRecord {
	private String firstText;
	private String secondText;
	private String thirdText;
	private String fourthText;
	private String fifthText;

	public final String getFirstText() {
		return firstText;
	}

	public final void setFirstText(String firstText) {
		this.firstText = firstText;
	}

	public final String getSecondText() {
		return secondText;
	}

	public final void setSecondText(String secondText) {
		this.secondText = secondText;
	}

	public final String getThirdText() {
		return thirdText;
	}

	public final void setThirdText(String thirdText) {
		this.thirdText = thirdText;
	}

	public final String getFourthText() {
		return fourthText;
	}

	public final void setFourthText(String fourthText) {
		this.fourthText = fourthText;
	}

	public final String getFifthText() {
		return fifthText;
	}

	public final void setFifthText(String fifthText) {
		this.fifthText = fifthText;
	}
}
