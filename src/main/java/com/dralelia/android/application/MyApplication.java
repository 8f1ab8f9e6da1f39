/*
 * Holds app-wide state for the process: the shared request client, the location-derived city code
 * and city service list, and a stack of open activities. onCreate sets the instance, version and
 * hotfix info, then starts an AMap location client through locateForActivity, bindCallback and
 * startLocation. Each successful fix in onLocationChanged updates the public location fields,
 * saves them to SharedPreferences, broadcasts a change and posts the fix to EventBus and to any
 * map listener. The first fix with an area code also posts a topic event and loads the city
 * service list once. Activities join the stack through pushActivity and leave it through the
 * finish methods.
 */
package com.dralelia.android.application;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.LocationMode;
import com.baidu.trace.Trace;
import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.taobao.hotfix.HotFixManager;
import com.taobao.hotfix.PatchLoadStatusListener;
import com.dralelia.android.http.AfinalRequestManager;
import com.dralelia.android.http.ApiRequester;
import com.dralelia.android.fragment.MainActivity;
import com.dralelia.control.download.DownloadConfig;
import com.dralelia.control.util.CacheUtil;
import com.dralelia.model.entity.AllServicesEvent;
import com.dralelia.model.entity.CityService;
import com.dralelia.model.entity.SubcribeTopic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As the map's LocationSource and the listener of its own location client, the application feeds
 * every fix both to app state and to the map.
 */
public class MyApplication extends Application implements AMapLocationListener, LocationSource {
    public static String versionName;//版本名
    public static String appId;
    public static ApiRequester httpClient;
    private static MyApplication instance;
    /**
     * Created lazily by pushActivity; finishActivity and finishAllActivities use it without a null
     * check, so pushActivity must have run first.
     */
    private static Stack<Activity> activityStack;
    /**
     * 一、实例
     */
    private AMapLocationClient locationClient = null;

    /**
     * 二、操作属性
     */
    private Object callbackTarget;
    /**
     * Created in onCreate before the first locate request, because every successful fix writes
     * city, geoLat and geoLng into it.
     */
    private Map<String, String> locationParams;
    private Activity currentActivity;

    /**
     * 三、参数
     */
    private AMapLocationClientOption locationOption = null;
    /**
     * Set by activate and cleared by deactivate; fixes reach it only while set and only with
     * non-zero coordinates.
     */
    private OnLocationChangedListener locationListener = null;

    /**
     * 四、标志
     */
    private String cityCache = "";
    /**
     * Starts true and becomes false only after a fix with a city and non-zero coordinates;
     * setLocating can set it back.
     */
    private boolean locating = true;
    /**
     * Guards the one-time topic event and city service load, which wait for a fix with a non-zero
     * area code.
     */
    private boolean firstLocation = true;

    public static int cityAdCode = 0;     //城市代码
    /**
     * Area code of the last city service request, which loadCityServices compares against to skip
     * repeats.
     */
    public static int cityId = 0;     //城市id
    /**
     * Refilled in place by loadCityServices, so every holder of this reference sees each reload.
     */
    public static List<CityService> cityServices = new ArrayList<>();//城市服务列表

    /**
     * 五、数据
     */
    public double latitude = 0;
    public double longitude = 0;
    public String city = null;
    public String address = null;

