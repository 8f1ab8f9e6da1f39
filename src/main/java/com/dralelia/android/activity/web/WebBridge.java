/*
 * Bridges calls from a page's JavaScript to native actions in WebActivity. Page script calls these
 * JavascriptInterface methods, which read JSON through Gson or ResponseParser, build beans or
 * intents, and act through the activity's views, helpers, flags and navigation methods. Bridge
 * calls arrive on a WebView background thread, so some view work is handed to the UI thread first.
 * Several callbacks have empty bodies and do nothing.
 */
package com.dralelia.android.activity.web;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.dralelia.android.R;
import com.calsaren.dralelia.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;
import com.dralelia.android.activity.TopUpCardSucceedActivity;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.bridge.JsInterface;
import com.dralelia.control.util.CommonUtils;
import com.dralelia.model.parse.ResponseParser;
import com.dralelia.model.entity.CarRentalBean;
import com.dralelia.model.entity.CardRechargeBean;
import com.dralelia.model.entity.ShareBean;
import com.dralelia.model.entity.TopUpBean;
import com.dralelia.model.entity.WebModeBean;


import java.util.Random;

class WebBridge implements JsInterface {
    /**
     * Every bridge method acts through this activity's views, helpers, flags and page methods.
     */
    final WebActivity activity;

