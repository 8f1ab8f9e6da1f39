/*
 * Applies the server's answer to a cancel request to HomeFragment. Code 200 is a full cancel: MQTT
 * requests are disabled, the saved record and the timeout are cleared, the idle layout returns,
 * car info is fetched and the map centres on the current position. Code 203 passes the body to
 * getResult and returns to locating without reloading cars. Code 204 cancels locally, resets the
 * map view and reloads cars. Any other code only shows msg.
 */
package com.dralelia.android.fragment;

import android.content.SharedPreferences;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.calsaren.dralelia.service.MqttService;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.parse.ResponseParser;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Handles the order-cancel response. Each code resets a different amount of order and map state. A
 * null body, or one that arrives after the fragment has left its activity, is ignored.
 */
class OrderCancelCallback extends AjaxCallBack {
    final HomeFragment fragment;

    OrderCancelCallback(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
    }

    @Override
    public void onSuccess(Object obj) {
        super.onSuccess(obj);
        // getActivity() is checked because the reply can arrive after the fragment leaves its
        // activity, when preferences and toasts have no context.
        if (obj != null && this.fragment.getActivity() != null) {
            String res = (String) obj;
            int code = ResponseParser.getInstance().getCode(res);
            String msg;
            if (code == 200) {
                MqttService.disableReques();
                // Code 200 clears the saved order record and the timeout, then restores the idle
                // home layout.
                SharedPreferences.Editor editor = this.fragment.getActivity().getSharedPreferences("orRecord", 0).edit();
                // Only orRecordPar is cleared; NoDriverCancelCallback clears orderReRecord in the
                // same orRecord file.
                editor.putString("orRecordPar", null);
                editor.commit();
                // Removing timeoutRunnable keeps the pending timeout from running after the
                // cancel.
                this.fragment.handler.removeCallbacks(this.fragment.timeoutRunnable);
                HomeFragment.orderStatusLayout.setVisibility(View.GONE);
                HomeFragment.orderDetailLayout.setVisibility(View.GONE);
                this.fragment.scrollView.setVisibility(View.VISIBLE);
                // The location button returns to its untranslated position.
                this.fragment.locationButton.setTranslationY(0.0f);
                this.fragment.bottomPanel.setVisibility(View.GONE);
                this.fragment.homeTopView.setVisibility(View.VISIBLE);
                for (TopMenuBaseFragment topMenuBaseFragment : this.fragment.topMenuFragments) {
                    topMenuBaseFragment.restTvDestination();
                }
                this.fragment.hotlineImage.setVisibility(View.VISIBLE);
                this.fragment.menuView.setVisibility(View.VISIBLE);
                this.fragment.resetOrderPanel();
                this.fragment.setOrderLayout(1);
                this.fragment.hideOrderDetail();
                String recalculate = ResponseParser.getInstance().getValue(res, "art_failure");
                // When the server reports "art_failure" as "true", a fresh request is sent after
                // the reset.
                if (recalculate != null && recalculate.equals("true")) {
                    this.fragment.sendRequest(null, null);
                }
                // applyAward(null) is called in both the 200 and 203 branches.
                this.fragment.applyAward(null);
                // Messages 7 and 33 are removed separately, so a failure on one does not skip the
                // other.
                try {
                    this.fragment.handler.removeMessages(7);
                } catch (Exception e) {
                }
                try {
                    this.fragment.handler.removeMessages(33);
                } catch (Exception e2) {
                }
                this.fragment.setRideLayoutOn();
                this.fragment.setLocateMode(0);
                this.fragment.clearOrderFields();
                this.fragment.getCarInfo(0);
                // Centres on latitude and longitude, whereas NoDriverCancelCallback uses
                // lastLatitude and lastLongitude.
                this.fragment.moveMapTo(new LatLng(this.fragment.latitude, this.fragment.longitude));
                msg = ResponseParser.getInstance().getValue(res, "msg");
                // The 200, 203 and 204 branches use showToast, while an unknown code calls
                // ToastUtil directly.
                this.fragment.showToast(msg);
            } else if (code == 203) {
                msg = ResponseParser.getInstance().getValue(res, "msg");
                this.fragment.getResult(res, true, false);
                this.fragment.showToast(msg);
                this.fragment.applyAward(null);
                try {
                    // 203 removes only message 7, so message 33 stays queued.
                    this.fragment.handler.removeMessages(7);
                } catch (Exception e3) {
                }
                this.fragment.setRideLayoutOn();
                this.fragment.setLocateMode(0);
                // 203 ends with clickLocationBtn instead of getCarInfo and moveMapTo, so cars are
                // not reloaded on this path.
                this.fragment.clickLocationBtn();
            } else if (code == 204) {
                msg = ResponseParser.getInstance().getValue(res, "msg");
                this.fragment.showToast(msg);
                // 204 drops the order through cancelOrderLocal instead of the step-by-step reset
                // of 200, and the orRecord preferences are not touched.
                this.fragment.cancelOrderLocal();
                this.fragment.setRideLayoutOn();
                this.fragment.setLocateMode(0);
                this.fragment.resetMapView();
                this.fragment.clickLocationBtn();
                this.fragment.getCarInfo(0);
                this.fragment.moveMapTo(new LatLng(this.fragment.latitude, this.fragment.longitude));
                try {
                    // 204 removes only message 33, so message 7 stays queued.
                    this.fragment.handler.removeMessages(33);
                } catch (Exception e4) {
                }
            } else {
                msg = ResponseParser.getInstance().getValue(res, "msg");
                // Other codes change no state, and the order stays as it was.
                ToastUtil.show(this.fragment.getActivity(), msg, 1);
            }
        }
    }
}
