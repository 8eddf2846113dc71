package com.unionpay.kalefu;

import android.view.View;

/**
 * Click listener that calls finish on ServiceAgreement for any click of the view it is set on.
 */
final class ServiceAgreementCloseListener implements View.OnClickListener
{
    final ServiceAgreement agreement;
    
    ServiceAgreementCloseListener(final ServiceAgreement agreement) {
        super();
        this.agreement = agreement;
    }
    
    @Override
    public final void onClick(final View view) {
        this.agreement.finish();
    }
}
