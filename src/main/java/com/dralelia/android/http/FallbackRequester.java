package com.dralelia.android.http;

import android.content.Context;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/** Tries a POST once more when it got no answer at all (errorNo 0); any answer is handed on as it came. */
public class FallbackRequester extends AfinalRequestManager {

    public FallbackRequester(Context context) {
        super(context);
    }

    @Override
    public void post(final String url, final AjaxParams params, final AjaxCallBack callBack) {
        finalHttp.post(url, params, new Relay(callBack) {
            @Override
            public void onStart() {
                callBack.onStart();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                if (errorNo == 0) {
                    finalHttp.post(url, params, new Relay(callBack));
                } else {
                    super.onFailure(t, errorNo, strMsg);
                }
            }
        });
    }

    /** Hands a try's result on to the caller's callback. */
    private static class Relay extends AjaxCallBack<Object> {

        private final AjaxCallBack callBack;

        Relay(AjaxCallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onSuccess(Object body) {
            callBack.onSuccess(body);
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            callBack.onFailure(t, errorNo, strMsg);
        }
    }
}
