/*
 * Turns a tap on this layout into a share action. The layout registers itself as its own click
 * listener, so the switch reads this view's resource id from the layout XML to pick the channel:
 * Weibo SDK, Tencent Weibo, WeChat friend or moments, or SMS. Every channel goes through
 * ShareManager with text from string resources, and a layout whose id matches no case does nothing
 * on click.
 */
package com.unionpay.kalefu.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.unionpay.kalefu.R;
import com.unionpay.kalefu.ui.skin.ShareManager;

public class ClickRelativeLayout extends RelativeLayout implements View.OnClickListener {

    private Context context;

    public ClickRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // When the click comes from the listener set in the constructor, v is this layout itself,
        // so its own id decides the channel.
        switch (v.getId()) {
        case R.id.share_sina:
            // The cast requires the layout to be inflated with an Activity context; any other
            // context throws ClassCastException here.
            ShareManager.getInstance().shareViaWeiboSdk((Activity)context, getShareText());
            break;
        case R.id.share_centent:
            ShareManager.getInstance().shareToTencentWeibo(context, getShareText());
            break;
        case R.id.share_friend:
            shareWeChat(true);
            break;
        case R.id.share_line:
            shareWeChat(false);
            break;
        case R.id.share_note:
            ShareManager.shareBySms(context, context.getString(R.string.note_content));
            break;
        default:
            break;
        }

    }

    private void shareWeChat(boolean moment) {
        ShareManager.getInstance().shareToWeixin(context, moment, getShareText());
    }
    
    private String getShareText() {
        return context.getString(R.string.weibo_content);
    }
}
