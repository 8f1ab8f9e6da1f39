/*
 * Builds the drawer. It fills the name and phone from the user_id preferences and shows the
 * sidebar ad given through setAdInfo. It opens TriprecorderActivity through the activity, so the
 * result returns to MainActivity. setUserInfo and setAdInfo may be called before the view exists,
 * and then they do nothing. requestUserInfo fetches the nickname, saves it in the same preferences
 * and redraws; it also reads uid and token from there for the request.
 */
package com.dralelia.android.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.activity.TriprecorderActivity;
import com.dralelia.android.http.AfinalRequestManager;
import com.dralelia.model.crypto.TokenManager;
import com.dralelia.model.entity.NavigationImgBean;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * The drawer: who is signed in, the sidebar ad with the charge text, and the trip history, which
 * answers MainActivity's request 8738 when an unpaid trip is paid.
 */
public class MenuFragment extends Fragment {
    private TextView nameText, phoneText, chargeText;
    private ImageView adImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        nameText = (TextView) view.findViewById(R.id.tv_menu_name);
        phoneText = (TextView) view.findViewById(R.id.tv_menu_phone);
        chargeText = (TextView) view.findViewById(R.id.tv_menu_charge);
        adImage = (ImageView) view.findViewById(R.id.iv_menu_ad);
        // The ad click reuses MainBannerClickListener, which reads the link from the
        // NavigationImgBean that setAdInfo stores in this image's tag.
        adImage.setOnClickListener(new MainBannerClickListener((MainActivity) getActivity()));
        view.findViewById(R.id.tv_menu_trips).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from the activity rather than the fragment, so request 8738 is answered
                // in the activity's onActivityResult.
                getActivity().startActivityForResult(new Intent(getActivity(), TriprecorderActivity.class), 8738);
            }
        });
        // Filled at creation, so the drawer shows any saved user before requestUserInfo replies.
        setUserInfo();
        return view;
    }

    /** Shows the signed-in user from the "user_id" preferences. */
    public void setUserInfo() {
        // nameText is null until onCreateView runs, so early calls return without reading
        // preferences.
        if (nameText == null) {
            return;
        }
        SharedPreferences user = getActivity().getSharedPreferences("user_id", 0);
        nameText.setText(user.getString("nickName", ""));
        phoneText.setText(user.getString("us_phone", ""));
    }

    public void setAdInfo(NavigationImgBean sidebarAd, String charge) {
        // Before the view exists, the ad and charge are dropped, not kept for later.
        if (adImage == null) {
            return;
        }
        // A null charge clears the text, and a null ad hides the image.
        chargeText.setText(charge == null ? "" : charge);
        adImage.setVisibility(sidebarAd == null ? View.GONE : View.VISIBLE);
        if (sidebarAd != null) {
            adImage.setTag(sidebarAd);
            FinalBitmap.create(getActivity()).display(adImage, sidebarAd.getImg());
        }
    }

    /** Asks the server for the user's record and shows the nickname it holds. */
    public void requestUserInfo() {
        SharedPreferences user = getActivity().getSharedPreferences("user_id", 0);
        AjaxParams params = new AjaxParams();
        params.put("p_id", user.getString("uid", ""));
        // The stored token goes through TokenManager.encode before sending; a missing uid or token
        // is sent as an empty string.
        params.put("token", TokenManager.getInstance().encode(user.getString("token", "")));
        new AfinalRequestManager(getActivity()).post(HomeFragment.HOST + "Sectionpa_v_1/user/getUserInfo", params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                // Only the nickname is taken from data; the phone shown stays the stored one.
                JSONObject data = HomeFragment.json(t).optJSONObject("data");
                // getActivity() is checked because the reply can arrive after the fragment is
                // detached; a reply without data changes nothing.
                if (data != null && getActivity() != null) {
                    // commit finishes writing before setUserInfo reads the nickname back.
                    getActivity().getSharedPreferences("user_id", 0).edit().putString("nickName", data.optString("nickname", "")).commit();
                    setUserInfo();
                }
            }
        });
    }
}
