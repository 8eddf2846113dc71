/*
 * Serializable holder for six char-array slots, set directly by reference. Only the second, fifth
 * and sixth slots have getters, and each getter returns the stored array itself rather than a
 * copy.
 */
package com.unionpay.kalefu.pojo;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape, and changing the
 * fields changes that id.
 */
public final class SlotRecord implements Serializable {

	private char[] firstSlot;

	private char[] secondSlot;

	private char[] thirdSlot;

	private char[] fourthSlot;

	private char[] fifthSlot;

	private char[] sixthSlot;

	public final void setFirstSlot(char[] value) {
		this.firstSlot = value;
	}

	public final char[] getSecondSlot() {
		return this.secondSlot;
	}

	public final void setSecondSlot(char[] value) {
		this.secondSlot = value;
	}

	public final char[] getFifthSlot() {
		return fifthSlot;
	}

	public final void setThirdSlot(char[] value) {
		this.thirdSlot = value;
	}

	public final char[] getSixthSlot() {
		return this.sixthSlot;
	}

	public final void setFourthSlot(char[] value) {
		this.fourthSlot = value;
	}

	public final void setFifthSlot(char[] value) {
		this.fifthSlot = value;
	}

	public final void setSixthSlot(char[] value) {
		this.sixthSlot = value;
	}
}
