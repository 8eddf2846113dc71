package com.unionpay.kalefu.pojo;

/**
 * Fifteen independent StringBuffers; StringBuffer is synchronized, so a single append is not
 * interleaved with others on the same buffer. Getters return the live buffer, so edits made
 * through them change this object.
 */
public final class MessageBuffers {
	private StringBuffer firstBuffer = new StringBuffer();
	private StringBuffer secondBuffer = new StringBuffer();
	private StringBuffer thirdBuffer = new StringBuffer();
	private StringBuffer fourthBuffer = new StringBuffer();
	private StringBuffer fifthBuffer = new StringBuffer();
	private StringBuffer sixthBuffer = new StringBuffer();
	private StringBuffer seventhBuffer = new StringBuffer();
	private StringBuffer eighthBuffer = new StringBuffer();
	private StringBuffer ninthBuffer = new StringBuffer();
	private StringBuffer tenthBuffer = new StringBuffer();
	private StringBuffer eleventhBuffer = new StringBuffer();
	private StringBuffer twelfthBuffer = new StringBuffer();
	private StringBuffer thirteenthBuffer = new StringBuffer();
	private StringBuffer fourteenthBuffer = new StringBuffer();
	private StringBuffer fifteenthBuffer = new StringBuffer();

	/**
	 * Each append adds the whole array with no offset, length or separator, so consecutive calls
	 * concatenate directly.
	 */
	public final StringBuffer getFirstBuffer() {
		return this.firstBuffer;
	}

	/**
	 * Unlike the other append methods, this one catches nothing. A null array makes
	 * String.valueOf(char[]) throw NullPointerException to the caller.
	 */
	public final void appendFirstBuffer(char[] value) {
		firstBuffer.append(String.valueOf(value));
	}

	public final StringBuffer getSecondBuffer() {
		return this.secondBuffer;
	}

	/**
	 * A null array makes String.valueOf(char[]) throw; the exception is swallowed and the buffer
	 * is left unchanged. Every append method below behaves the same way.
	 */
	public final void appendSecondBuffer(char[] value) {
		try {
			secondBuffer.append(String.valueOf(value));
		} catch (Exception ignored) {
		}
	}

	public final StringBuffer getThirdBuffer() {
		return this.thirdBuffer;
	}

	public final void appendThirdBuffer(char[] value) {
		try {
			thirdBuffer.append(String.valueOf(value));
		} catch (Exception ignored) {
		}
	}

	public final StringBuffer getFourthBuffer() {
		return this.fourthBuffer;
	}

	public final void appendFourthBuffer(char[] value) {
		try {
			fourthBuffer.append(String.valueOf(value));
		} catch (Exception ignored) {
		}
	}

	public final StringBuffer getFifthBuffer() {
		return this.fifthBuffer;
	}

	public final void appendFifthBuffer(char[] value) {
		try {
			fifthBuffer.append(String.valueOf(value));
		} catch (Exception ignored) {
		}
	}

	public final StringBuffer getSixthBuffer() {
		return this.sixthBuffer;
	}

	public final void appendSixthBuffer(char[] value) {
		try {
			sixthBuffer.append(String.valueOf(value));
		} catch (Exception ignored) {
		}
	}

	public final StringBuffer getSeventhBuffer() {
		return this.seventhBuffer;
	}

	public final void appendSeventhBuffer(char[] value) {
		try {
			seventhBuffer.append(String.valueOf(value));
		} catch (Exception ignored) {
		}
	}

	public final StringBuffer getEighthBuffer() {
		return this.eighthBuffer;
	}

	public final void appendEighthBuffer(char[] value) {
		try {
			eighthBuffer.append(String.valueOf(value));
		} catch (Exception ignored) {
		}
	}

	public final StringBuffer getNinthBuffer() {
		return this.ninthBuffer;
	}

	public final void appendNinthBuffer(char[] value) {
		try {
			ninthBuffer.append(String.valueOf(value));
		} catch (Exception ignored) {
		}
	}

	public final StringBuffer getTenthBuffer() {
		return this.tenthBuffer;
	}

	public final void appendTenthBuffer(char[] value) {
		try {
			tenthBuffer.append(String.valueOf(value));
		} catch (Exception ignored) {
		}
	}

	public final StringBuffer getTwelfthBuffer() {
		return this.twelfthBuffer;
	}

	public final void appendTwelfthBuffer(char[] value) {
		try {
			twelfthBuffer.append(String.valueOf(value));
		} catch (Exception ignored) {
		}
	}

	public final StringBuffer getThirteenthBuffer() {
		return this.thirteenthBuffer;
	}

	public final void appendThirteenthBuffer(char[] value) {
		try {
			thirteenthBuffer.append(String.valueOf(value));
		} catch (Exception ignored) {
		}
	}

	public final StringBuffer getFourteenthBuffer() {
		return this.fourteenthBuffer;
	}

	public final void appendFourteenthBuffer(char[] value) {
		try {
			fourteenthBuffer.append(String.valueOf(value));
		} catch (Exception ignored) {
		}
	}

	public final StringBuffer getFifteenthBuffer() {
		return this.fifteenthBuffer;
	}

	public final void appendFifteenthBuffer(char[] value) {
		try {
			fifteenthBuffer.append(String.valueOf(value));
		} catch (Exception ignored) {
		}
	}
}
