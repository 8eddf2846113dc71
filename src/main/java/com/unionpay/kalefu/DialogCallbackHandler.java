/*
 * Implements the framework's DialogHandler for SlidingPanelActivity. showDialog picks one of four
 * paths from customStyle, type and message, and removeDialog cancels whatever dialog is current.
 * Only the plain-message path attaches a BackKeyListener, which calls back into removeDialog and
 * finishes the activity.
 */
package com.unionpay.kalefu;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.log.DebugLog;
import com.midario.client.frame.ui.DialogButton;
import com.midario.client.frame.ui.DialogHandler;
import com.unionpay.kalefu.ui.CustomDialogBuilder;
import com.unionpay.kalefu.ui.KalefuDialogBuilder;

/**
 * Routes framework dialog requests into the single static currentDialog on SlidingPanelActivity.
 * A new dialog replaces that shared reference.
 */
final class DialogCallbackHandler implements DialogHandler {
    /**
     * BackKeyListener reads its resumed flag and calls finish on it, and openUrlDialog receives
     * it.
     */
    final SlidingPanelActivity activity;
    
    DialogCallbackHandler(final SlidingPanelActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void removeDialog() {
    	DebugLog.log("Test", "removeDialog============");
        // The dialog is cancelled but the static reference stays set, so later checks see a
        // non-null dialog that is no longer showing.
        if (SlidingPanelActivity.currentDialog != null) {
            SlidingPanelActivity.currentDialog.cancel();
        }
    }
    
    @Override
    public final boolean showDialog(final String title, final String message, final String type, final String customStyle, final String extra, final DialogButton[] buttons) {
        // Only the showwaiting branch reports false; every other path returns true, even when
        // building the loading dialog throws.
        boolean result = true;
        // With customStyle set, the loading dialog replaces the current one (its builder shows it),
        // and type is not read.
        if (customStyle != null) {
            try {
                this.removeDialog();
            	SlidingPanelActivity.currentDialog = new KalefuDialogBuilder(ClientEngine.getInstance().getActivity(), message).create();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        else if (type.compareTo("showwaiting") == 0) {
            result = false;
        }
        else {
            // A prefix match, so any type starting with progressbarwaiting takes this path; the
            // waiting dialog gets no back-key listener.
            if (type.startsWith("progressbarwaiting")) {
                this.removeDialog();
                SlidingPanelActivity.currentDialog = SlidingPanelActivity.createWaitingDialog(title, message, buttons);
                SlidingPanelActivity.currentDialog.show();
                return result;
            }
            // A message starting with http goes to openUrlDialog instead of a dialog.
            if (message != null && message.startsWith("http")) {
                SlidingPanelActivity.openUrlDialog(this.activity, message);
                return result;
            }
            // A dialog that is still showing is kept and only re-shown, so the new title, message,
            // extra and buttons are not applied to it.
            if (SlidingPanelActivity.currentDialog == null || !SlidingPanelActivity.currentDialog.isShowing()) {
                SlidingPanelActivity.currentDialog = new CustomDialogBuilder(ClientEngine.getInstance().getActivity()).setTitle(title).setExtraText(extra).setMessage(message).setButtons(buttons).create();
            }
            // A fresh listener is set on every call and replaces any earlier one.
            SlidingPanelActivity.currentDialog.setOnKeyListener(new BackKeyListener(this));
            SlidingPanelActivity.currentDialog.show();
        }
        return result;
    }
}
