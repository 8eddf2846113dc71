package com.unionpay.kalefu;

import android.graphics.Color;
import android.widget.TextView;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.log.DebugLog;
import com.midario.client.frame.ui.PageState;
import com.midario.client.frame.ui.TitleBackgroundListener;
import com.unionpay.kalefu.ui.skin.ThemeUtils;

/**
 * Title-background hook for MainMenu: on each call it may force a black title on ConfirmScreen,
 * then hands the skin key to setTitleSkin.
 */
final class MainMenuPageListener implements TitleBackgroundListener {
    final MainMenu menu;

    MainMenuPageListener(final MainMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void setTitleBg(Object skinKey) {
        // A top page must exist, since getName is called on it without a null check.
        final PageState topPage = ClientEngine.getInstance().getTopPage();
        DebugLog.log("MainMenu", "page Id=" + topPage.getName());
        // On ConfirmScreen with no skin key, the title is forced to opaque black and the back
        // button to common_back.
        if (skinKey == null && "ConfirmScreen".equalsIgnoreCase(topPage.getName())) {
        	DebugLog.log("Test", "setTitleBg="+skinKey);
        	((TextView)ClientEngine.getInstance().getActivity().findViewById(R.id.hpTitle)).setTextColor(Color.BLACK);
        	ClientEngine.getInstance().getActivity().findViewById(R.id.btnToPrevView).setBackgroundResource(R.drawable.common_back);
        }
        DebugLog.log("MainMenu", "setTitleBg---------------------");
        // The page's own title background is kept unless ThemeUtils flags a skin check or change;
        // a page without one always gets the skin title.
        if(ThemeUtils.skinChecked || ThemeUtils.skinChanged || topPage.getTitleBackground() == null){
        	menu.setTitleSkin(skinKey);
        }
    }
}
