/*
 * Declares the request calls the screens make, each taking a URL and a callback that receives the
 * outcome.
 */
package com.dralelia.android.http;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Sends the app's requests. Every callback gets onStart before the request goes out and the
 * response body as a String on the main thread.
 */
public interface ApiRequester {

    /** GET without parameters. */
    void request(String url, AjaxCallBack callBack);

    /** POST with the parameters as the form body; the same as post. */
    void request(String url, AjaxParams params, AjaxCallBack callBack);

    /**
     * A POST in AfinalRequestManager, identical to post.
     */
    void requestWithParams(String url, AjaxParams params, AjaxCallBack callBack);

    /**
     * The call the other POST variants delegate to in AfinalRequestManager.
     */
    void post(String url, AjaxParams params, AjaxCallBack callBack);

    /**
     * Also a POST in AfinalRequestManager.
     */
    void sendRequest(String url, AjaxParams params, AjaxCallBack callBack);
}
