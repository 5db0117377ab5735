/*
 * Shows a web page in a dialog with no title bar. The constructor builds a WebView that fills the
 * window, loads the given URL into it and makes it the dialog's content.
 */
package com.lorvitro.utility;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A dialog that shows the page at a URL; links open inside it.
 */
public class WebDialog extends Dialog {

    public WebDialog(Context context, String url) {
        super(context);
        // Window features must be requested before any content is set, so this call has to come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WebView webView = new WebView(context);
        // With a plain WebViewClient set, links that are followed load inside this WebView instead
        // of being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
