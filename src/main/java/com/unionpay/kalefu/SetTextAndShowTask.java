package com.unionpay.kalefu;

/**
 * Runnable that shows an error: it puts the given text in the activity's swiper tips view, then
 * switches the activity to MODE_ERROR. Run it on the UI thread, since it touches views.
 */
final class SetTextAndShowTask implements Runnable
{
    final SwiperCardPasswordActivity activity;
    final String text;
    
    SetTextAndShowTask(final SwiperCardPasswordActivity act, final String text) {
        super();
        this.activity = act;
        this.text = text;
    }
    
    @Override
    public final void run() {
        this.activity.swiperTipsView.setText(this.text);
        this.activity.updateState(SwiperCardPasswordActivity.MODE_ERROR);
    }
}
