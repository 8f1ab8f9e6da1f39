/*
 * Carries the requestType fixed when the request was built through to handleCarListResponse, so
 * one handler can serve different kinds of car-list request.
 */
package com.dralelia.android.fragment;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Car-list callback. It hands the raw body and the request type to handleCarListResponse. Failures
 * are ignored.
 */
class NearCarsCallback extends AjaxCallBack {
    final HomeFragment fragment;
    final int requestType;

    NearCarsCallback(HomeFragment homeFragment, int requestType) {
        this.fragment = homeFragment;
        this.requestType = requestType;
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
    }

    @Override
    public void onSuccess(Object obj) {
        super.onSuccess(obj);
        // The cast expects the request to have been made for a String body.
        this.fragment.handleCarListResponse((String) obj, this.requestType);
    }
}
