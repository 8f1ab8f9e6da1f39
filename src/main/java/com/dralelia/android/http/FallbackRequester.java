package com.dralelia.android.http;

import android.content.Context;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Falls back to a second try when a POST got no answer at all (errorNo 0: no connection or a
 * timeout); an answer from the server, even an error status, is handed on as it came. The
 * caller's callback sees one onStart and one result.
 */
public class FallbackRequester extends AfinalRequestManager {

    public FallbackRequester(Context context) {
        super(context);
    }

    @Override
    public void post(final String url, final AjaxParams params, final AjaxCallBack callBack) {
        finalHttp.post(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onStart() {
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onSuccess(Object body) {
                if (callBack != null) {
                    callBack.onSuccess(body);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                if (errorNo == 0) {
                    finalHttp.post(url, params, new AjaxCallBack<Object>() {
                        @Override
                        public void onSuccess(Object body) {
                            if (callBack != null) {
                                callBack.onSuccess(body);
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            if (callBack != null) {
                                callBack.onFailure(t, errorNo, strMsg);
                            }
                        }
                    });
                } else if (callBack != null) {
                    callBack.onFailure(t, errorNo, strMsg);
                }
            }
        });
    }
}
