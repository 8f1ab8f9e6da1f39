/*
 * Leaner base for activities built on the SlidingMenu library. onCreate removes the title bar,
 * registers with MyApplication and creates the loading dialog, then runs initListeners, bindData
 * and initEvents in that order. It has no layout or view hook, so subclasses set their own
 * content.
 */
package com.dralelia.android.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.dralelia.android.R;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.customControls.LoadingDialog2;
import com.dralelia.control.listener.BannerItemListener;

public abstract class BaseSlidingActivity extends com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity {

	private LoadingDialog2 progressDialog;

	private void init() {
		initListeners();
		bindData();
		initEvents();
	}

	/**
	 * Routes every click on views using this listener to onViewClick, as in BaseActivity.
	 */
	protected BannerItemListener clickListener = new BannerItemListener() {

		@Override
		protected void onItemClick(View v) {
			onViewClick(v);
		}
	};


	/**
	 * 初始化监听事件
	 */
	protected abstract void initListeners();

	/**
	 * 绑定数据
	 */
	protected abstract void bindData();

	/**
	 * 初始化完成后, 会执行该方法
	 */
	protected abstract void initEvents();


	protected abstract void onViewClick(View v);


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		MyApplication.getInstance().pushActivity(this);
		progressDialog = new LoadingDialog2(this, getString(R.string.dialog_default_wait_message));
		init();

	}
}
