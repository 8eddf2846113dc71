package com.unionpay.kalefu;

public final class AttrIds {
    /**
     * MidarioInput's attributes (R.styleable.MidarioInput); index 1 is the input length.
     */
    public static final int[] attrIds = R.styleable.MidarioInput;
}
