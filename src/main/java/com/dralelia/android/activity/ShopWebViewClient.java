/*
 * Routes link clicks inside the mall's WebView. http and https URLs load in the same view, and
 * every other scheme is handed to the system as an ACTION_VIEW intent started from the mall
 * activity.
 */
package com.dralelia.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Keeps the shop's web pages inside the mall's WebView; other links (tel:, …) go to their apps. */
public class ShopWebViewClient extends WebViewClient {

    private final IntegralMallActivity activity;

    public ShopWebViewClient(IntegralMallActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The prefix check is case-sensitive, so an uppercase "HTTP:" link is sent to ACTION_VIEW.
        if (url.startsWith("http:") || url.startsWith("https:")) {
            view.loadUrl(url);
        } else {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        // Returning true stops the WebView from loading the URL itself; web links are loaded by
        // the explicit loadUrl call instead.
        return true;
    }
}
