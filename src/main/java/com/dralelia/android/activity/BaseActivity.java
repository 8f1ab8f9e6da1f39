/*
 * Base for the app's screens: onCreate sets the layout and then runs the subclass hooks in a fixed
 * order, and the class also offers shared helpers. If shouldInit allows it, onCreate hides the
 * title bar and sets the layout from getLayoutId, or calls initData(Bundle) when that id is 0. It
 * then registers the activity with MyApplication and runs initBase. initBase creates the three
 * requesters, the ResponseParser and the loading dialog, then calls initData, onAfterInit,
 * initViews and setListeners in that order and finally styles the status bar. The helpers cover
 * permission requests by code, loading images on the main thread, text spans, blocking alerts,
 * login and network checks, and closing pages through MyApplication.
 */
package com.dralelia.android.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.calsaren.dralelia.service.MqttService;
import com.dralelia.android.R;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.customControls.LoadingDialog2;
import com.dralelia.android.http.AfinalRequestManager;
import com.dralelia.android.http.ApiRequester;
import com.dralelia.android.http.DefaultRequester;
import com.dralelia.android.http.FallbackRequester;
import com.dralelia.control.listener.BannerItemListener;
import com.dralelia.control.check.LoginChecker;
import com.dralelia.control.util.ImageLoadCallback;
import com.dralelia.control.util.ImageLoader;
import com.dralelia.control.util.StatusBarUtil;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.parse.DataModel;
import com.dralelia.model.parse.ResponseParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Deprecation warnings are silenced for Resources.getColor and Build.VERSION.SDK used below.
 */
@SuppressWarnings("deprecation")
@TargetApi(21)
public abstract class BaseActivity extends Activity {

    /**
     * sendRequest uses afinalRequester and postRequest uses fallbackRequester; defaultRequester is
     * only exposed to subclasses.
     */
    public ApiRequester defaultRequester;
    public ApiRequester afinalRequester;
    public ApiRequester fallbackRequester;
    public DataModel dataModel;

    private SharedPreferences prefs;
    private SharedPreferences userPrefs;

    private LoadingDialog2 loadingDialog;

    /**
     * 2 * 1000 gives 2000 milliseconds; it is not read in this class.
     */
    protected int delayMillis = 2 * 1000;

    /**
     * Read at the very end of initBase, so a subclass can turn it off in a field initializer or in
     * any hook up to setListeners.
     */
    protected boolean statusBarEnabled = true;

    protected abstract void setListeners();

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void onAfterInit();

    protected abstract void initData(Bundle savedInstanceState);

    /**
     * Runs first in initBase, before the preferences, requesters and dialog exist, so it must not
     * use them.
     */
    protected void onInitAfterCreate(Bundle savedInstanceState) {

    }

