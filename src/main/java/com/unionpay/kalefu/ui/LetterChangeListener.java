/*
 * Callback that receives, as a string, the letter a SideLetterBar touch moves onto.
 */
package com.unionpay.kalefu.ui;

public interface LetterChangeListener
{

    public abstract void onLetterChanged(String s);
}