    private void initVersionInfo() {

        appId = "YOUR_HOTFIX_APP_ID";

        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Any failure of the package lookup falls back to "1.0.0", which initHotfix then
            // passes along.
            versionName = "1.0.0";
        }
    }

    /**
     * 热修复初始化
     */
    private void initHotfix() {
        HotFixManager hotFixManager = HotFixManager.getInstance();
        // Debug mode follows the FLAG_DEBUGGABLE bit of the installed app; patch load results are
        // only logged.
        hotFixManager
                .setContext(this)
                .setAppVersion(versionName)
                .setAppId(appId)
                .setAesKey(null)
                .setSupportHotpatch(true)
                .setEnableDebug((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                .setPatchLoadStatusStub(new PatchLoadStatusListener() {
                    @Override
                    public void onload(int mode, int code, String info, int handlePatchVersion) {
                        Log.e("MyApplication", "onload: code:" + code + "info:" + info);
                    }
                })
                .initialize();
    }

    // 初始化
    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getInstance works for everything below, including the location callback.
        instance = this;

        initVersionInfo();
        initHotfix();
        initVersionCode();
        locationParams = new HashMap<>();
        // Starts locating at launch with no activity or callback; loadCityServices, which a first
        // fix may start, uses httpClient from the next line.
        locateForActivity(null, null);
        httpClient = new AfinalRequestManager(this); //全局共用一个httpClient

        //百川SDK初始化
        FeedbackAPI.init(this, "YOUR_FEEDBACK_APP_KEY");

        XLog.init(2);

        // 初始化轨迹client和service
        traceClient = new LBSTraceClient(this);
        // Field initializers run before onCreate, so traceName and traceType already hold their
        // declared values here.
        traceService = new Trace(this, traceEntityId, traceName, traceType);
        traceClient.setLocationMode(LocationMode.High_Accuracy);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * 定位实现完成的回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Only fixes with error code 0 are used; others change nothing and notify no one.
            if (aMapLocation.getErrorCode() == 0) {
                //获取当前城市、经纬度信息与详细地址
                String locatedCity = aMapLocation.getCity();
                Double geoLat = aMapLocation.getLatitude();
                Double geoLng = aMapLocation.getLongitude();
                String locatedAddress = aMapLocation.getAddress();
                // Parallel lists, key and value at the same index, filled only with the parts this
                // fix carries.
                List<String> list_key = new ArrayList<String>();
                List<String> list_value = new ArrayList<String>();
                //城市代码
                String adCode = aMapLocation.getAdCode();
                if (adCode != null && !adCode.equals("")) {
                    // E.g. "310115" becomes 310115; a missing or empty code keeps the previous
                    // value.
                    cityAdCode = Integer.parseInt(adCode);
                }
                //首次定位：发送城市主题并加载城市服务
                if(firstLocation && cityAdCode != 0){
                    firstLocation = false;
                    EventBus.getDefault().post(new SubcribeTopic("$topics.example//city/" + cityAdCode));
                    loadCityServices(cityAdCode);
                }
                //当前城市
                if (locatedCity != null && !locatedCity.equals("")) {
                    city = locatedCity;
                    list_key.add("city_loc");
                    list_value.add(city);
                }
                //经纬度
                if (geoLat != 0 && geoLng != 0) {
                    // Coordinates are kept only when both are non-zero, so a zero reading keeps
                    // the previous pair.
                    latitude = geoLat;
                    longitude = geoLng;
                    list_key.add("currLat_loc");
                    list_value.add(String.valueOf(latitude));
                    list_key.add("currLon_loc");
                    list_value.add(String.valueOf(longitude));
                }
                //详细地址
                if (locatedAddress != null && !locatedAddress.equals("")) {
                    address = locatedAddress;
                    list_key.add("currAddr_loc");
                    list_value.add(address);
                }
                //存储
                saveToPrefs(list_key.toArray(new String[list_key.size()]), list_value.toArray(new String[list_value.size()]));
                //参数
                locationParams.put("city", locatedCity);
                // These take the raw values even when the city is null or the coordinates are 0.
                locationParams.put("geoLat", String.valueOf(geoLat));
                locationParams.put("geoLng", String.valueOf(geoLng));
                // Every successful fix broadcasts this action with locationChange true, whether or
                // not anything changed.
                Intent intent = new Intent("com.dralelia.android.activity.BaseMapActivity");
                intent.putExtra("locationChange",true);
                MyApplication.getInstance().sendBroadcast(intent);
                //处理结束
                if (aMapLocation != null && locatedCity != null && geoLat != 0 && geoLng != 0) {
                    locating = false;
                }
                //回调
                if(geoLat!=0&&geoLng!=0){
                    // Only fixes with non-zero coordinates go to EventBus subscribers and then the
                    // map listener.
                    EventBus.getDefault().post(aMapLocation);
                    if (locationListener != null) {
                        locationListener.onLocationChanged(aMapLocation);
                    }
                }
            }
        }
    }

