/*
 * Abstract base activity that gives every screen the same startup sequence and shared helpers.
 * onCreate removes the title bar, sets the layout when getLayoutId is non-zero, calls
 * initSavedState and registers the activity with MyApplication. It then runs init, which builds
 * the preferences, requesters, parser and loading dialog before calling the subclass hooks
 * initViews, initListeners, bindData and initEvents in that order, and styles the status bar last.
 * Subclasses then use the helpers for HTTP requests, the loading dialog, toasts, runtime
 * permissions grouped by request code, and slower ViewPager paging.
 */
package com.dralelia.android.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.calsaren.dralelia.service.MqttService;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.dralelia.android.R;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.customControls.FixedSpeedScroller;
import com.dralelia.android.customControls.LoadingDialog2;
import com.dralelia.android.http.AfinalRequestManager;
import com.dralelia.android.http.ApiRequester;
import com.dralelia.android.http.DefaultRequester;
import com.dralelia.control.check.LoginChecker;
import com.dralelia.control.listener.BannerItemListener;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.parse.DataModel;
import com.dralelia.model.parse.ResponseParser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

@SuppressLint("InlinedApi")
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public abstract class BaseActivity extends FragmentActivity{

	/**
	 * Built in init, so it is null until onCreate has run; showProgress and hideProgress check for
	 * that.
	 */
	private LoadingDialog2 progressDialog;
	public ApiRequester appRequestManager;
	public DataModel dataModel;
	/**
	 * Both sendRequest overloads go through this AfinalRequestManager, not through
	 * appRequestManager.
	 */
	public ApiRequester appRequestManagerCompat;
	private SharedPreferences preferences;
	private SharedPreferences.Editor preferencesEditor;

	protected int delayMillis = 2000;
	/**
	 * Read once, at the end of init after initEvents, so a subclass may change it in a field
	 * initializer or in any of the four init hooks.
	 */
	protected boolean tintStatusBar = true;
	private Handler handler = new Handler();


	/**
	 * 添加状态栏
	 * 
	 * @param activity
	 * @param on
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentFlag(Activity activity, boolean on) {
		Window window = activity.getWindow();
		WindowManager.LayoutParams winParams = window.getAttributes();
		// Only this single bit is toggled; all other window flags keep their values.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		// The edited params take effect only once they are written back to the window.
		window.setAttributes(winParams);
	}

	/**
	 * Picks the coloerpinkkk colour when tintStatusBar is true and material_blue_grey_800
	 * otherwise; below API 19 neither branch runs and the bar is left untouched.
	 */
	private void applyStatusBarStyle(boolean tintStatusBar) {
		int color = tintStatusBar ? getResources().getColor(R.color.coloerpinkkk) : getResources().getColor(
				R.color.material_blue_grey_800);

		// API 22 and up colour the bar directly. The translucent flag is cleared, and the layout
		// flags let content draw under the bar. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for
		// setStatusBarColor to have any effect.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			Window window = this.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(color);
		} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP
				|| Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH
				|| Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
			// API 19, 20 and 21 (21 lands here, not above) make the bar translucent first, then
			// let SystemBarTintManager draw a coloured view behind it.
			setTranslucentFlag(this, true);
			SystemBarTintManager tintManager = new SystemBarTintManager(BaseActivity.this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setTintColor(color);
		}
	}

	/**
	 * Swaps the pager's private mScroller for a FixedSpeedScroller with a 1500 ms duration, so
	 * animated page changes take that long. getDeclaredField ignores inherited fields and looks at
	 * the runtime class, so this only works when vp is a plain ViewPager; otherwise the exception
	 * is caught and the default scroller stays.
	 */
	protected void setScrollerSpeed(ViewPager vp) {
		try {
			Field mScroller;
			mScroller = vp.getClass().getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(getActivityContext());
			scroller.setScrollDuration(1500);
			mScroller.set(vp, scroller);
		} catch (Exception e) {
		}
	}

	/**
	 * Requesters, parser and dialog are created before the hooks, so subclasses can use
	 * appRequestManager, dataModel and showProgress inside initViews through initEvents.
	 */
	private void init() {
		preferences = PreferenceManager.getDefaultSharedPreferences(this); // 获取此包中默认的共享参数
		preferencesEditor = preferences.edit(); // 获取编辑器,编辑保存你共享的数据
		appRequestManager = new DefaultRequester(this);
		appRequestManagerCompat = new AfinalRequestManager(this);
		dataModel = new ResponseParser();
		progressDialog = new LoadingDialog2(this, getString(R.string.dialog_default_wait_message));
		initViews();
		initListeners();
		bindData();
		initEvents();
		applyStatusBarStyle(tintStatusBar);
	}

	/**
	 * Subclasses attach this to their views so every click ends up in the single onViewClick
	 * method.
	 */
	protected BannerItemListener clickListener = new BannerItemListener() {

		@Override
		protected void onItemClick(View v) {
			onViewClick(v);
		}
	};

	/**
	 * 根据图标初始化视图
	 */
	protected abstract void initViews();

	/**
	 * 初始化监听事件
	 */
	protected abstract void initListeners();

	/**
	 * 绑定数据
	 */
	protected abstract void bindData();

	/**
	 * 初始化全局的变量
	 * 
	 * @param savedInstanceState
	 */
	protected abstract void initSavedState(Bundle savedInstanceState);

	/**
	 * 初始化完成后, 会执行该方法
	 */
	protected abstract void initEvents();


	protected abstract void onViewClick(View v);

	/**
	 * 获取Activity的布局ID
	 * 
	 * @return activity layout id
	 */
	protected abstract int getLayoutId();

	/**
	 * 功能描述：通过context弹出对话框
	 * 
	 * @param str
	 *            要提醒的消息
	 */
	public void showToast(String str) {
		ToastUtil.show(this, str, 1);
	}

	/**
	 * 发送HTTP请求
	 * 
	 * @param url
	 * @param callback
	 */
	protected void sendRequest(String url, AjaxCallBack callback) {
		// The response is delivered to callback by the Afinal request manager; this method returns
		// immediately.
		appRequestManagerCompat.request(url, callback);
	}

	/**
	 * 发送HTTP请求
	 * 
	 * @param url
	 * @param params
	 * @param callback
	 */
	protected void sendRequest(String url, AjaxParams params, AjaxCallBack callback) {
		appRequestManagerCompat.requestWithParams(url, params, callback);
	}

	/**
	 * Checks the runtime permissions that belong to the given request code and
	 * requests the ones not yet granted.
	 */
	public synchronized void requestPermissions(int permissionsId) {
		// Each request code checks only its own permissions and asks only for the missing ones; a
		// code not listed here does nothing. The answers arrive in onRequestPermissionsResult
		// under the code passed to ActivityCompat.requestPermissions.
		if (permissionsId == 123) {
			if (ContextCompat.checkSelfPermission(getActivityContext(),
					Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
						123);
			}
		}  else if (permissionsId == 129) {
			// Collects up to five missing permissions so they are asked for in one system dialog.
			List<String> permissionsList = new ArrayList<String>();
			int phoneState = ContextCompat.checkSelfPermission(getActivityContext(),
					Manifest.permission.READ_PHONE_STATE);

			int fineLocation = ContextCompat.checkSelfPermission(getActivityContext(),
					Manifest.permission.ACCESS_FINE_LOCATION);
			int writeExternalStorage = ContextCompat.checkSelfPermission(getActivityContext(),
					Manifest.permission.WRITE_EXTERNAL_STORAGE);
			int camera = ContextCompat.checkSelfPermission(getActivityContext(),
					Manifest.permission.CAMERA);
			int callPhone = ContextCompat.checkSelfPermission(getActivityContext(),
					Manifest.permission.CALL_PHONE);

			if (phoneState != PackageManager.PERMISSION_GRANTED) {
				permissionsList.add(Manifest.permission.READ_PHONE_STATE);
			} else {
				// When phone state is already granted, MqttService is started right away instead
				// of waiting for a result.
				MqttService.actionStart(this);
			}
			if (fineLocation != PackageManager.PERMISSION_GRANTED) {
				permissionsList.add(Manifest.permission.ACCESS_FINE_LOCATION);
			}

			if (writeExternalStorage != PackageManager.PERMISSION_GRANTED) {
				permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}

			if (camera != PackageManager.PERMISSION_GRANTED) {
				permissionsList.add(Manifest.permission.CAMERA);
			}

			if (callPhone != PackageManager.PERMISSION_GRANTED) {
				permissionsList.add(Manifest.permission.CALL_PHONE);
			}

			// The request code tells whether phone state was part of the request. For example, if
			// only CAMERA is missing, the list is [CAMERA] and the code is 0x21. If only
			// READ_PHONE_STATE is missing, the list is [READ_PHONE_STATE] and the code is 125.
			if (permissionsList.size() > 0) {

				if (phoneState != PackageManager.PERMISSION_GRANTED) {
					String[] permissionsRequest = permissionsList.toArray(new String[permissionsList
							.size()]);
					ActivityCompat.requestPermissions(this, permissionsRequest, 125);
				} else {
					String[] permissionsRequest = permissionsList.toArray(new String[permissionsList
							.size()]);
					ActivityCompat.requestPermissions(this, permissionsRequest, 0x21);
				}
			}
		} else if (permissionsId == 125) {
			// When phone state is missing it is requested, bundled with fine location if that is
			// missing too; when it is granted, MqttService starts immediately.
			if (ContextCompat.checkSelfPermission(getActivityContext(),
					Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				int fineLocation = ContextCompat.checkSelfPermission(getActivityContext(),
						Manifest.permission.ACCESS_FINE_LOCATION);
				if (fineLocation != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(this, new String[] {
							Manifest.permission.ACCESS_FINE_LOCATION,
							Manifest.permission.READ_PHONE_STATE },
							125);
				} else {
					ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_PHONE_STATE },
							125);
				}
			} else {
				MqttService.actionStart(this);
			}
		} else if (permissionsId == 126) {
			// From Android 6 write-settings is granted on the system's page, whose result comes
			// back under 126 in onActivityResult.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (!Settings.System.canWrite(this)) {
					startActivityForResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
							Uri.parse("package:" + getPackageName())), 126);
				}
			} else if (ContextCompat.checkSelfPermission(getActivityContext(),
					Manifest.permission.WRITE_SETTINGS) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_SETTINGS }, 126);
			}
		} else if (permissionsId == 127) {
			if (ContextCompat.checkSelfPermission(getActivityContext(),
					Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CALL_PHONE }, 127);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		// A layout id of 0 lets a subclass set its content view itself.
		if (getLayoutId() != 0)
			setContentView(getLayoutId());
		// Runs before init, so the view and data hooks can already see restored state.
		initSavedState(savedInstanceState);
		// Registers this activity with the application; removeActivity hands it back through
		// finishActivity.
		MyApplication.getInstance().pushActivity(this);
		init();

	}

	public void finish() {
		super.finish();
	}

	/**
	 * The counterpart of pushActivity in onCreate: MyApplication is asked to finish this activity.
	 */
	public void removeActivity() {
		MyApplication.getInstance().finishActivity(this);
	}

	protected void showProgress() {
		// The null check means a call made before init has created the dialog does nothing.
		if (progressDialog != null) {
			progressDialog.showLoading();
		}
	}

	public void hideProgress() {
		if (progressDialog != null) {
			progressDialog.hideLoading();
		}
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	protected boolean isNetworkAvailable() {
		// Delegates to the LoginChecker singleton built for this activity.
		return LoginChecker.getInstance(BaseActivity.this).isAvailable();
	}

	/**
	 * Used wherever a Context is needed, such as the permission checks and the scroller.
	 */
	public Context getActivityContext() {
		return BaseActivity.this;
	}

}
