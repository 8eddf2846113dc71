/*
 * Forwards every click on the view it is attached to to the guide's handleClick method.
 */
package com.unionpay.kalefu;

import android.view.View;

final class GuideClickListener implements View.OnClickListener {

	GuideClickListener(final Guide guide) {
		this.guide = guide;
	}

	@Override
	public final void onClick(View view) {
		this.guide.handleClick();
	}

	final Guide guide;
}
