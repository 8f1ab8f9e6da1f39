/*
 * Lets the user pick one of three saved quick addresses (home, work, common) and hands it back to
 * the calling screen, and also keeps a local address history. onCreate hides the title bar,
 * registers the activity with MyApplication, and creates the preferences, the loading dialog and
 * an Afinal-backed requester. It then tints the status bar and calls the subclass's initLayout.
 * onAddressSelected returns the chosen slot with result code 171, opens CommonAddressActivity for
 * the special value "96166", or sends a logged-out user to LoginActivity. When the slot is empty
 * it asks the server for the user's addresses, and the response callback fills the shared address
 * and coordinate fields and copies them into the "getuserInfoAddr" preferences. History entries
 * are HisRecordBean rows in a FinalDb table, saved newest-last and read newest-first.
 */
package com.dralelia.android.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dralelia.android.R;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.customControls.LoadingDialog2;
import com.dralelia.android.http.AfinalRequestManager;
import com.dralelia.android.http.ApiRequester;
import com.dralelia.control.check.LoginChecker;
import com.dralelia.control.util.StatusBarUtil;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.entity.HisRecordBean;
import com.dralelia.model.parse.ResponseParser;
import com.dralelia.model.crypto.TokenManager;

import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * TargetApi(21) only quiets lint for newer calls; setupStatusBar still branches on SDK_INT at
 * runtime, so older devices take their own paths.
 */
@TargetApi(21)
public abstract class AddressBaseActivity extends Activity {
    protected SharedPreferences prefs;
    protected LinearLayout homeLayout;
    protected LinearLayout workLayout;
    protected LinearLayout commonLayout;
    protected LoadingDialog2 loadingDialog;
    /**
     * Each slot keeps an address plus a coordinate string in the form "lat_lon", for example
     * "31.2_121.5". The user-info callback fills both, and onAddressSelected returns a slot only
     * when both are non-empty.
     */
    protected String homeAddr;
    protected String workAddr;
    protected String commonAddr;
    protected String homeCoord;
    protected String workCoord;
    protected String commonCoord;
    protected ApiRequester requester;
    /**
     * Passed to startActivityForResult when CommonAddressActivity is opened, so the same value
     * comes back in onActivityResult for that screen.
     */
    protected final int addrRequestCode = 150;
    protected final int resultRequestCode = 155;
    /**
     * Sent as the "City" extra to CommonAddressActivity; it is not assigned in this class, so it
     * stays null unless a subclass sets it.
     */
    protected String city;

