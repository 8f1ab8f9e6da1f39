/*
 * Reuses the place picker of SelectPointActivity to set one quick address. initLayout turns the
 * Type extra into a slot, and that slot indexes the three key arrays and the title array.
 * onPointPicked then posts the chosen place to the server. Only a code 200 answer writes the name
 * and coordinate to preferences and closes the screen with RESULT_OK; any other answer, or a
 * network failure, leaves the screen open so the user can pick again.
 */
package com.dralelia.android.activity;

import android.content.SharedPreferences;

import com.dralelia.model.crypto.TokenManager;
import com.dralelia.model.entity.PositionBean;
import com.dralelia.model.parse.ResponseParser;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Sets one quick address (extra "Type": "1" home, "2" work, "3" common; "City" to search in): the
 * picked place is saved on the server and in the "getuserInfoAddr" preferences, then the caller
 * gets RESULT_OK.
 */
public class CommonAddressActivity extends SelectPointActivity {

    /**
     * The three arrays run in parallel and are indexed by slot: 0 is home, 1 is work and 2 is
     * common.
     */
    private static final String[] ADDR_KEYS = {"homeAddr", "workAddr", "commonAddr"};
    private static final String[] COORD_KEYS = {"coordinateHome", "coordinateWork", "coordinateComm"};
    private static final String[] TITLES = {"设置家的地址", "设置公司地址", "设置常用地址"};

    private int slot;

    @Override
    protected void initLayout() {
        super.initLayout();
        String type = getIntent().getStringExtra("Type");
        // Any Type other than "2" or "3", null included, falls back to slot 0, home.
        slot = "2".equals(type) ? 1 : "3".equals(type) ? 2 : 0;
        titleText.setText(TITLES[slot]);
        // Without a City extra, city keeps the value it had before.
        if (getIntent().getStringExtra("City") != null) {
            city = getIntent().getStringExtra("City");
        }
    }

    @Override
    protected void onPointPicked(final PositionBean place) {
        // Latitude and longitude are joined by an underscore, the form stored under the COORD_KEYS
        // entries.
        final String coordinate = place.getLat() + "_" + place.getLon();
        AjaxParams params = new AjaxParams();
        params.put("p_id", getUid());
        params.put("token", TokenManager.getInstance().encode(getToken()));
        // The server numbers slots from 1, so slot 0 is sent as "1", the same numbering as the
        // Type extra.
        params.put("type", String.valueOf(slot + 1));
        params.put("addr", place.getName());
        params.put("lat", String.valueOf(place.getLat()));
        params.put("lon", String.valueOf(place.getLon()));
        showLoading();
        requestApi("https://api.example/xxx/index.php/Sectionpa_v_1/user/setUserInfo", params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                hideLoading();
                // The server's message is shown whatever the code, before the 200 check.
                showToast(ResponseParser.getInstance().getMessage(t));
                if (ResponseParser.getInstance().getCode(t) != 200) {
                    return;
                }
                SharedPreferences.Editor editor = getSharedPreferences("getuserInfoAddr", 0).edit();
                editor.putString(ADDR_KEYS[slot], place.getName());
                editor.putString(COORD_KEYS[slot], coordinate);
                // commit writes synchronously, so the caller finds the new values as soon as it
                // gets RESULT_OK.
                editor.commit();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                hideLoading();
                showToast("保存失败，请重试");
            }
        });
    }
}
