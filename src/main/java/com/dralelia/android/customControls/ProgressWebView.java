/*
 * Exposes the two-argument constructor so the view can be declared in a layout file.
 */
package com.dralelia.android.customControls;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The pay screen's web view (a plain WebView). */
public class ProgressWebView extends WebView {

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
