/*
 * Asks for a nickname and posts it with the uid from the extras and the encoded token. On code 200
 * the name is saved in preferences and the screen closes. When the screen was opened after a
 * login, it also sets the is_exit flag and calls closeAllPages before finishing. A non-200 answer
 * shows the server's message and a network failure shows a generic error; both leave the screen
 * open for another try.
 */
package com.dralelia.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dralelia.android.R;
import com.dralelia.model.crypto.TokenManager;
import com.dralelia.model.parse.ResponseParser;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Sets the nickname of a user who has none (extras "Uid" and, right after login, "isLogin"). Once
 * the server has it, it is kept in the "user_id" preferences; after a login the pages close as
 * after any login.
 */
public class RegistNameActivity extends BaseActivity {

    private EditText nameInput;
    private String uid;
    private boolean isLogin;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_regist_name;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initData() {
        // The uid comes from the extra rather than getUid(), while the token still comes from
        // getToken().
        uid = getIntent().getStringExtra("Uid");
        // isLogin is false when the extra is absent.
        isLogin = getIntent().getBooleanExtra("isLogin", false);
    }

    @Override
    protected void onAfterInit() {
    }

    @Override
    protected void initViews() {
        nameInput = (EditText) findViewById(R.id.regist_name_input);
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.regist_name_back).setOnClickListener(clickListener);
        findViewById(R.id.regist_name_save).setOnClickListener(clickListener);
    }

    @Override
    protected void onViewClick(View v) {
        if (v.getId() == R.id.regist_name_back) {
            finishPage();
            return;
        }
        // Leading and trailing spaces are removed, so a name made only of spaces is rejected as
        // empty.
        final String nickname = nameInput.getText().toString().trim();
        if (nickname.equals("")) {
            showToast("请输入昵称");
            return;
        }
        AjaxParams params = new AjaxParams();
        params.put("p_id", uid);
        params.put("token", TokenManager.getInstance().encode(getToken()));
        params.put("nickname", nickname);
        showLoading();
        sendRequest("https://api.example/xxx/index.php/Sectionpa_v_1/user/setUserInfo", params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                hideLoading();
                if (ResponseParser.getInstance().getCode(t) != 200) {
                    showToast(ResponseParser.getInstance().getMessage(t));
                    return;
                }
                // Written only after the server accepts the name, so preferences never hold a name
                // the server refused.
                getSharedPreferences("user_id", Context.MODE_PRIVATE).edit().putString("nickName", nickname).commit();
                if (isLogin) {
                    // The flag is committed before closeAllPages, so it is stored before the pages
                    // close.
                    getSharedPreferences("is_exit", Context.MODE_PRIVATE).edit().putBoolean("is_exit", true).commit();
                    closeAllPages();
                }
                // finishPage runs in both cases, after closeAllPages as well.
                finishPage();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                hideLoading();
                showToast(getString(R.string.operation_failed));
            }
        });
    }
}