    @TargetApi(19)
    private void setTranslucent(Activity act, boolean on) {
        Window win = act.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Runs from onCreate before initLayout, so the dialog, the requester and the status bar setup
     * are ready when the subclass builds its views.
     */
    private void initFields() {
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        loadingDialog = new LoadingDialog2(this, getString(R.string.loading));
        requester = new AfinalRequestManager(this);
        setupStatusBar();
    }

    /**
     * Does nothing, and shows nothing, unless the user is logged in and a non-empty uid is stored.
     * The token is optional: it is sent encoded by TokenManager only when present. The loading
     * dialog shown here is hidden by the callback on both success and failure.
     */
    private void fetchUserInfo() {
        if (LoginChecker.getInstance(this).isLoggedIn()) {
            String userId = getSharedPreferences("user_id", 0).getString("uid", null);
            if (userId != null && !userId.equals("")) {

                String token = getToken();

                AjaxParams params = new AjaxParams();
                params.put("p_id", userId);
                if (token != null && !token.equals(""))
                    params.put("token", TokenManager.getInstance().encode(token));

                showLoading();
                requestApi("https://api.example/xxx/index.php/Sectionpa_v_1/user/getUserInfo", params, callback);
            }
        }
    }

    /**
     * Handles the getUserInfo response. Code 200 updates the three slots from the "data" object.
     * Code 204 shows the server's message. Any other code only hides the dialog and leaves the
     * fields as they were.
     */
    private AjaxCallBack<String> callback = new AjaxCallBack<String>() {
        @Override
        public void onSuccess(String t) {
            super.onSuccess(t);

            hideLoading();

            int respCode = ResponseParser.getInstance().getCode(t);

            if (respCode == 200) {
                String data = ResponseParser.getInstance().getValue(t, "data");


                // The server names the work slot "com_*" and the common slot "common_*", while the
                // prefs keys use "workAddr"/"coordinateWork" and "commonAddr"/"coordinateComm".
                String homeAddr = ResponseParser.getInstance().getValue(data, "home_addr");
                String workAddr = ResponseParser.getInstance().getValue(data, "com_addr");
                String commonAddr = ResponseParser.getInstance().getValue(data, "common_addr");

                String home_lat = ResponseParser.getInstance().getValue(data, "home_lat");
                String home_lon = ResponseParser.getInstance().getValue(data, "home_lon");
                String com_lat = ResponseParser.getInstance().getValue(data, "com_lat");
                String com_lon = ResponseParser.getInstance().getValue(data, "com_lon");
                String common_lat = ResponseParser.getInstance().getValue(data, "common_lat");
                String common_lon = ResponseParser.getInstance().getValue(data, "common_lon");


                // Each slot is handled in one of three ways. A real address sets both fields and
                // both prefs keys. The literal text "null" clears the address field and removes
                // the prefs key, because putString with null acts as remove. A missing or empty
                // value leaves that slot untouched. For example, home_lat "31.2" and home_lon
                // "121.5" store "31.2_121.5".
                SharedPreferences sp = getSharedPreferences("getuserInfoAddr", 0);
                SharedPreferences.Editor editor = sp.edit();
                if (homeAddr != null && !homeAddr.equals("") && !homeAddr.equals("null")) {
                    AddressBaseActivity.this.homeAddr = homeAddr;
                    homeCoord = home_lat + "_" + home_lon;
                    editor.putString("homeAddr", homeAddr);
                    editor.putString("coordinateHome", home_lat + "_" + home_lon);
                } else if (homeAddr != null && homeAddr.equals("null")) {
                    AddressBaseActivity.this.homeAddr = null;
                    homeCoord = home_lat + "_" + home_lon;
                    editor.putString("homeAddr", null);
                    editor.putString("coordinateHome", home_lat + "_" + home_lon);
                }
                if (workAddr != null && !workAddr.equals("") && !workAddr.equals("null")) {
                    AddressBaseActivity.this.workAddr = workAddr;
                    workCoord = com_lat + "_" + com_lon;
                    editor.putString("workAddr", workAddr);
                    editor.putString("coordinateWork", com_lat + "_" + com_lon);
                } else if (workAddr != null && workAddr.equals("null")) {
                    AddressBaseActivity.this.workAddr = null;
                    workCoord = com_lat + "_" + com_lon;
                    editor.putString("workAddr", null);
                    editor.putString("coordinateWork", com_lat + "_" + com_lon);
                }
                if (commonAddr != null && !commonAddr.equals("") && !commonAddr.equals("null")) {
                    AddressBaseActivity.this.commonAddr = commonAddr;
                    commonCoord = common_lat + "_" + common_lon;
                    editor.putString("commonAddr", commonAddr);
                    editor.putString("coordinateComm", common_lat + "_" + common_lon);
                } else if (commonAddr != null && commonAddr.equals("null")) {
                    AddressBaseActivity.this.commonAddr = null;
                    commonCoord = common_lat + "_" + common_lon;
                    editor.putString("commonAddr", null);
                    editor.putString("coordinateComm", common_lat + "_" + common_lon);
                }
                // commit writes synchronously; the confirmation toast is shown even when none of
                // the three slots changed.
                editor.commit();
                ToastUtil.show(getActivity(), "快捷地址数据已更新", 1);
            } else if (respCode == 204) {
                showToast(ResponseParser.getInstance().getMessage(t));
            }
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String errorMsg) {
            super.onFailure(t, errorNo, errorMsg);
            hideLoading();
        }
    };

    /**
     * Called from onCreate after initFields and before super.onCreate.
     */
    protected abstract void initLayout();

    @SuppressLint("InflateParams")
    protected void onAddressSelected(int addrType, boolean isEndAddr) {
        String userId = getUid();
        if (userId != null && !userId.equals("")) {
            switch (addrType) {
                case 1:
                    if (homeAddr != null && homeCoord != null
                            && !homeAddr.equals("") && !homeCoord.equals("")) {
                        // An address equal to "96166" opens CommonAddressActivity for this slot
                        // instead of returning it; the slot goes as the string extra "Type" and
                        // also as the int extra "addrType".
                        if (homeAddr.equals("96166")) {
                            Intent intent = new Intent(getActivity(),
                                    CommonAddressActivity.class);
                            intent.putExtra("Type", "1");
                            intent.putExtra("City", city);
                            intent.putExtra("addrType", 1);
                            startActivityForResult(intent, addrRequestCode);
                        } else {
                            Intent intent2 = new Intent();
                            intent2.putExtra("tvHomeAddr", homeAddr);
                            intent2.putExtra("tvWorkAddr", workAddr);
                            intent2.putExtra("tvCommonAddr", commonAddr);
                            intent2.putExtra("coordinateHome", homeCoord);
                            intent2.putExtra("coordinateWork", workCoord);
                            intent2.putExtra("coordinateComm", commonCoord);
                            intent2.putExtra("isEndAddr", isEndAddr);
                            intent2.putExtra("addrType", 1);
                            // The result holds every slot, not only the chosen one, with addrType
                            // naming the pick; callers must match result code 171. The page is
                            // closed through MyApplication rather than by calling finish directly.
                            setResult(171, intent2);
                            MyApplication.getInstance().finishActivity(getActivity());
                        }
                    } else {
                        // Nothing is returned on this tap; once the callback has filled the
                        // fields, the user has to choose the slot again.
                        fetchUserInfo();
                    }
                    break;
                case 2:
                    if (workAddr != null && workCoord != null
                            && !workAddr.equals("") && !workCoord.equals("")) {
                        if (workAddr.equals("96166")) {
                            Intent intent = new Intent(getActivity(),
                                    CommonAddressActivity.class);
                            intent.putExtra("Type", "2");
                            intent.putExtra("City", city);
                            intent.putExtra("addrType", 2);
                            startActivityForResult(intent, addrRequestCode);
                        } else {
                            Intent intent3 = new Intent();
                            intent3.putExtra("tvHomeAddr", homeAddr);
                            intent3.putExtra("tvWorkAddr", workAddr);
                            intent3.putExtra("tvCommonAddr", commonAddr);
                            intent3.putExtra("coordinateHome", homeCoord);
                            intent3.putExtra("coordinateWork", workCoord);
                            intent3.putExtra("coordinateComm", commonCoord);
                            intent3.putExtra("isEndAddr", isEndAddr);
                            intent3.putExtra("addrType", 2);
                            setResult(171, intent3);
                            MyApplication.getInstance().finishActivity(getActivity());
                        }
                    } else {
                        fetchUserInfo();
                    }
                    break;
                case 3:
                    if (commonAddr != null && commonCoord != null
                            && !commonAddr.equals("") && !commonCoord.equals("")) {
                        if (commonAddr.equals("96166")) {
                            Intent intent = new Intent(getActivity(),
                                    CommonAddressActivity.class);
                            intent.putExtra("Type", "3");
                            intent.putExtra("City", city);
                            intent.putExtra("addrType", 3);
                            startActivityForResult(intent, addrRequestCode);
                        } else {
                            Intent intent4 = new Intent();
                            intent4.putExtra("tvHomeAddr", homeAddr);
                            intent4.putExtra("tvWorkAddr", workAddr);
                            intent4.putExtra("tvCommonAddr", commonAddr);
                            intent4.putExtra("coordinateHome", homeCoord);
                            intent4.putExtra("coordinateWork", workCoord);
                            intent4.putExtra("coordinateComm", commonCoord);
                            intent4.putExtra("isEndAddr", isEndAddr);
                            intent4.putExtra("addrType", 3);
                            setResult(171, intent4);
                            MyApplication.getInstance().finishActivity(getActivity());
                        }
                    } else {
                        fetchUserInfo();
                    }
                    break;
            }
        } else {
            // The login screen is started without a request code, so the selection does not resume
            // after login.
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    protected void showToast(String msg) {
        ToastUtil.show(this, msg, 1);
    }

    /**
     * Deletes any row with the same address and detAddress before saving, so saving a place again
     * gives it a new row. loadHisRecords, sorting by id descending, then shows that place first.
     */
    protected void saveHisRecord(String address, double lat, double lon,
                                 String detAddr) {
        HisRecordBean record = new HisRecordBean();
        record.setAddress(address);
        record.setLat(lat);
        record.setLng(lon);
        record.setDetAddress(detAddr);
        FinalDb db = FinalDb.create(this);
        // Quotes are doubled so the values stay SQL string literals
        String safeAddress = address == null ? null : address.replace("'", "''");
        String safeDetAddr = detAddr == null ? null : detAddr.replace("'", "''");
        // For example, the address Baker's Row appears in the clause as 'Baker''s Row'.
        db.deleteByWhere(HisRecordBean.class, "address ='" + safeAddress
                + "' and detAddress ='" + safeDetAddr + "'");
        db.save(record);
    }

    /**
     * Delegates to the requester built in initFields, so it works only after onCreate has run.
     */
    protected void requestApi(String url, AjaxParams params,
                              AjaxCallBack callback) {
        requester.request(url, params, callback);
    }

    protected void setupStatusBar() {

        // API 22 and above colours the status bar natively. API 19 to 21, including 21 itself,
        // uses a translucent bar with a SystemBarTintManager view behind it. Older levels call
        // StatusBarUtil and then apply the same tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Window window = getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            View decor = getWindow().getDecorView();
            // LAYOUT_FULLSCREEN lets content draw under the status bar, so layouts have to reserve
            // the top inset themselves.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            // setStatusBarColor has an effect only with this flag set and FLAG_TRANSLUCENT_STATUS
            // cleared, which is why both happen first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(getResources().getColor(R.color.color_title_bar));
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            setTranslucent(this, true);
            com.readystatesoftware.systembartint.SystemBarTintManager tintManager = new com.readystatesoftware.systembartint.SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.color_title_bar);
        } else {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.color_title_bar));
            setTranslucent(this, true);
            com.readystatesoftware.systembartint.SystemBarTintManager tintManager = new com.readystatesoftware.systembartint.SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.color_title_bar);
        }
    }

    /**
     * Returns every stored record with the highest id first; there is no limit on the number of
     * rows.
     */
    protected List<HisRecordBean> loadHisRecords() {
        FinalDb db = FinalDb.create(this);
        List<HisRecordBean> records = db.findAll(HisRecordBean.class, "id desc");
        return records;
    }

    /**
     * Does nothing before initFields has created the dialog.
     */
    protected void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.showDialog();
        }
    }

    protected void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
        }
    }

    /**
     * Lets anonymous callbacks and Intent constructors reach the activity without writing
     * AddressBaseActivity.this.
     */
    protected Activity getActivity() {
        return this;
    }

    /**
     * Reads the private "user_id" preferences file (mode 0); returns null when no uid was ever
     * stored.
     */
    protected String getUid() {
        return getSharedPreferences("user_id", 0).getString("uid", null);
    }

    protected String getToken() {
        return getSharedPreferences("user_id", 0).getString("token", null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().pushActivity(this);
        initFields();
        initLayout();
        super.onCreate(savedInstanceState);
    }
}
