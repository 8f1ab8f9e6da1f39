/*
 * Hosts the main screen: a home fragment and a side-menu fragment inside a drawer, an
 * auto-scrolling banner pager, and the app-update and advertise checks. Startup runs initViews,
 * which reads the intent extras, asks the server for banners and either shows an update the caller
 * already found or starts checkUpdateApp. checkUpdateApp leads to updateCallback, then
 * checkAppUpdate, which opens UpdateAppActivity or the update dialog when a newer version exists
 * and otherwise runs checkAdvertise. Banner auto-scroll is one chain of uiHandler message 4, so
 * setBanners, the touch listener, pauseAutoScroll and onDestroy all remove pending 4s before
 * posting. Permission results chain through codes 123 to 127, and onActivityResult sends picked
 * contacts, fee results and car types to homeFragment.
 */
package com.dralelia.android.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.district.DistrictItem;
import com.amap.api.services.district.DistrictResult;
import com.amap.api.services.district.DistrictSearch;
import com.amap.api.services.district.DistrictSearchQuery;
import com.calsaren.dralelia.service.MqttService;
import com.dralelia.android.R;
import com.dralelia.android.activity.update.UpdateAppActivity;
import com.dralelia.android.adapter.BannerPagerAdapter;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.customControls.LoadingDialog;
import com.dralelia.android.http.AfinalRequestManager;
import com.dralelia.control.util.ImageLoader;
import com.dralelia.android.view.ActivityCallback;
import com.dralelia.android.view.widget.RoundImageView;
import com.dralelia.control.download.DownloadConfig;
import com.dralelia.control.listener.BannerItemListener;
import com.dralelia.control.check.LoginChecker;
import com.dralelia.model.entity.AllServicesEvent;
import com.dralelia.model.entity.CarType;
import com.dralelia.model.entity.NavigationImgBean;
import com.dralelia.model.parse.ResponseParser;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the district-search callback, it supplies the Tencent UI listener through
 * getTencentListener and implements callbacks that fragments can reach, such as openDrawer,
 * pauseAutoScroll and init.
 */
public class MainActivity extends BaseActivity implements DistrictSearch.OnDistrictSearchListener, TencentHost, ActivityCallback {

    /**
     * One indicator per banner, rebuilt by setBanners; updateDots relies on dotLayout holding
     * exactly as many children as this array has entries.
     */
    ImageView[] dotViews;
    LinearLayout dotLayout;
    View bannerRoot;

    private BannerPagerAdapter bannerAdapter;
    private FinalBitmap bitmapLoader;
    /**
     * Replaced by launchCallback on each successful launch response; pauseAutoScroll checks that
     * it is non-empty before touching the handler.
     */
    List<NavigationImgBean> bannerList;
    List<NavigationImgBean> navigationImgs;

    boolean firstShow = true;
    private boolean showBanner = true;
    private boolean isFloatTag = false;
    /**
     * Stays null until setBanners runs with isFloatTag set; the uiHandler tick and
     * pageChangeListener depend on it, and the tick does nothing while it is null or empty.
     */
    List<View> bannerViews;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; a second press
     * within 2000 ms of it exits.
     */
    private long lastBackPressTime = 0;


    /**
     * charge and sidebarAd are filled by the sidebar response fetched when the drawer opens, then
     * passed to menuFragment.setAdInfo.
     */
    String charge;
    NavigationImgBean sidebarAd;
    MenuFragment menuFragment;

    AlertDialog updateDialog;
    private com.android.volley.toolbox.ImageLoader.ImageCache imageCache;
    private ProgressDialog progressDialog2;
    android.support.v4.util.LruCache<String, Bitmap> bitmapCache;
    boolean autoPlay = true;
    ViewPager bannerPager;
    LoadingDialog loadingDialog;

