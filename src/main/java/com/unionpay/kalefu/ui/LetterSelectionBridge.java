/*
 * Scrolls the owner's list to the first row of the letter chosen in the sidebar. It looks up that
 * row in the list's letter positions, keyed by the letter's first char, so those positions must
 * already be built and must contain the letter.
 */
package com.unionpay.kalefu.ui;

public final class LetterSelectionBridge
    implements LetterChangeListener
{
    final StickyIndexLayout owner;
    
    public LetterSelectionBridge(StickyIndexLayout stickyindexlayout)
    {
        owner = stickyindexlayout;
    }
    
    public final void onLetterChanged(String s)
    {
        int i = owner.listView.getLetterPositions().get(s.charAt(0)).intValue();
        owner.listView.setSelection(i);
    }
}
