/*
 * Lists every call a page's JavaScript can make into the app: title and nav bar setup in several
 * forms, page lifecycle and progress reports, payment, top-up and rental requests, dialing,
 * opening pages, copying, sharing and closing.
 */
package com.dralelia.android.bridge;

/** What a web page may call on the app through the WebView's JavaScript bridge. */
public interface JsInterface {

    void onPayResult(String result, double amount, String time, String orderid);

    void setTitleBar(String title, String type, String rightTitle);

    /**
     * Its arguments match NavBarHelper.setNavBar in the web activity.
     */
    void setNavBar(String title, String leftType, boolean isShowRight, boolean isRightTextContainIcon,
                   String shareTitle, String sharePageUrl, boolean isEndPage);

    /**
     * Same arguments as setNavBar, plus bottomNo.
     */
    void setNavBarWithIndex(String title, String leftType, boolean isShowRight, boolean isRightTextContainIcon,
                            String shareTitle, String sharePageUrl, boolean isEndPage, int bottomNo);

    void setNavBarExtended(String leftTitle, String leftIcon, boolean isShowLeftTitle, boolean isLeftTitleContainIcon,
                           String rightTitle, String rightIcon, boolean isShowRightTitle, String rightUrl,
                           boolean titleCenter, String shareUrl);

    /**
     * Same arguments as setNavBar, plus isHospitalIcon.
     */
    void setNavBarWithFlag(String title, String leftType, boolean isShowRight, boolean isRightTextContainIcon,
                           String shareTitle, String sharePageUrl, boolean isEndPage, boolean isHospitalIcon);

    void onPageStart(String url);

    void onLoadProgress(int current);

    void onPageFinished();

    void onWebViewInit();

    void payWithWeChat(double money, int type);

    void setProgress(int progress);

    void onTitleChanged(String title);

    void handleCheckResult(String result, String actionType, String mo);

    void onPageError();

    /**
     * Takes the flag as an int, while the web activity keeps its own exitFlag as a boolean.
     */
    void setExitFlag(int flag);

    void dialPhone(String phoneNumber);

    void openWebPage(String openURL);

    void onShowLoading();

    void onHideLoading();

    void onHideNavBar();

    void openWxPage(String openURL);

    void onCopy(String str);

    void onClose();

    void share(String shareInfo);

    void back();

    void closeWebView();

    /**
     * rentCar, topUp and rechargeCard each receive their details as one string.
     */
    void rentCar(String strJson);

    void refresh();

    void topUp(String topUpJson);

    void openExternalUrl(String openExternalUrl);

    void dialNumber(String numberStr);

    void rechargeCard(String cardInfo);
}
