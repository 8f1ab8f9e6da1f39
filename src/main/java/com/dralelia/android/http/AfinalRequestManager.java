/*
 * Implements ApiRequester over one FinalHttp instance. The parameterless request is a GET, and
 * every call that carries AjaxParams funnels through post. Changing post therefore changes all of
 * them.
 */
package com.dralelia.android.http;

import android.content.Context;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * The requester on Afinal's FinalHttp. Requests with parameters are POSTed as a form (or as
 * multipart when a file is attached); requests without go out as GET.
 */
public class AfinalRequestManager implements ApiRequester {

    /**
     * One client per requester, shared by every call made through it.
     */
    protected final FinalHttp finalHttp = new FinalHttp();

    /**
     * The context is accepted for the subclasses' constructors but not kept.
     */
    public AfinalRequestManager(Context context) {
    }

    @Override
    public void request(String url, AjaxCallBack callBack) {
        finalHttp.get(url, callBack);
    }

    @Override
    public void request(String url, AjaxParams params, AjaxCallBack callBack) {
        post(url, params, callBack);
    }

    @Override
    public void requestWithParams(String url, AjaxParams params, AjaxCallBack callBack) {
        post(url, params, callBack);
    }

    @Override
    public void post(String url, AjaxParams params, AjaxCallBack callBack) {
        finalHttp.post(url, params, callBack);
    }

    @Override
    public void sendRequest(String url, AjaxParams params, AjaxCallBack callBack) {
        post(url, params, callBack);
    }
}