    /**
     * Returning false skips everything after super.onCreate: no layout, no MyApplication
     * registration and no hooks.
     */
    protected boolean shouldInit() {
        return true;
    }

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
     * The requesters and dialog are created before initData, so initData can already send
     * requests. setListeners comes after initViews so the views it wires up exist.
     */
    private void initBase(Bundle savedInstanceState) {
        onInitAfterCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.edit();

        defaultRequester = new DefaultRequester(this);
        afinalRequester = new AfinalRequestManager(this);
        fallbackRequester = new FallbackRequester(this);

        dataModel = new ResponseParser();
        loadingDialog = new LoadingDialog2(this, getString(R.string.loading));
        initData();
        onAfterInit();
        initViews();
        setListeners();

        if (statusBarEnabled) {
            setupStatusBar();
        }
    }

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if (shouldInit()) {
            // The window feature has to be requested before setContentView, or the platform
            // throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (getLayoutId() != 0) {
                setContentView(getLayoutId());
            } else {
                // initData(Bundle) is called only when getLayoutId returns 0. Subclasses that have a
                // layout never receive it.
                initData(savedInstanceState);
            }
            // Registration follows the layout, so MyApplication tracks the page before any hook
            // runs.
            MyApplication.getInstance().pushActivity(this);
            initBase(savedInstanceState);
        }
    }

    /**
     * Applies the colour and a text size in pixels to the characters from start up to end.
     * SPAN_EXCLUSIVE_INCLUSIVE makes text inserted at end take the same style. For example,
     * buildSpan("Total 25", red, 40, 6, 8) styles only "25". A range outside the text makes
     * setSpan throw.
     */
    protected SpannableStringBuilder buildSpan(String text, int color, int size, int start, int end) {
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(text);
        ColorStateList mColorList = ColorStateList.valueOf(color);
        spanBuilder.setSpan(new TextAppearanceSpan(null, 0, size, mColorList, null), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spanBuilder;
    }

    protected abstract void onViewClick(View v);

    /**
     * Forwards clicks to onViewClick, so subclasses attach this one listener to their views and
     * switch on the view there.
     */
    protected BannerItemListener clickListener = new BannerItemListener() {

        @Override
        protected void handleClick(View v) {
            onViewClick(v);
        }
    };

    public void showToast(String msg) {
        ToastUtil.show(this, msg, 1);
    }

    // Shows a cached bitmap right away, otherwise sets the image once the loader delivers it
    public void loadImage(final ImageView view, String url) {
        // The loader returns a cached bitmap at once, or null while it fetches. Both the immediate
        // bitmap and the later callback are posted through uiHandler, so setImageBitmap runs on
        // the thread that created the activity.
        final Bitmap bitmap = new ImageLoader().loadBitmap(url, "tag2", new ImageLoadCallback() {
            @Override
            public void onImageLoaded(final Bitmap loaded, String imageUrl) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded != null) {
                            view.setImageBitmap(loaded);
                        }
                    }
                });
            }
        });
        if (bitmap != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (bitmap != null) {
                        view.setImageBitmap(bitmap);
                    }
                }
            });
        }
    }

    protected void sendRequest(String url, AjaxParams params, AjaxCallBack callBack) {
        afinalRequester.request(url, params, callBack);
    }

    /**
     * This goes through fallbackRequester, not afinalRequester. Use sendRequest to reach the
     * Afinal requester directly.
     */
    protected void postRequest(String url, AjaxParams params, AjaxCallBack callBack) {
        fallbackRequester.request(url, params, callBack);
    }

    private Handler handler = new Handler();

    /**
     * Created on the thread that builds the activity. handleMessage has no cases, so it is used
     * only for post.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                default:
                    break;
            }
        }
    };


    /**
     * Each code asks for one permission, and only when it is not yet granted. The same code comes
     * back in the permission result (for 126, write settings, from Android 6 in the activity result
     * of the system's page), and any other code does nothing.
     */
    public synchronized void requestPermission(int request) {
        if (request == 122) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(BaseActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, request);
            }
        } else if (request == 123) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(BaseActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request);
            }
        } else if (request == 125) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // With the permission already granted, MqttService starts at once; when it has to
                // be requested, nothing here starts the service.
                ActivityCompat.requestPermissions(BaseActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, request);
            } else {
                //订阅消息
                MqttService.actionStart(this);
            }
        } else if (request == 126) {
            // From Android 6 WRITE_SETTINGS cannot be granted by a runtime request, so the
            // system's settings page is opened instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.System.canWrite(this)) {
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName())), request);
                }
            } else if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_SETTINGS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(BaseActivity.this, new String[]{Manifest.permission.WRITE_SETTINGS}, request);
            }
        } else if (request == 127) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(BaseActivity.this, new String[]{Manifest.permission.CALL_PHONE}, request);
            }
        }
    }

    protected boolean isLoggedIn() {
        return LoginChecker.getInstance(this).isLoggedIn();
    }

    protected boolean isNetworkAvailable() {
        return LoginChecker.getInstance(this).isAvailable();
    }

    /** An alert that only OK closes; OK then calls the callback. */
    protected void showAlert(String message, final ActionCallback callback) {
        // The dialog cannot be cancelled, so OK is the only way out; the callback must not be null
        // or the tap throws.
        new AlertDialog.Builder(this).setMessage(message).setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onOK();
                    }
                }).show();
    }


    /**
     * Reads the serialized contact list from the app's private "contactlist" file.
     *
     * @return the Object from file, or null if it could not be read
     */
    public static Object readContactList() {

        // Opens the file through the application object, so it works without an activity. Any read
        // or class error is printed and null is returned.
        Object object = null;
        FileInputStream inputStream;
        ObjectInputStream objectInputStream;
        try {
            inputStream = MyApplication.getInstance()
                    .openFileInput("contactlist");
            objectInputStream = new ObjectInputStream(inputStream);
            object = objectInputStream.readObject();
            objectInputStream.close();
            System.out.println("read object success!");
        } catch (IOException e) {
            System.out.println("read object failed");
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return object;
    }

    protected void setupStatusBar() {

        // This is the same three-way SDK split as AddressBaseActivity; it is skipped entirely when
        // statusBarEnabled is false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Window window = getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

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

    public Context getContext() {
        return this;
    }

    /**
     * Also stores the "user_id" preferences in userPrefs; returns null when no uid is saved.
     */
    protected String getUid() {
        userPrefs = this.getSharedPreferences("user_id", 0);
        return userPrefs.getString("uid", null);
    }

    protected String getToken() {
        return this.getContext().getSharedPreferences("user_id", 0).getString("token", null);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();


    }

    /**
     * finishPage closes only this page through MyApplication. closeAllPages also asks
     * MyApplication to close every page except the main one.
     */
    public void finishPage() {
        MyApplication.getInstance().finishActivity(this);
    }

    public void closeAllPages() {
        MyApplication.getInstance().finishActivity(this);
        MyApplication.getInstance().finishAllExceptMain();
    }

    protected void overridePendingTransitionIfSupported() {
        // Build.VERSION.SDK is the API level as a string, so it is parsed before the comparison
        // with 5.
        if (Integer.valueOf(Build.VERSION.SDK) >= 5) {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

}
