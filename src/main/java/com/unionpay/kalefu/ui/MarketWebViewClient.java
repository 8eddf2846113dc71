/*
 * WebViewClient for MarketEvent that logs every URL the page tries to open and returns true, which
 * tells the WebView not to load it itself.
 */
package com.unionpay.kalefu.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.unionpay.kalefu.ui.skin.ThemeUtils;

final class MarketWebViewClient
    extends WebViewClient
{
    final MarketEvent owner;
    
    MarketWebViewClient(MarketEvent owner)
    {
        this.owner = owner;
    }
    
    public final boolean shouldOverrideUrlLoading(WebView webview, String url)
    {
        ThemeUtils.logDebug("HpWebView", (new StringBuilder()).append("url\uFF1A").append(url).toString());
        return true;
    }
}
