/*
 * Shows a web page in a WebView with JavaScript and DOM storage on, and loads the "webUrl" extra
 * once with whatever headers initData has put in place. Page calls come in through WebBridge and
 * land on the package-private methods and the two inner helpers. updateProgress, refreshPage and
 * the helpers post their work with runOnUiThread, because JavaScript interface calls run off the
 * UI thread. The title text, the right view's tag and exitFlag are the shared state: the page
 * writes them through NavBarHelper, the back button reads exitFlag, and sharing reads the title
 * and the tag.
 */
package com.dralelia.android.activity.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calsaren.dralelia.wxapi.WXPayEntryActivity;
import com.dralelia.android.R;
import com.dralelia.android.activity.BaseActivity;
import com.dralelia.android.view.ActionPopupWindow;
import com.dralelia.model.entity.CarRentalBean;
import com.dralelia.model.entity.ShareBean;

import net.sourceforge.simcpux.MD5Util;

import java.util.HashMap;
import java.util.Map;

/**
 * A web page (extra "webUrl") whose JavaScript reaches the app through WebBridge, named "android"
 * in the page. Back goes back in the page's history unless the page set the exit flag.
 */
public class WebActivity extends BaseActivity {

    WebView webView;
    TextView titleRightView;
    private TextView titleView;
    private ProgressBar progressBar;
    /**
     * Extra HTTP headers for the single loadUrl call in initViews. They stay empty when the stored
     * phone is not exactly 11 characters, so the page then loads without an Authorization header.
     */
    final Map<String, String> headers = new HashMap<String, String>();
    /**
     * Becomes true once a page reports isEndPage through setNavBar, and nothing in this class sets
     * it back. From then on, back closes the activity instead of stepping back through the page
     * history.
     */
    boolean exitFlag;
    final NavBarHelper navBarHelper = new NavBarHelper();
    final ShareHelper shareHelper = new ShareHelper();
    private String webUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initData() {
        // May be null when the extra is missing; initViews then leaves the WebView empty.
        webUrl = getIntent().getStringExtra("webUrl");
        // The pages sign in as the user: phone and the double MD5 of its last four digits.
        SharedPreferences prefs = getSharedPreferences("user_id", 0);
        String phone = prefs.getString("us_phone", "");
        // With 11 characters, substring(7) takes indices 7 to 10, the last four. That text is
        // MD5-encoded and the result is encoded again.
        if (phone.length() == 11) {
            String password = MD5Util.MD5Encode(MD5Util.MD5Encode(phone.substring(7), "UTF-8"), "UTF-8");
            // NO_WRAP keeps the Base64 output on one line, so no line break ends up inside the
            // header value. getBytes() uses the platform default charset.
            headers.put("Authorization", "Basic " + Base64.encodeToString((phone + ":" + password).getBytes(), Base64.NO_WRAP));
        }
    }

    @Override
    protected void onAfterInit() {
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.web_title);
        titleRightView = (TextView) findViewById(R.id.web_title_right);
        progressBar = (ProgressBar) findViewById(R.id.web_progress);
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // JavaScript is enabled above, so page scripts can reach the bridge under the name
        // "android".
        webView.addJavascriptInterface(new WebBridge(this), "android");
        // Setting a plain WebViewClient keeps link clicks inside this WebView instead of handing
        // them to a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                updateProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleView.setText(title);
            }
        });
        // A null address would make loadUrl load nothing useful, so the view is left blank.
        if (webUrl != null) {
            webView.loadUrl(webUrl, headers);
        }
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.web_back).setOnClickListener(clickListener);
        titleRightView.setOnClickListener(clickListener);
    }

    @Override
    protected void onViewClick(View v) {
        if (v.getId() == R.id.web_back) {
            onBackPressed();
        } else if (v.getId() == R.id.web_title_right && v.getTag() instanceof String) {
            shareHelper.shareDefault();
        }
    }

    @Override
    public void onBackPressed() {
        // Without exitFlag, back walks the page history first and closes only when there is
        // nothing to go back to.
        if (!exitFlag && webView.canGoBack()) {
            webView.goBack();
        } else {
            closePage();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After paying or topping up from the page, the page shows the new state.
        if (requestCode == 531) {
            refreshPage();
        }
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    public String getUid() {
        return super.getUid();
    }

    public String getUserToken() {
        return getToken();
    }

    void updateProgress(final int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(progress);
                // The bar hides at 100 and reappears for any lower value, so each new load shows
                // it again.
                progressBar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
    }

    /** The page's answer to a check it ran, shown to the user. */
    void handleCheckResult(String result) {
        // Null and empty answers show nothing.
        if (result != null && !result.equals("")) {
            showToast(result);
        }
    }

    /** A car rental the page booked is paid like the page's other payments. */
    void rentCar(CarRentalBean rental) {
        Intent intent = new Intent(this, WXPayEntryActivity.class);
        intent.putExtra("enter", "1");
        intent.putExtra("money", rental.getMoneys());
        // The result comes back to onActivityResult under the same 531, which reloads the page.
        startActivityForResult(intent, 531);
    }

    void refreshPage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.reload();
            }
        });
    }

    void closePage() {
        finishPage();
    }

    /** The title bar as the page sets it: title, a share link on the right, last page of a flow. */
    class NavBarHelper {
        void setNavBar(final String title, String leftType, final boolean isShowRight, boolean isRightTextContainIcon,
                       final String shareTitle, final String sharePageUrl, final boolean isEndPage) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    titleView.setText(title);
                    // The OR makes the flag sticky: a later page that sends isEndPage false does
                    // not clear it.
                    exitFlag = exitFlag || isEndPage;
                    titleRightView.setVisibility(isShowRight ? View.VISIBLE : View.GONE);
                    // The right view shows shareTitle. Its tag stores sharePageUrl, which
                    // onViewClick and shareDefault later read as the link to share.
                    titleRightView.setText(shareTitle);
                    titleRightView.setTag(sharePageUrl);
                }
            });
        }
    }

    /** Shares the page (the right-hand link the page set, else its own address) through any app that takes text. */
    class ShareHelper {
        void setShareBean(ShareBean shareBean) {
        }

        /**
         * The platform and icon arguments are ignored. Every share path ends in shareDefault.
         */
        void shareToPlatform(int platform) {
            shareDefault();
        }

        void shareWithIcon(int icon) {
            shareDefault();
        }

        void shareDefault() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Object link = titleRightView.getTag();
                    // The shared text is the title, a space, then the link. For example, title
                    // "Fare" with no String tag becomes "Fare " plus the WebView's current
                    // address.
                    ActionPopupWindow.shareText(WebActivity.this, titleView.getText() + " " + (link instanceof String ? link : webView.getUrl()));
                }
            });
        }
    }
}