    WebBridge(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    @JavascriptInterface
    public void onPayResult(String result, double amount, String time, String orderid) {

    }

    @Override
    @JavascriptInterface
    public void setTitleBar(String title, String type, String rightTitle) {
        // Bridge methods run on a WebView background thread, so the title view is touched only
        // inside this runnable on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The bean carries all three arguments (title as name, type as status, rightTitle
                // as mode) and is stored as the view's tag.
                WebModeBean webMode = new WebModeBean();
                webMode.setName(title);
                webMode.setStatus(type);
                webMode.setMode(rightTitle);
                // A null title hides the right view and clears its tag; any other title, even an
                // empty one, shows it with that text.
                if (title != null) {
                    activity.titleRightView.setVisibility(View.VISIBLE);
                    activity.titleRightView.setText(title);
                    activity.titleRightView.setTag(webMode);
                } else {
                    activity.titleRightView.setVisibility(View.GONE);
                    activity.titleRightView.setTag(null);
                }
            }
        });
    }

    @Override
    @JavascriptInterface
    public void setNavBar(String title, String leftType, boolean isShowRight, boolean isRightTextContainIcon, String shareTitle, String sharePageUrl, boolean isEndPage) {
        // Passed unchanged to the activity's navBarHelper on the calling bridge thread, with no
        // switch to the UI thread here.
        activity.navBarHelper.setNavBar(title, leftType, isShowRight, isRightTextContainIcon, shareTitle, sharePageUrl, isEndPage);
    }

    @Override
    @JavascriptInterface
    public void setNavBarWithIndex(String title, String leftType, boolean isShowRight, boolean isRightTextContainIcon, String shareTitle, String sharePageUrl, boolean isEndPage, int bottomNo) {

    }

    @Override
    @JavascriptInterface
    public void setNavBarExtended(String leftTitle, String leftIcon, boolean isShowLeftTitle, boolean isLeftTitleContainIcon, String rightTitle, String rightIcon, boolean isShowRightTitle, String rightUrl, boolean titleCenter, String shareUrl) {
    }

    @Override
    @JavascriptInterface
    public void setNavBarWithFlag(String title, String leftType, boolean isShowRight, boolean isRightTextContainIcon, String shareTitle, String sharePageUrl, boolean isEndPage, boolean isHospitalIcon) {
    }

    @Override
    @JavascriptInterface
    public void onPageStart(String url) {

    }

    @Override
    @JavascriptInterface
    public void onLoadProgress(int current) {

    }

    @Override
    @JavascriptInterface
    public void onPageFinished() {

    }

    @Override
    @JavascriptInterface
    public void onWebViewInit() {

    }

    @Override
    @JavascriptInterface
    public void payWithWeChat(double money, int type) {
        // Started for a result with request code 531, so the outcome returns to the activity's
        // onActivityResult under that code; money and type are sent as strings, e.g. 25.5 and 2
        // become "25.5" and "2".
        Intent intent = new Intent(activity.getActivity(), WXPayEntryActivity.class);
        intent.putExtra("enter", "1");
        intent.putExtra("money", String.valueOf(money));
        intent.putExtra("giveMoneyTopUp", String.valueOf(type));
        activity.startActivityForResult(intent, 531);
    }

    @Override
    @JavascriptInterface
    public void setProgress(int progress) {
        activity.updateProgress(progress);
    }

    @Override
    @JavascriptInterface
    public void onTitleChanged(String title) {

    }

    @Override
    @JavascriptInterface
    public void handleCheckResult(String result, String actionType, String mo) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the exact string "0" in mo takes the reload branch; null or any other value
                // passes result to the activity instead.
                if (mo != null && mo.equals("0")) {
                    /**
                     *  <API名>ac_capp2
                     */
                    Random idRandom = new Random();
                    // nextInt(9000) + 1000 gives 1000 to 9999, so ids is the user id followed by
                    // four random digits, e.g. uid 57 and a draw of 234 give "571234".
                    String ids = activity.getUid() + String.valueOf(idRandom.nextInt(9000) + 1000);
                    // check is the MD5 of the MD5 of the uid joined to the user token.
                    String check = CommonUtils.md5(CommonUtils.md5(activity.getUid() + activity.getUserToken()));
                    Random tokenRandom = new Random();
                    String token = String.valueOf(tokenRandom.nextInt(9000) + 1000) + activity.getUserToken();
                    // cityAdCode is the static value MyApplication sets from the latest location
                    // fix, 0 until one arrives.
                    String citycode = String.valueOf(MyApplication.cityAdCode);
                    // The URL loads into the same WebView with the activity's headers, replacing
                    // the current page.
                    activity.webView.loadUrl("https://service.example/xxx/index.php/kims_volume/Customer/ac_capp2/id/" + ids + "/check/" + check + "/token/" + token + "/numbers/" + citycode, activity.headers);
                } else {
                    activity.handleCheckResult(result);
                }
            }
        });
    }

    @Override
    @JavascriptInterface
    public void onPageError() {

    }

    @Override
    @JavascriptInterface
    public void setExitFlag(int flag) {
        // Only 1 sets the flag; other values leave it as it was, so the bridge never clears it.
        if (flag == 1) {
            activity.exitFlag = true;
        }
    }

    @Override
    @JavascriptInterface
    public void dialPhone(String phoneNumber) {
        // Null or empty numbers are ignored; ACTION_DIAL opens the dialer with the number filled
        // in and does not place the call.
        if (phoneNumber != null && !phoneNumber.equals("")) {
            Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+phoneNumber));
            activity.startActivity(intent);
        }
    }

    @Override
    @JavascriptInterface
    public void openWebPage(String openURL) {
        // Each call starts another WebActivity that receives the URL in its webUrl extra.
        Intent intent = new Intent(activity.getActivity(), WebActivity.class);
        intent.putExtra("webUrl", openURL);
        activity.startActivity(intent);
    }

    @Override
    @JavascriptInterface
    public void onShowLoading() {

    }

    @Override
    @JavascriptInterface
    public void onHideLoading() {

    }

    @Override
    @JavascriptInterface
    public void onHideNavBar() {

    }

    @Override
    @JavascriptInterface
    public void openWxPage(String openURL) {
        Intent intent = new Intent(activity.getActivity(), WebActivity.class);
        intent.putExtra("webUrl", openURL);
        activity.startActivity(intent);
    }

    @Override
    @JavascriptInterface
    public void onCopy(String str) {

    }

    @Override
    @JavascriptInterface
    public void onClose() {

    }

    @Override
    @JavascriptInterface
    public void share(final String shareInfo) {
        Log.d("tedu", "share: ==========" + shareInfo.toString());
        // The ShareBean is set on the share helper before any branch, so the helper holds it even
        // when no platform type matches.
        ShareBean shareBean = new Gson().fromJson(shareInfo,ShareBean.class);
        activity.shareHelper.setShareBean(shareBean);
        // The platform type picks the action: "22" shares to platform 0, "24" uses the default
        // share, "0" shares with the logo; other values start nothing.
        if(shareBean.getPlatformType().equals("22")){
            activity.shareHelper.shareToPlatform(0);
        }else if(shareBean.getPlatformType().equals("24")){
            activity.shareHelper.shareDefault();
        }else if(shareBean.getPlatformType().equals("0")){
            // Only this branch is posted to the main looper; the other two share calls run on the
            // bridge thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    activity.shareHelper.shareWithIcon(R.drawable.logo_new);
                }
            });
        }

        Log.e("tedu", "share: ==========" + shareInfo.toString());
    }

    @Override
    @JavascriptInterface
    public void back() {
        // With no history the call does nothing and the page stays open.
        if (activity.webView.canGoBack()) {
            activity.webView.goBack();
        }
    }

    @Override
    @JavascriptInterface
    public void closeWebView() {
        activity.closePage();
    }

    @Override
    @JavascriptInterface
    public void rentCar(String strJson) {
        // Null or empty input is ignored; the three fields are read from the top level of strJson.
        if (strJson != null && !strJson.equals("")) {
            String carrentId = ResponseParser.getInstance().getValue(strJson, "carrentId");
            String ddhNumber = ResponseParser.getInstance().getValue(strJson, "ddhNumber");
            String moneys = ResponseParser.getInstance().getValue(strJson, "moneys");
            // Final so the UI runnable can capture it; built on the bridge thread, handed to the
            // activity on the UI thread.
            final CarRentalBean carRentalBean = new CarRentalBean();
            carRentalBean.setCarrentId(carrentId);
            carRentalBean.setDdhNumber(ddhNumber);
            carRentalBean.setMoneys(moneys);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.rentCar(carRentalBean);
                }
            });
        }
    }

    @Override
    @JavascriptInterface
    public void refresh() {
        activity.refreshPage();
    }

    @Override
    @JavascriptInterface
    public void topUp(final String topUpJson) {
        if (topUpJson != null && !topUpJson.equals("")) {
            // Nothing happens unless ResponseParser reports code 200; money, gift and txt then
            // come from the data section, not the top level.
            int code = ResponseParser.getInstance().getCode(topUpJson);
            if (code == 200) {
                String data = ResponseParser.getInstance().getData(topUpJson);
                String money = ResponseParser.getInstance().getValue(data, "money");
                String gift = ResponseParser.getInstance().getValue(data, "gift");
                String txt = ResponseParser.getInstance().getValue(data, "txt");
                TopUpBean topUpBean = new TopUpBean();
                topUpBean.setMoney(money);
                topUpBean.setGift(gift);
                topUpBean.setTxt(txt);
                // Unlike payWithWeChat, the pay screen is started without asking for a result.
                Intent intent = new Intent(activity.getActivity(), WXPayEntryActivity.class);
                intent.putExtra("enter", "1");
                intent.putExtra("topUpParaMsg", topUpBean);
                activity.startActivity(intent);
            }
        }
    }

    @Override
    @JavascriptInterface
    public void openExternalUrl(final String openExternalUrl) {
        if (openExternalUrl != null && !openExternalUrl.equals("")) {
            String openUrl = ResponseParser.getInstance().getValue(openExternalUrl, "openURL");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Uri uri = Uri.parse(openUrl);
                    // ACTION_VIEW lets the system choose an app that handles the URI taken from
                    // the payload's openURL field.
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                }
            });
        }

    }

    @Override
    @JavascriptInterface
    public void dialNumber(final String numberStr) {
        if (numberStr != null) {
            // Only null is rejected; the number comes from the payload's num field.
            String num = ResponseParser.getInstance().getValue(numberStr, "num");
            Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+num));
            activity.startActivity(intent);
        }
    }

    @Override
    @JavascriptInterface
    public void rechargeCard(String cardInfo) {
        // Requires code 200; card_number, camilo, amount and txt come from the data section.
        int code = ResponseParser.getInstance().getCode(cardInfo);
        if (code == 200) {
            String data = ResponseParser.getInstance().getData(cardInfo);
            String carNumber = ResponseParser.getInstance().getValue(data, "card_number");
            String camilo = ResponseParser.getInstance().getValue(data, "camilo");
            String amount = ResponseParser.getInstance().getValue(data, "amount");
            String txt = ResponseParser.getInstance().getValue(data, "txt");
            CardRechargeBean cardRechargeBean = new CardRechargeBean();
            cardRechargeBean.setAmount(amount);
            cardRechargeBean.setCamilo(camilo);
            cardRechargeBean.setCar_number(carNumber);
            cardRechargeBean.setTxt(txt);
            Intent intent = new Intent(activity.getActivity(), TopUpCardSucceedActivity.class);
            // The success screen gets a Bundle under topupData: method "3", the parsed amount as
            // money, "0" as topupZS and txt as content.
            Bundle bundle = new Bundle();
            bundle.putString("topupMethod", "3");//充值渠道
            bundle.putString("topupMoney", amount);
            bundle.putString("topupZS", "0");
            bundle.putString("topupContent", txt);
            intent.putExtra("topupData", bundle);
            activity.startActivity(intent);
            activity.closePage();
        }
    }
}