    /**
     * These three come from the launching intent in initViews; when isUpdate is true and
     * updateLink is non-null, the update dialog opens at once instead of the server check.
     */
    private boolean isUpdate = false;
    private String updateInfo = null;
    private String updateLink = null;
    /**
     * Set by the HOME key in onKeyDown and consumed in onResume, which calls
     * homeFragment.clickLocationBtn once and clears it.
     */
    private boolean menuKeyPressed = false;
    /**
     * Tags that initSavedState gives the home and menu fragments when it adds them.
     */
    private final String homeTag = "home";
    private final String menuTag = "menu";
    DrawerLayout drawerLayout;
    /**
     * Decodes the launch response and reads its "ad_img" array, where each entry supplies "AdImg"
     * as the image and "AdUrl" as the link. A null decode result skips everything; a JSONException
     * partway leaves bannerList partly filled and setBanners is not called.
     */
    private AjaxCallBack<String> launchCallback = new AjaxCallBack<String>() {

        @Override
        public void onSuccess(String t) {
            super.onSuccess(t);
            String jsonString = ResponseParser.getInstance().decode(t);
            if (jsonString != null) {
                Log.e("MainActivity", jsonString);
                // A new list on each success, so a later response replaces the earlier banners
                // rather than adding to them.
                bannerList = new ArrayList<>();
                try {
                    JSONObject jObj = new JSONObject(jsonString);
                    JSONArray jArray = jObj.getJSONArray("ad_img");
                    // An empty array never reaches setBanners, so bannerViews stays null and
                    // auto-scroll never starts.
                    if (jArray.length() > 0) {
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject bannerObj = jArray.getJSONObject(i);
                            NavigationImgBean banner = new NavigationImgBean();
                            banner.setImg(bannerObj.getString("AdImg"));
                            banner.setLink(bannerObj.getString("AdUrl"));
                            bannerList.add(banner);

                        }
                        // setBanners builds pages only when the activity was started with floatTag
                        // set; otherwise this call changes nothing.
                        setBanners(bannerList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }
    };
    private View.OnClickListener menuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // openDrawer ignores its argument, so 0 has no effect here.
            openDrawer(0);
        }
    };

    private BannerItemListener bannerItemListener = new MainBannerClickListener(this);

    /**
     * Handed to Tencent.onActivityResultData for every activity result; all three callbacks are
     * empty, so results reach it but nothing happens.
     */
    public IUiListener tencentListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
        }

        @Override
        public void onError(UiError error) {
        }

