/*
 * Applies the user's saved addresses from the server to HomeFragment and the "getuserInfoAddr"
 * preferences. bindData runs first on every outcome. On code 200, the home, work and common slots
 * are each read from the payload. If dialogLayout exists, each slot sets its dialog icon under one
 * set of value rules; otherwise it is stored quietly under another. Code 201 shows the parser's
 * error message, and 204 clears the session and returns to the main screen. Each slot updates the
 * fragment's address and coordinate fields together with the matching preference keys.
 */
package com.dralelia.android.fragment;

import android.content.SharedPreferences;
import android.widget.RelativeLayout;

import com.dralelia.android.R;
import com.dralelia.model.parse.ResponseParser;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Handles the user-address response. It fills the home, work and common fields, stores them in the
 * "getuserInfoAddr" preferences and sets the dialog icons.
 */
class UserAddressCallback extends AjaxCallBack {
    final HomeFragment fragment;

    UserAddressCallback(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        // On failure the view is still bound, using whatever address fields the fragment already
        // holds.
        super.onFailure(t, errorNo, strMsg);
        // bindData runs on failure and before any parsing on success, so the view is bound even
        // when the response has no addresses.
        this.fragment.bindData();
    }

    @Override
    public void onSuccess(Object obj) {
        // super.onSuccess runs before the cast, and the response must be a String for the cast
        // that follows.
        super.onSuccess(obj);
        String res = (String) obj;
        this.fragment.bindData();
        // Codes other than 200, 201 and 204 do nothing after bindData.
        int code = ResponseParser.getInstance().getCode(res);
        if (code == 200) {
            // Every slot's fields are read from this payload string, not from res.
            String dataobj = ResponseParser.getInstance().getValue(res, "data");
            String homeAddr = ResponseParser.getInstance().getValue(dataobj, "home_addr");
            String comAddr = ResponseParser.getInstance().getValue(dataobj, "com_addr");
            String commonAddr = ResponseParser.getInstance().getValue(dataobj, "common_addr");
            // All six coordinates are read up front, whether or not their address ends up being
            // used.
            String home_lat = ResponseParser.getInstance().getValue(dataobj, "home_lat");
            String home_lon = ResponseParser.getInstance().getValue(dataobj, "home_lon");
            String com_lat = ResponseParser.getInstance().getValue(dataobj, "com_lat");
            String com_lon = ResponseParser.getInstance().getValue(dataobj, "com_lon");
            String common_lat = ResponseParser.getInstance().getValue(dataobj, "common_lat");
            String common_lon = ResponseParser.getInstance().getValue(dataobj, "common_lon");
            // Nothing is stored after the activity is detached, because the preferences come from
            // the activity.
            if (this.fragment.getActivity() != null) {
                SharedPreferences.Editor edit = this.fragment.getActivity().getSharedPreferences("getuserInfoAddr", 0).edit();
                // dialogLayout decides which value rules apply, and the two branches treat "96166"
                // differently.
                if (this.fragment.dialogLayout != null) {
                    // All three layouts must exist in dialogLayout, since each one gets a
                    // background in every case.
                    RelativeLayout showHomeAddressLayout = (RelativeLayout) this.fragment.dialogLayout.findViewById(R.id.show_home_address_edit_layout);
                    RelativeLayout showWorkAddressLayout = (RelativeLayout) this.fragment.dialogLayout.findViewById(R.id.show_work_address_edit_layout);
                    RelativeLayout showCommonAddressLayout = (RelativeLayout) this.fragment.dialogLayout.findViewById(R.id.show_common_address_edit_layout);
                    // Null, empty, "96166" and "null" all get the plain edit icon. "96166" and
                    // "null" are still stored, so the click handler opens the editor rather than
                    // reloading.
                    if (homeAddr == null || homeAddr.equals("") || homeAddr.equals("96166") || homeAddr.equals("null")) {
                        // A null or empty address writes nothing, so the field and stored keys
                        // from an earlier response remain.
                        if (homeAddr != null && (homeAddr.equals("96166") || homeAddr.equals("null"))) {
                            this.fragment.homeAddress = homeAddr;
                            // Coordinates are stored as lat + "_" + lon, e.g. "30.5_114.3". A
                            // missing lat gives "null_114.3".
                            this.fragment.homeCoordinate = home_lat + "_" + home_lon;
                            edit.putString("homeAddr", homeAddr);
                            edit.putString("coordinateHome", home_lat + "_" + home_lon);
                        }
                        // Example: for "null", the value and coordinates are stored and this plain
                        // icon shows; for "", nothing is stored and the same icon shows.
                        showHomeAddressLayout.setBackgroundDrawable(this.fragment.getActivity().getResources().getDrawable(R.drawable.icon_home_edit));
                    } else {
                        // A real address updates the field, the coordinate and both preference
                        // keys, and gets the _show icon.
                        this.fragment.homeAddress = homeAddr;
                        this.fragment.homeCoordinate = home_lat + "_" + home_lon;
                        edit.putString("homeAddr", homeAddr);
                        edit.putString("coordinateHome", home_lat + "_" + home_lon);
                        showHomeAddressLayout.setBackgroundDrawable(this.fragment.getActivity().getResources().getDrawable(R.drawable.icon_home_edit_show));
                    }
                    // The work slot follows the home rules: com_addr goes to workAddress and to
                    // the keys "workAddr" and "coordinateWork".
                    if (comAddr == null || comAddr.equals("") || comAddr.equals("96166") || comAddr.equals("null")) {
                        if (comAddr != null && (comAddr.equals("96166") || comAddr.equals("null"))) {
                            this.fragment.workAddress = comAddr;
                            this.fragment.workCoordinate = com_lat + "_" + com_lon;
                            edit.putString("workAddr", comAddr);
                            edit.putString("coordinateWork", com_lat + "_" + com_lon);
                        }
                        showWorkAddressLayout.setBackgroundDrawable(this.fragment.getActivity().getResources().getDrawable(R.drawable.icon_work_edit));
                    } else {
                        this.fragment.workAddress = comAddr;
                        this.fragment.workCoordinate = com_lat + "_" + com_lon;
                        edit.putString("workAddr", comAddr);
                        edit.putString("coordinateWork", com_lat + "_" + com_lon);
                        showWorkAddressLayout.setBackgroundDrawable(this.fragment.getActivity().getResources().getDrawable(R.drawable.icon_work_edit_show));
                    }
                    // The common slot follows the same rules, writing "commonAddr" and
                    // "coordinateComm".
                    if (commonAddr == null || commonAddr.equals("") || commonAddr.equals("96166") || commonAddr.equals("null")) {
                        if (commonAddr != null && (commonAddr.equals("96166") || commonAddr.equals("null"))) {
                            this.fragment.commonAddress = commonAddr;
                            this.fragment.commonCoordinate = common_lat + "_" + common_lon;
                            edit.putString("commonAddr", commonAddr);
                            edit.putString("coordinateComm", common_lat + "_" + common_lon);
                        }
                        showCommonAddressLayout.setBackgroundDrawable(this.fragment.getActivity().getResources().getDrawable(R.drawable.icon_common_edit));
                    } else {
                        this.fragment.commonAddress = commonAddr;
                        this.fragment.commonCoordinate = common_lat + "_" + common_lon;
                        edit.putString("commonAddr", commonAddr);
                        edit.putString("coordinateComm", common_lat + "_" + common_lon);
                        showCommonAddressLayout.setBackgroundDrawable(this.fragment.getActivity().getResources().getDrawable(R.drawable.icon_common_edit_show));
                    }
                } else {
                    // Without the dialog, "96166" counts as a valid address and is stored. Null,
                    // empty and "null" are skipped.
                    if (homeAddr != null && !homeAddr.equals("") && !homeAddr.equals("null")) {
                        // Example: homeAddr "96166" is stored here with its coordinates, while
                        // "null" or "" leaves home untouched.
                        this.fragment.homeAddress = homeAddr;
                        this.fragment.homeCoordinate = home_lat + "_" + home_lon;
                        edit.putString("homeAddr", homeAddr);
                        edit.putString("coordinateHome", home_lat + "_" + home_lon);
                    }
                    if (comAddr != null && !comAddr.equals("") && !comAddr.equals("null")) {
                        this.fragment.workAddress = comAddr;
                        this.fragment.workCoordinate = com_lat + "_" + com_lon;
                        edit.putString("workAddr", comAddr);
                        edit.putString("coordinateWork", com_lat + "_" + com_lon);
                    }
                    // Each slot is checked on its own, so a slot that fails its check leaves the
                    // others unaffected.
                    if (commonAddr != null && !commonAddr.equals("") && !commonAddr.equals("null")) {
                        this.fragment.commonAddress = commonAddr;
                        this.fragment.commonCoordinate = common_lat + "_" + common_lon;
                        edit.putString("commonAddr", commonAddr);
                        edit.putString("coordinateComm", common_lat + "_" + common_lon);
                    }
                }
                // Commit happens once, after all three slots are written.
                edit.commit();
            }
        } else if (code == 201) {
            // Code 201 only shows the parser's error message; no fields or preferences change.
            this.fragment.showToast(ResponseParser.getInstance().getErrorMsg(res));
        } else if (code == 204) {
            // Code 204 writes no address data; it only ends the session and shows the main screen.
            this.fragment.clearUserSession();
            this.fragment.showMainScreen();
        }
    }
}