//----------------------------------------------------------------------------
    /**
     * 描述：高德定位激活
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // The listener is replaced each call, but a client is built only when none exists, so a
        // running client keeps going and now also feeds this listener.
        this.locationListener = listener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(MyApplication.this);
            locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(this);
            locationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    /**
     * 描述：高德定位停用
     */
    @Override
    public void deactivate() {
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            // The client is stopped, destroyed and dropped, so the next activate or startLocation
            // builds a fresh one.
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    /**
     * 描述：启动定位
     */
    private void startLocation(Activity activity) {
        currentActivity = activity;
        // Always builds a new client and overwrites the field; locateForActivity tears down an
        // existing one first so two do not run together.
        locationClient = new AMapLocationClient(MyApplication.this);
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
        locationClient.setLocationOption(locationOption);
        locationClient.setLocationListener(this);
        locationClient.startLocation();
    }

    /**
     * 描述：定位
     */
    public void locateForActivity(Activity activity, Object callback) {
        if (locationClient == null || locationOption == null) {
            bindCallback(activity, callback);
        } else {
            // Tearing down the old client through deactivate also clears the map listener.
            deactivate();
            bindCallback(activity, callback);
        }
    }

    /**
     * 描述：绑定回调并启动定位
     */
    public void bindCallback(Activity activity, Object callback) {
        this.callbackTarget = callback;
        startLocation(activity);
    }

    /**
     * 描述：绑定回调对象
     */
    public void setActivityCallback(Activity activity, Object callback) {
        // Stores callback and activity without starting location.
        this.callbackTarget = callback;
        this.currentActivity = activity;
    }

//    获取版本号
    public void initVersionCode(){
        try {
            // A failed lookup is ignored and leaves both version codes unchanged, since
            // latestVersionCode is set only after it succeeds.
            DownloadConfig.installedVersionCode =getPackageManager().getPackageInfo(getPackageName(),0).versionCode;
            DownloadConfig.latestVersionCode = 1;
        }catch (Exception e){

        }
    }

    /**
     * 描述：是否正定位
     */
    public void setLocating(boolean locating) {
        this.locating = locating;
    }

//----------------------------------------------------------------------------
    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * activity栈管理：入口：push
     */
    public void pushActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);
    }

    /**
     * activity栈管理：出口：pop
     */
    public void finishActivity(Activity activity) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            // The soft keyboard is hidden with the activity's window token before it is removed
            // and finished.
            imm.hideSoftInputFromWindow(activity.getWindow().peekDecorView().getWindowToken(), 0);
        }
        if (activity != null) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * activity栈管理：关闭全部
     */
    public void finishAllActivities() {
        // 遍历副本，finishActivity会从栈中移除
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (activity != null) {
                finishActivity(activity);
            }
        }
        // Clearing after the loop also drops null entries the loop skipped.
        activityStack.clear();
    }

    /**
     * 除了MainActivity不销毁 其余全部销毁
     */
    public void finishAllExceptMain() {
        if (activityStack != null && activityStack.size() > 0) {
            // Walks top to bottom so removing index i shifts only entries already visited; with
            // size 3, indexes 2, 1, 0 are each seen once.
            for (int i = activityStack.size() - 1; i > -1; i--) {
                Activity activity = activityStack.get(i);
                // Any activity whose simple class name ends with MainActivity's simple name is
                // kept.
                if (activity != null && !activity.getClass().getSimpleName().endsWith(MainActivity.class.getSimpleName())) {
                    finishActivity(activity);
                }
            }
        }
    }

    /**
     * 栈顶对象
     *
     * @param cls
     */
    public boolean isTopActivity(Class cls) {
        if (activityStack != null && activityStack.size() > 0) {
            // Compares full class names with the most recently pushed activity; a missing or empty
            // stack gives false.
            Activity activity = activityStack.lastElement();
            if (activity != null && cls.getName().equals(activity.getClass().getName())) {
                return true;
            }
        }
        return false;
    }

    //获取城市服务列表
    public void loadCityServices(int adCode) {
        AjaxParams params = new AjaxParams();
        // Requests only when no city was requested yet or the codes differ after dropping their
        // last two digits; cityId 310115 and adCode 310104 both give 3101, so nothing is sent.
        if (cityId == 0 || cityId / 100 != adCode / 100) {
            params.put("cityid", adCode + "");
            // Updated before the response arrives, so a failed request is not repeated by this
            // check for the same prefix.
            cityId = adCode;
            httpClient.sendRequest("https://service.example/xxx/index.php/sectionpa/index/allowCar", params, new AjaxCallBack() {
                public void parseCityServices(String result) {
                    try {
                        // Emptied before ret is read, so the list stays empty unless ret is 200
                        // with a non-empty data array.
                        cityServices.clear();
                        JSONObject object = new JSONObject(result);
                        JSONArray array = object.optJSONArray("data");
                        boolean refresh = false;
                        if (object.getInt("ret") == 200) {
                            if (array != null && array.length() != 0) {
                                // The cached list is read before the new one is stored, so refresh
                                // is true only when List.equals finds the new list different from
                                // it.
                                List<CityService> cache = (List<CityService>) CacheUtil.get("cityservice");
                                for (int i = 0; i < array.length(); i++) {
                                    CityService cityService = new Gson().fromJson(String.valueOf(array.getJSONObject(i)), CityService.class);
                                    cityServices.add(i, cityService);
                                }
                                refresh = !cityServices.equals(cache);
                                EventBus.getDefault().post(new AllServicesEvent(refresh, null));
                                CacheUtil.put("cityservice", cityServices);
                            }
                        } else if(object.getInt("ret") == 500) {
                            EventBus.getDefault().post(new AllServicesEvent(false, null));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(Object result) {
                    parseCityServices((String) result);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    /*加载失败*/
                    super.onFailure(t, errorNo, strMsg);
                    /*服务*/
                    EventBus.getDefault().post(new AllServicesEvent(false, null));
                }
            });
        }
    }

    /**
     * 存在全局SharedPreferences中
     */
    private synchronized void saveToPrefs(String[] keys, String[] values) {
        // Mismatched lengths save nothing; otherwise null keys or values are skipped and the rest
        // go in one synchronous commit, with calls serialized on this instance.
        if (keys.length == values.length) {
            SharedPreferences sp = PreferenceManager
                    .getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = sp.edit();
            for (int i = 0; i < values.length; i++) {
                if (keys[i] != null && values[i] != null) {
                    editor.putString(keys[i], values[i]);
                }
            }
            editor.commit();
        }
    }

    /**
     * 百度鹰眼轨迹服务SDK 参数
     */
    /**
     * 轨迹服务ID
     */
    private long traceEntityId;
    /**
     * entity标识
     */
    private String traceName = "myTrace";
    /**
     * 轨迹服务类型
     */
    private int traceType = 1;
    /**
     * 轨迹服务实例
     */
    private Trace traceService;
    /**
     * 轨迹服务客户端
     */
    private LBSTraceClient traceClient;

    public LBSTraceClient getTraceClient() {
        // Created in onCreate; null before it runs.
        return traceClient;
    }

    public Trace getTraceService() {
        return traceService;
    }
}