        @Override
        public void onCancel() {
        }
    };

    @Override
    public IUiListener getTencentListener() {
        return tencentListener;
    }

    public HomeFragment getHomeFragment() {
        return homeFragment;
    }

    /**
     * Results go to launchCallback (the banners). Called from initViews.
     */
    public void requestLaunch() {
        // initListeners requests the same path with MainLaunchPageCallback, so two launch requests
        // go out, each with its own callback.
        sendRequest("https://api.example/xxx/launch.php", launchCallback);
    }

    /**
     * Shows the progress of an app update download (DownloadHandler's broadcasts).
     */
    private BroadcastReceiver refreshReceiver = new MainDownloadProgressReceiver(this);



    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // Stops ancestor views such as the drawer from intercepting the touch stream while the
            // pager scrolls, so horizontal swipes stay with the banner.
            bannerPager.getParent().requestDisallowInterceptTouchEvent(true);
        }

        @Override
        public void onPageSelected(int position) {
            // The pager index keeps growing because each tick only adds one, so the modulo maps it
            // back to a dot; with 3 banners, page 7 lights dot 1.
            updateDots(position % bannerViews.size(), dotViews, dotLayout);
        }
    };

    /**
     * Expects a cursor already on a contact row. When the contact has phone numbers it queries
     * their rows and returns the last number of type mobile, or "" when none is mobile; a contact
     * without numbers returns "" without a query.
     */
    private String getContactPhone(Cursor cursor) {
        int hasPhoneNumber = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
        if (hasPhoneNumber > 0) {
            final String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
            // An empty result falls through to the close below and returns "".
            if (phones.moveToFirst()) {
                String phoneResult = "";
                while (!phones.isAfterLast()) {
                    int numberColumn = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int typeColumn = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                    int phoneType = phones.getInt(typeColumn);
                    String number = phones.getString(numberColumn);
                    // only mobile numbers are kept; the last one wins
                    switch (phoneType) {
                        case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                            phoneResult = number;
                            break;
                    }
                    phones.moveToNext();
                }
                if (!phones.isClosed()) {
                    phones.close();
                }
                return phoneResult;
            }
            phones.close();
        }
        return "";
    }

    /**
     * Resets every dot to normal, then focuses the one at position, so position must be below the
     * child count of layout. The loop counts with views.length but changes layout's children,
     * which matches because setBanners adds one child per dotView.
     */
    private void updateDots(int position, ImageView[] views, LinearLayout layout) {
        for (int i = 0; i < views.length; i++) {
            ((ImageView) layout.getChildAt(i)).setImageResource(R.drawable.banner_dot_normal);
        }
        ((ImageView) layout.getChildAt(position)).setImageResource(R.drawable.banner_dot_focused);
        layout.setVisibility(View.VISIBLE);
    }

    private void loadImage(ImageView v, String url) {
        FinalBitmap.create(this).display(v, url);
    }

    /**
     * Dismisses any earlier update dialog first, so only one is shown at a time. show() runs
     * before win.setContentView, so the inflated layout replaces the content the dialog set up
     * when shown.
     */
    private void showUpdateDialog(String content, final String updateLink, final String newVer) {
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
        updateDialog = new AlertDialog.Builder(getActivityContext()).create();
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.show();
        View layout = LayoutInflater.from(getActivityContext()).inflate(R.layout.item_app_update_dialog, null);
        ImageView closeBtn = (ImageView) layout.findViewById(R.id.btn_close);
        TextView contentTv = (TextView) layout.findViewById(R.id.update_content);
        TextView versionTv = (TextView) layout.findViewById(R.id.version);
        TextView doUpdate = (TextView) layout.findViewById(R.id.btn_update);
        versionTv.setText("打车V" + newVer);
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                updateDialog.dismiss();
            }
        });

        // A null or empty content leaves the layout's default text in contentTv, which is what the
        // update button later sends as updateContent.
        if (content != null && !content.equals("")) {
            if (content == null)
                content = "";
            contentTv.setText(content);
        }


        // This path always opens UpdateAppActivity as non-forced; the forced path is handled in
        // checkAppUpdate.
        doUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
                Intent intent = new Intent(MainActivity.this, UpdateAppActivity.class);
                // updateLink must be non-null here; initViews checks this before calling, and
                // updateCallback passes the value of getString.
                intent.putExtra("downPath", updateLink.toString());
                intent.putExtra("isForcedUpdate", false);
                intent.putExtra("updateContent", contentTv.getText().toString());
                intent.putExtra("versionName", newVer);
                startActivity(intent);
            }
        });
        Window win = updateDialog.getWindow();
        win.setContentView(layout);
        win.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * Does nothing unless isFloatTag is set. Otherwise it builds one dot and one page per list
     * entry, binds them to the pager with touch and page listeners, shows page 0 and starts the 2
     * s auto-scroll chain.
     */
    synchronized void setBanners(List<NavigationImgBean> list) {
        if (isFloatTag) {
            dotViews = new ImageView[list.size()];
            dotLayout.removeAllViews();
            for (int i = 0; i < dotViews.length; i++) {
                // The LinearLayout params given to addView below replace these 4 by 4 params, so
                // each dot ends up wrap_content with 4 px side margins.
                ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(4, 4);
                ImageView imageView = new ImageView(this);
                imageView.setLayoutParams(param);
                imageView.setAdjustViewBounds(true);
                dotViews[i] = imageView;
                // The first dot starts focused to match setCurrentItem(0) below.
                if (i == 0) {
                    dotViews[i].setBackgroundResource(R.drawable.banner_dot_focused);
                } else {
                    dotViews[i].setBackgroundResource(R.drawable.banner_dot_normal);
                }
                LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(
                        new ViewGroup.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                dotParams.leftMargin = 4;
                dotParams.rightMargin = 4;
                dotLayout.addView(imageView, dotParams);
            }

            bannerViews = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.item_banner, null);
                RoundImageView imageView = (RoundImageView) view.findViewById(R.id.banner);
                imageView.setAdjustViewBounds(true);
                NavigationImgBean banner = list.get(i);
                imageView.setOnClickListener(bannerItemListener);
                // A null entry still adds an empty page, so pages and dots stay equal in number.
                if (banner != null) {
                    imageView.setTag(banner);
                    imageView.setType(1);
                    loadImage(imageView, banner.getImg());
                }
                bannerViews.add(view);
            }
            bannerAdapter.setViews(bannerViews);
            bannerPager.setAdapter(bannerAdapter);
            bannerPager.setOnTouchListener(bannerTouchListener);


            bannerPager.setOnPageChangeListener(pageChangeListener);
            setScrollerSpeed(bannerPager);
            bannerPager.setCurrentItem(0, true);
            //handler自动播放
            uiHandler.removeMessages(4);
            uiHandler.sendEmptyMessageDelayed(4, 2000);
            new MainBannerDialogHandler(this).sendEmptyMessage(4);
        }
    }

    private AjaxCallBack advertiseCallback = new MainAdvertiseCallback(this);

    /**
     * With init set, or with no dialog yet, it replaces any showing dialog with a new one at 0 and
     * ignores progress. Otherwise it only moves the bar; max is 100, so progress is a percentage,
     * and init false with progress 40 draws the bar at 40%.
     */
    synchronized void showDownloadProgress(boolean init, int progress) {
        if (init || progressDialog2 == null) {
            if (progressDialog2 != null && progressDialog2.isShowing()) {
                progressDialog2.dismiss();
            }
            progressDialog2 = new ProgressDialog(this);
            progressDialog2.setTitle("正在下载...");
            progressDialog2.setMax(100);
            progressDialog2.setIndeterminate(false);
            progressDialog2.setCancelable(false);
            progressDialog2.setProgress(0);
            progressDialog2.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog2.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    // Consuming the back key release, together with setCancelable(false), keeps
                    // the dialog open until dismissProgress is called.
                    return i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP;
                }
            });
            progressDialog2.show();
        } else {
            if (progressDialog2 != null) {
                progressDialog2.setProgress(progress);
            }
        }
    }

    private void shareText(String text){
        new ImageLoader().load(text);
    }

    /**
     * Only dismisses the dialog and keeps the reference, so the next showDownloadProgress without
     * init reuses that dialog object.
     */
    final void dismissProgress() {
        if (progressDialog2 != null) {
            progressDialog2.dismiss();
        }
    }

    private void initCaches() {
        // LruCache's default sizeOf counts entries, so this holds at most 20 bitmaps keyed by URL,
        // evicting the least recently used.
        bitmapCache = new android.support.v4.util.LruCache<>(20);
        imageCache = new com.android.volley.toolbox.ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return bitmapCache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                bitmapCache.put(url, bitmap);
            }
        };
    }

    /**
     * Sends nothing for a user who is not logged in. Logged-in users send type 4, and
     * advertiseCallback handles the reply.
     */
    final void checkAdvertise() {
        if (LoginChecker.getInstance(this).isLoggedIn()) {
            AjaxParams ajaxParams = new AjaxParams();
            ajaxParams.put("type", "4");
            sendRequest("https://api.example/xxx/index.php/Sectionpa_v_1/index/advertise", ajaxParams, advertiseCallback);
        }
    }

    /**
     * Set in initSavedState. Most callers check it for null, but setTabSelected, onNewIntent and
     * the 4095 result path use it directly.
     */
    HomeFragment homeFragment;

    // message 4 moves the banner to its next page
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick re-posts itself 2 s later, so one message starts an endless chain. The
            // chain stops only when message 4 is removed (as onDestroy does) or bannerViews is null
            // or empty.
            if (msg.what == 4 && bannerViews != null && !bannerViews.isEmpty()) {
                // The index only grows here, never wrapping; pageChangeListener turns it back into
                // a dot position with the modulo.
                bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1, true);
                sendEmptyMessageDelayed(4, 2000);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_menu;
    }

    /**
     * A new install is available only when DownloadConfig.installedVersionCode is below
     * latestVersionCode, and updateCallback sets it just before calling this. A forced update opens
     * UpdateAppActivity and finishes context, so context must be an Activity. The advertise check
     * runs only when no update is pending.
     */
    public void checkAppUpdate(Context context,String downPath,String updateContent,String versionName, final boolean isForcedUpdate){
        if (DownloadConfig.installedVersionCode < DownloadConfig.latestVersionCode){
           if (isForcedUpdate){
               Intent forcedUpdateIntent = new Intent(context,UpdateAppActivity.class);
               forcedUpdateIntent.putExtra("isForcedUpdate",isForcedUpdate);
               forcedUpdateIntent.putExtra("downPath",downPath);
               forcedUpdateIntent.putExtra("updateContent",updateContent);
               forcedUpdateIntent.putExtra("versionName",versionName);
               startActivity(forcedUpdateIntent);
               if (isForcedUpdate){
                   MyApplication.getInstance().finishActivity((Activity) context);
               }
           }else {
               showUpdateDialog(updateContent,downPath,versionName);
           }
        }else {
            checkAdvertise();
        }
    }


    @Override
    protected void initSavedState(Bundle savedInstanceState) {
        // Each call builds a new HomeFragment and MenuFragment in two separate transactions; an
        // earlier homeFragment is first taken out of the manager's fragment list. commit is
        // asynchronous, so the fragments' views are not ready when this returns.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if(homeFragment != null && fragmentManager.getFragments().contains(homeFragment)){
            fragmentManager.getFragments().remove(homeFragment);
        }
        homeFragment = new HomeFragment();
        transaction.add(R.id.to_fragment_menu, homeFragment, homeTag);
        transaction.commit();

        FragmentTransaction menuTransaction= getSupportFragmentManager().beginTransaction();
        menuFragment = new MenuFragment();
        menuTransaction.add(R.id.to_fragment_user_menu,menuFragment,menuTag);
        menuTransaction.commit();
    }

    @Override
    protected void onViewClick(View v) {
    }

    @Override
    protected void sendRequest(String path, AjaxCallBack callback) {
        // The two-argument request goes through AfinalRequestManager; the calls with AjaxParams
        // use a three-argument overload that is not overridden here.
        new AfinalRequestManager(this).request(path, callback);
    }

    @Override
    public void onPermissionsGranted(String[] permission) {

    }

    public void refreshUpdate() {
        // A public way to run the server version check again, for example after a download ends.
        checkUpdateApp();
    }


    /**
     * The intent extras are read before requestLaunch, because setBanners depends on isFloatTag.
     * bannerAdapter starts with bannerViews still null, and setBanners supplies the views later.
     * An update the splash found is offered at once; otherwise checkUpdateApp asks the server.
     */
    @Override
    protected void initViews() {
        // onRequestPermissionsResult has no case for 129, so its result goes to the default branch
        // and the super implementation.
        requestPermissions(129);

        tintStatusBar = false;
        // Asynchronous; the result comes back through onDistrictSearched on this activity.
        searchDistrict();
        isFloatTag = getIntent().getBooleanExtra("floatTag", false);
        isUpdate = getIntent().getBooleanExtra("isUpdate",false);
        updateInfo = getIntent().getStringExtra("updateInfo");
        updateLink = getIntent().getStringExtra("updateLink");
        initCaches();
        requestLaunch();
        bitmapLoader = FinalBitmap.create(getActivityContext());
        bannerAdapter = new BannerPagerAdapter(bannerViews);
        // The pager, dots, menu button and close button are found through this inflated
        // banner_main view, not through the activity's content view.
        bannerRoot = LayoutInflater.from(this).inflate(R.layout.banner_main, null);
        dotLayout = (LinearLayout) bannerRoot.findViewById(R.id.tip_indicator);
        bannerPager = (ViewPager) bannerRoot.findViewById(R.id.banner_pager);
        ImageView menuBtn = (ImageView) bannerRoot.findViewById(R.id.menu);
        menuBtn.setOnClickListener(menuClickListener);
        bannerRoot.findViewById(R.id.iv_dialog_close).setOnClickListener(new MainBannerCloseListener(this));
        // Registered on every initViews; onDestroy unregisters it and ignores the error if it was
        // never registered.
        registerRefreshReceiver();

        if(isUpdate && updateLink != null) showUpdateDialog(updateInfo, updateLink, getIntent().getStringExtra("versionName"));
        else checkUpdateApp();
    }

    @Override
    public void openDrawer(int type) {
        // The drawer is only assigned in bindData, so calls made before then do nothing.
        if (drawerLayout != null) {
            drawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    @Override
    public void pauseAutoScroll(int src) {
        if (bannerList != null && bannerList.size() > 0) {
            autoPlay = false;
            uiHandler.removeMessages(4);
            uiHandler.sendEmptyMessage(4);
        }
    }

    @Override
    protected void initListeners() {
        sendRequest("https://api.example/xxx/launch.php", new MainLaunchPageCallback(this));
    }

    /**
     * Fetches the splash ad image into the local cache, where the splash screen reads it.
     */
    void loadLaunchImage(String url) {
        // Null and empty URLs are skipped.
        if (url != null && !url.equals("")) {
            new ImageLoader().load(url);
        }
    }

    /**
     * The address bars of the top menus open the place picker for the field they marked in the
     * home fragment (selectAddressType 0 start, 1 destination).
     */
    public void setTabSelected(int tab, Object... args) {
        // tab and args are ignored. The second argument is the opposite of selectAddressType: 0
        // becomes 1 and any other value becomes 0.
        homeFragment.getDestinationAddressActivity(homeFragment.carType, homeFragment.selectAddressType == 0 ? 1 : 0);
    }

    @Override
    protected void bindData() {
        // The drawer starts locked closed, so only openDrawer can show it. Opening it as a
        // logged-in user fetches the sidebar ad and unlocks it so it can be swiped shut; closing
        // it locks it closed again.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int i) {
            }

            @Override
            public void onDrawerOpened(View view) {
                if (LoginChecker.getInstance(
                        MainActivity.this).isLoggedIn()) {
                    AjaxParams params = new AjaxParams();
                    params.put("type", "4");
                    sendRequest("https://api.example/xxx/index.php/Sectionpa_v_1/index/advertise", params, new AjaxCallBack() {

                        public void handleSidebarResponse(String str) {
                            String jsonStr = ResponseParser.getInstance().decode(str);
                            JSONObject obj;
                            try {
                                // When parsing fails partway, sidebarAd and charge keep their
                                // earlier values, and menuFragment is still refreshed below with
                                // those values.
                                obj = new JSONObject(jsonStr);
                                JSONObject siderObj = obj.getJSONObject("sidebar");
                                if (siderObj != null) {
                                    sidebarAd = new NavigationImgBean();
                                    sidebarAd.setImg(siderObj.getString("img"));
                                    sidebarAd.setLink(siderObj.getString("link"));
                                }
                                // charge is read after the sidebar object, so a response without
                                // "sidebar" leaves charge unchanged.
                                charge = obj.getString("charge");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (menuFragment != null) {
                                menuFragment.setUserInfo();
                                menuFragment.setAdInfo(sidebarAd, charge);
                            }

                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                        }

                        @Override
                        public void onSuccess(Object obj) {
                            // The response body arrives as an Object in this raw callback and is
                            // cast to String before parsing.
                            handleSidebarResponse((String) obj);
                        }
                    });

                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);


                    if (menuFragment != null) {
                        // Runs alongside the ad request; the user info is requested here, and
                        // setUserInfo runs again when the ad reply arrives.
                        menuFragment.requestUserInfo();
                    }
                }
            }

            @Override
            public void onDrawerSlide(View view, float f) {}


            @Override
            public void onDrawerClosed(View view) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        });

        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    protected void initEvents() {
    }


    @Override
    public void init() {
        if (drawerLayout != null) {
            // Closes the drawer when there is one; before bindData it does nothing.
            drawerLayout.closeDrawer(Gravity.LEFT);
        }
    }


    /**
     * Taken from homeFragment on each onResume and used by the exit-image click handler set there.
     */
    private TextView loginText;
    private ImageView exitText;

    /**
     * Listens for the action "com.dralelia.android.MainActivity". onDestroy tolerates this never
     * having been called.
     */
    public void registerRefreshReceiver(){
            IntentFilter filter = new IntentFilter("com.dralelia.android.MainActivity");
            registerReceiver(refreshReceiver, filter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result first goes to the Tencent SDK with tencentListener, whatever its request
        // code.
        Tencent.onActivityResultData(requestCode, resultCode, intent,tencentListener);

        // A picked contact becomes the SMS recipient. When it has no mobile number, contactPhone is ""
        // and the SMS screen opens with "smsto:" and no recipient. homeFragment must be set here.
        if (requestCode == 4095){
            if (resultCode == RESULT_OK) {
                // The cursor is moved to the first row because getContactPhone reads the current
                // row and does not move it.
                Cursor cursor = managedQuery(intent.getData(), null, null, null, null);
                cursor.moveToFirst();
                String contactPhone = getContactPhone(cursor);
                Log.d("tedu", "onActivityResult: "+contactPhone);
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
                smsIntent.setData(Uri.parse("smsto:" + contactPhone));
                smsIntent.putExtra("sms_body", homeFragment.getShareInfo().toString());
                startActivity(smsIntent);
            }
        }else if(requestCode == 8738){
            // Only result code 8739 with a non-empty "toPayFeeResult" opens the drawer and
            // forwards the result to homeFragment.
            if (resultCode == 8739){
                String payFeeResult = intent.getStringExtra("toPayFeeResult");
                if (payFeeResult != null && !payFeeResult.equals("")){
                    if (homeFragment != null){
                        openDrawer(0);
                        homeFragment.toPayFeeInfo(payFeeResult);
                    }
                }
            }
        }else if (requestCode == 39219){
            if (resultCode == 39220){
                if (homeFragment != null){
                    // A missing "distanceNum" or "time" defaults to 0; without a "car_type" extra
                    // nothing is updated.
                    Serializable   carTypeObj = intent.getSerializableExtra("car_type");
                    float distanceNum = intent.getFloatExtra("distanceNum", 0);
                    long time = intent.getLongExtra("time",0);
                    if (carTypeObj != null){
                        CarType car = (CarType)carTypeObj;
                        homeFragment.updateCarType(car,distanceNum,time);
                    }
                }
            }
        }else if (requestCode == 126){
            requestPermissions(127);
        }else if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    Cursor cursor = null, phone = null;
                    try {
                        ContentResolver contentResolver = getContentResolver();
                        Uri contactData = intent.getData();
                        cursor = getContentResolver().query(contactData, null, null, null, null);
                        cursor.moveToFirst();

                        //取得联系人名字
                        cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));

                        String contactId = cursor.getString(cursor
                                .getColumnIndex(ContactsContract.Contacts._ID));
                        //取得电话号码
                        phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                new String[]{contactId}, null);
                        // Unlike getContactPhone, this takes the first non-empty number of any
                        // type and stops.
                        while (phone.moveToNext()) {
                            String usernumber = phone.getString(phone
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            if (usernumber != null && !usernumber.equals("")) {
                                if (homeFragment != null) {
                                    homeFragment.setContactPhone(usernumber);
                                }
                                break;
                            }
                        }
                    } catch (Exception e) {
                    } finally {
                        if (phone != null) {
                            phone.close();
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    break;
            }
        }

    }

    private View.OnTouchListener bannerTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // ACTION_DOWN fires an immediate tick, which moves one page and posts the next 2 s
            // later; ACTION_UP pushes the next tick to 2 s after release. Other actions leave the
            // chain alone, and returning false lets the pager still handle the touch.
            int action=event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    uiHandler.removeMessages(4);
                    uiHandler.sendEmptyMessage(4);
                    break;
                case MotionEvent.ACTION_UP:
                    uiHandler.removeMessages(4);
                    uiHandler.sendEmptyMessageDelayed(4, 2000);
                    break;
            }
            return false;
        }
    };

    /**
     * "compel" and "update" must both be present, or neither the update path nor the advertise
     * check runs. latestVersionCode has to be set before checkAppUpdate, because that method compares
     * against it.
     */
    private AjaxCallBack<String> updateCallback = new AjaxCallBack<String>() {

        @Override
        public void onSuccess(String s) {
            super.onSuccess(s);
            String jsonStr = ResponseParser.getInstance().decode(s);
            try {
                JSONObject obj = new JSONObject(jsonStr);
                // compel is read even when update is false, so a reply without "compel" ends in
                // the catch and no advertise check runs.
                boolean compel = obj.getBoolean("compel");
                boolean update = obj.getBoolean("update");

                if(update){
                    String content = obj.getString("content");
                    String newVer = obj.getString("new_ver");
                    String updateLink = obj.getString("link");
                    // A "new_install" that is not a number throws NumberFormatException, which
                    // this JSONException catch does not handle.
                    DownloadConfig.latestVersionCode = Integer.valueOf(obj.getString("new_install"));
                    checkAppUpdate(MainActivity.this,updateLink,content,newVer,compel);
                }else {
                    checkAdvertise();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };


    private void checkUpdateApp() {
        AjaxParams params = new AjaxParams();
        // install_code sends the current installed version code, and the server's "update" flag
        // decides whether the update path runs.
        Log.e("MainActivity", "checkUpdateApp: "+DownloadConfig.installedVersionCode );
        params.put("version", "安卓乘客端");
        params.put("install_code",String.valueOf(DownloadConfig.installedVersionCode));
        sendRequest("https://api.example/xxx/index.php/Passenger_v_1_3/Common/getVersion", params, updateCallback);
    }

    @Override
    protected void onDestroy() {
        // Pending banner ticks are removed before the activity goes, so the handler chain does not
        // outlive it. The sticky AllServicesEvent stays posted, so subscribers that register later
        // still receive it.
        MobclickAgent.onKillProcess(this);
        if (homeFragment != null){
            homeFragment.onDestoryMap();
        }
        uiHandler.removeMessages(4);
        try {
            // Unregistering a receiver that was never registered throws IllegalArgumentException,
            // which this catch swallows.
            unregisterReceiver(refreshReceiver);
        } catch (Exception be) {
        }
        AllServicesEvent allServicesEvent = new AllServicesEvent(true,null);
        EventBus.getDefault().postSticky(allServicesEvent);
        super.onDestroy();

    }

    @Override
    public void onDistrictSearched(DistrictResult districtResult) {
        // Only a result whose error code equals 1000 is walked, from provinces to cities to areas;
        // codes and names go into locals inside the loops.
        if (districtResult.getAMapException().getErrorCode() == 1000) {

            ArrayList<DistrictItem> provinces=districtResult.getDistrict();

            for (int j = 0; j < provinces.size(); j++) {
                String provinceCode=provinces.get(j).getAdcode();
                String provinceName=provinces.get(j).getName();

                List<DistrictItem> cities=provinces.get(j).getSubDistrict();                            //获得子级行政区域
                for (DistrictItem city : cities) {
                    String cityCode=city.getAdcode();
                    String cityName=city.getName();

                    List<DistrictItem> areas=city.getSubDistrict();                            //获得子级行政区域
                    for (DistrictItem area : areas) {
                        String areaCode=area.getAdcode();
                        String areaName=area.getName();
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        // ret is never changed, so this method returns false on every path.
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                menuKeyPressed = true;
                break;
            case KeyEvent.KEYCODE_BACK:
                // Example: the first press at 10000 ms with lastBackPressTime 0 shows the toast
                // and records 10000; a press at 11500 is 1500 ms later, so the app exits; a press
                // at 12500 would toast again instead.
                long backPressTime = System.currentTimeMillis();
                if (homeFragment == null) {
                    if (backPressTime - lastBackPressTime > 2000) {
                        Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                        lastBackPressTime = backPressTime;
                        break;
                    }
                    MyApplication.getInstance().finishActivity(this);
                    System.exit(0);
                    break;
                }
                // While homeFragment reports the order page, back does nothing here.
                if ((!homeFragment.isToOrderPage())) {
                    if(homeFragment.getSharePopup() != null ){
                        if(homeFragment.getSharePopup().isShowing()){
                            homeFragment.getSharePopup().dismiss();
                            break;
                        }
                    }

                        // With the top view and scroll view both hidden, back never exits: it
                        // shows the cancel-order dialog when the in-progress layout is visible and
                        // otherwise brings the top bars back.
                        if (homeFragment.getHomeTopView().getVisibility() == View.GONE && homeFragment.getScrollView().getVisibility() == View.GONE) {
                            if(homeFragment.getInProgressLayout().getVisibility() == View.VISIBLE){
                                homeFragment.showCancelOrderDialog();
                                break;
                            }
                            homeFragment.showTopBars();
                        }else if(backPressTime - lastBackPressTime > 2000){
                            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                            lastBackPressTime = backPressTime;
                        }else {
                            if(homeFragment != null) {
                                homeFragment.closeDrivingRouteOVerlayHome();
                            }
                            MyApplication.getInstance().finishActivity(this);
                            System.exit(0);
                        }

                }
                break;
        }
        return ret;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String status = intent.getStringExtra("status");
        String state = intent.getStringExtra("driver");
        if (status != null) {
            // Only a "status" equal to the pushType11 string resource is forwarded, with the
            // "driver" extra as the state.
            if (status.equals(getString(R.string.pushType11))) {
                homeFragment.getResult(state, true, false);
            }

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if (homeFragment != null) {
            homeFragment.onPauseMap();
        }

    }

    /**
     * Codes 123 to 127 form a chain where each result requests the next code (126's comes from the
     * write-settings page, in onActivityResult, from Android 6). A denial at 123 only
     * shows a toast. MqttService starts only if 125 is granted. Code 128 opens the contact picker
     * without checking the grant.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case 123:
                // An empty grantResults, as when the request was interrupted, counts as a denial;
                // the chain goes on to 125 either way.
                if(grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED){
                    Toast.makeText(this,"WRITE_EXTERNAL_STORAGE Denied",Toast.LENGTH_SHORT).show();
                }
                requestPermissions(125);
                break;
            case 125:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    MqttService.actionStart(this);
                }
                requestPermissions(126);
                break;
            case 126:
                requestPermissions(127);
                break;
            case 127:
                break;
            case 128:
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 0);
                break;
            default:
                // Codes without a case, including 129 from initViews, go to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The is_exit preference swaps homeFragment's login text for its exit image; clicking the
        // image commits false and swaps them back. Both views must be non-null, since they are
        // used without checks.
        final SharedPreferences exitPreferences = getSharedPreferences("is_exit",MODE_PRIVATE);
        boolean isExit;
        isExit = exitPreferences.getBoolean("is_exit",false);
        if(homeFragment != null) {
            // menuKeyPressed is cleared only after clickLocationBtn returns normally; if it
            // throws, the flag stays set and the call is tried again on the next resume.
            if (menuKeyPressed) {
                try {
                    homeFragment.clickLocationBtn();
                    menuKeyPressed = false;
                } catch (Exception e) {
                }
            }
            loginText = homeFragment.getLoginText();
            exitText = homeFragment.getExitImage();
            if (isExit) {
                loginText.setVisibility(View.GONE);
                exitText.setVisibility(View.VISIBLE);
                exitText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences.Editor editor = exitPreferences.edit();
                        editor.putBoolean("is_exit",false);
                        editor.commit();
                        loginText.setVisibility(View.VISIBLE);
                        exitText.setVisibility(View.GONE);
                    }
                });
            } else {
                loginText.setVisibility(View.VISIBLE);
                exitText.setVisibility(View.GONE);
            }
            homeFragment.onResumeMap();
        }
    }

    /**
     * Does not call super, so nothing goes into outState, including the view hierarchy and
     * fragment state that the base implementation would save.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onLoginResult(int errorNo, String errorMsg) {

    }


    public void searchDistrict() {
        // Sends an asynchronous province-level keyword query that asks for boundaries; this
        // activity is the listener, so the result arrives in onDistrictSearched.
        DistrictSearch districtSearch = new DistrictSearch(this);
        DistrictSearchQuery query = new DistrictSearchQuery();
        query.setKeywords("重庆"); //传入关键字
        query.setKeywordsLevel("province"); //设置查询的级别
        query.setShowBoundary(true); //是否返回边界值
        districtSearch.setQuery(query);
        districtSearch.setOnDistrictSearchListener(this);
        districtSearch.searchDistrictAnsy(); //开始搜索
    }
}
