package com.unionpay.kalefu.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.unionpay.kalefu.ui.skin.ThemeUtils;

final class MarketWebViewClient
    extends WebViewClient
{
    final MarketEvent owner;
    
    MarketWebViewClient(MarketEvent marketevent)
    {
        owner = marketevent;
    }
    
    /**
     * Returns true for every URL, so the WebView loads none of them itself. The URL is only
     * logged.
     */
    public final boolean shouldOverrideUrlLoading(WebView webview, String s)
    {
        ThemeUtils.logDebug("HpWebView", (new StringBuilder()).append("url\uFF1A").append(s).toString());
        return true;
    }
}
