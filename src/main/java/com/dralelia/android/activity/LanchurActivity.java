/*
 * Runs the splash screen: it applies the stored splash settings, may play a launch sound, then
 * asks the server for the latest version and picks where to go next. initViews reads the
 * "launch_page" preferences (visibility, delay in seconds, image URL, click link), applies them,
 * and only then sends the version request. VersionCheckCallback stores the server's install code
 * in DownloadConfig.latestVersionCode and calls handleUpdate. handleUpdate either opens
 * UpdateAppActivity at once or posts a Runnable that opens MainActivity after splashDelayMillis. A
 * failed or refused check still opens MainActivity after that same delay, and a click on the
 * splash image opens the stored link in WebActivity.
 */
package com.dralelia.android.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dralelia.android.R;
import com.dralelia.android.activity.update.UpdateAppActivity;
import com.dralelia.android.activity.web.WebActivity;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.fragment.MainActivity;
import com.dralelia.control.util.ImageLoader;
import com.dralelia.control.download.DownloadConfig;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.parse.ResponseParser;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 功	能：启动画面启动页面类
 */
public class LanchurActivity extends BaseActivity{


	/**
	 * Delay before MainActivity opens, 2500 ms unless initViews replaces it with the "time"
	 * preference times 1000. Every delayed start reads it at the moment it is posted, so a value
	 * changed after posting has no effect on that start.
	 */
	int splashDelayMillis = 2500;
	/**
	 * Set by playLaunchSound and still non-null when onDestroy runs, which releases it either at
	 * once or after the sound ends.
	 */
	private MediaPlayer mediaPlayer;
	private Handler handler = new Handler();

    /**
     * Runs only when the "playLaunchSound" preference is true or was never stored.
     */
    private void playLaunchSound()
	{
		mediaPlayer=MediaPlayer.create(this, R.raw.launch_sound_mp3);
		mediaPlayer.start();
	}

    /**
     * Each location permission is checked and requested on its own, with its own request code (123
     * fine, 124 coarse), so results can be told apart by code.
     */
    private void requestLocationPermissions()
    {
		if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED)
		{
			ActivityCompat.requestPermissions(this, new String[]
							{Manifest.permission.ACCESS_FINE_LOCATION}, 123);
		}

		if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED)
		{
			ActivityCompat.requestPermissions(this, new String[]
							{Manifest.permission.ACCESS_COARSE_LOCATION}, 124);
		}

    }

    /**
     * An update is pending only when DownloadConfig.installedVersionCode is below
     * latestVersionCode. Otherwise the plain start runs after the splash delay.
     */
    public void handleUpdate(Context context,String downpath,String updateContent, String versionName,boolean isForcedUpdate)
    {
        // Example: installed 5 and latest 6 takes the update branch; installed 6 and latest 6, or
        // installed 7 and latest 6, takes the plain delayed start.
        if (DownloadConfig.installedVersionCode < DownloadConfig.latestVersionCode) {

            // A forced update skips the delay and MainActivity: UpdateAppActivity gets the link,
            // text and version, and the splash is finished through MyApplication. The cast needs
            // context to be an Activity; the callback passes the activity's own context.
            if (isForcedUpdate) {
                Intent intent = new Intent(context, UpdateAppActivity.class);
                intent.putExtra("isForcedUpdate",isForcedUpdate);
                intent.putExtra("downPath", downpath);
                intent.putExtra("updateContent", updateContent);
                intent.putExtra("versionName", versionName);
                startActivity(intent);
                MyApplication.getInstance().finishActivity((Activity) context);
            } else {
                // An optional update still waits out the splash delay, then OpenMainWithUpdate
                // hands the update details to MainActivity.
                new Handler().postDelayed(new OpenMainWithUpdate(this, updateContent, downpath, context, versionName), splashDelayMillis);
            }
        } else {
            new Handler().postDelayed(new OpenMainAfterSplash(this), splashDelayMillis);
        }
    }


    /**
	 * 获取布局ID
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.lanchur_page;
	}

	/** 
	 * 初始化前的准备
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {
		
	}

	/** 
	 * 监听的处理
	 */
	@Override
	protected void onViewClick(View v) {
		// Only the splash image reacts to clicks; every other id falls to default and does
		// nothing.
		switch(v.getId())
		{
			case R.id.img_salpash:
				// The tag is the "httpurl" preference set in initViews; a null or empty tag means
				// the click opens nothing.
				Object tag=v.getTag();
				String url=tag==null?null:tag.toString();
				if(url!=null&&!url.equals(""))
				{
					Intent intent=new Intent(this,WebActivity.class);
					intent.putExtra("webUrl", url);
					startActivity(intent);
				}
				break;
			default:
				break;
		}
		
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
		statusBarEnabled = false;
	}

	@Override
	protected void onAfterInit() {
		
	}

	@Override
	protected void initViews() {

        // The permission request does not block, so the splash setup below runs while the dialogs
        // may still be showing.
        requestLocationPermissions();
		ImageView imageView=(ImageView) findViewById(R.id.img_salpash);
		// Keys read from this file: "diaplay", "time", "imgurl", "httpurl" and "playLaunchSound";
		// any of the string keys may be absent and give null.
		SharedPreferences pref=getSharedPreferences("launch_page", MODE_PRIVATE);
		String display=pref.getString("diaplay", null);
		String time=pref.getString("time", null);
		String imgUrl=pref.getString("imgurl", null);
		String httpUrl=pref.getString("httpurl", null);
		ImageLoader loader=new ImageLoader();

		// The default of true makes the sound play when the key was never written.
		boolean isPlayLaunchSound=pref.getBoolean("playLaunchSound",true);

		if(isPlayLaunchSound)
		{
			playLaunchSound();
		}

		// The stored image replaces the layout's picture only when ImageLoader returns a bitmap;
		// otherwise the layout's own image and size stay.
		if(imgUrl!=null)
		{
			Bitmap bitmap=loader.getBitmap(imgUrl);
			if(bitmap!=null)
			{
				imageView.setImageBitmap(bitmap);
				// -1 is MATCH_PARENT, so the image fills the parent in both directions before it
				// is center-cropped.
				RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(-1, -1);
				imageView.setLayoutParams(layoutParams);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);//填充
			}
		}

		if(time!=null)
		{
			// Seconds become milliseconds: "3" gives 3000. A non-numeric value makes parseInt
			// throw NumberFormatException.
			splashDelayMillis =Integer.parseInt(time)*1000;
		}

		// The image is hidden only when a value is stored and is not "y"; with no stored value it
		// stays visible.
		if(display!=null&&!display.equals("y"))
		{
			imageView.setVisibility(View.GONE);
		}else {
			imageView.setVisibility(View.VISIBLE);
		}

		// onViewClick reads this tag, so a null tag turns the image into a plain picture.
		if(httpUrl==null)
		{
			imageView.setTag(null);
		}else {
			imageView.setTag(httpUrl);
		}
				
		// This has to come after the "time" preference is applied: the version answer decides
		// where the splash goes, and the delay is read when that start is posted.
		AjaxParams params = new AjaxParams();
		params.put("version", "安卓乘客端");
		// The installed code is sent as text; versionCallback receives the answer.
		params.put("install_code", String.valueOf(DownloadConfig.installedVersionCode));
		sendRequest("https://api.example/xxx/index.php/Passenger_v_1_3/Common/getVersion", params, versionCallback);
		
		
	}

    /**
     * A field initializer runs when the activity is constructed, so versionCallback is set before
     * initViews sends the request.
     */
    private AjaxCallBack<String> versionCallback = new VersionCheckCallback(this);

	/** 
	 * 检查传入的Intent是否正确 
	 */
	@Override
	protected boolean shouldInit() {
		// A launch that only brought an existing task to the front finishes this extra splash, and
		// the false return stops the remaining setup.
		if((getIntent().getFlags()&Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) !=0 )
		{
			finish();
			return false;//关闭后面的代码
		}else 
		{
			return true;
		}
		
	}

	@Override
	protected void setListeners() {
		findViewById(R.id.img_salpash).setOnClickListener(clickListener);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A player still playing is released once its sound has ended.
		if(mediaPlayer!=null)
		{
			if(!mediaPlayer.isPlaying())
			{
				mediaPlayer.release();
				mediaPlayer=null;
			}
			else
			{
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
			}
		}
	}
		
	@Override
	protected void onPause() {
		super.onPause();
        // Paired with the MobclickAgent.onResume call below so analytics sees each visit to this
        // page.
        MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        MobclickAgent.onResume(this);
	}

	/**
	 * Plain start used by handleUpdate when the installed code is not behind: MainActivity opens
	 * with isUpdate false, then the splash is finished.
	 */
	static class OpenMainAfterSplash implements Runnable
	{
		final LanchurActivity activity;

		OpenMainAfterSplash(LanchurActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void run()
		{
			Intent intent = new Intent(activity, MainActivity.class);
			intent.putExtra("floatTag", true);
			intent.putExtra("isUpdate",false);
			activity.startActivity(intent);
			activity.finishPage();
		}
	}

	/**
	 * Parses the version answer and routes it to handleUpdate or to a delayed plain start; it
	 * reaches the activity through its own field.
	 */
	static class VersionCheckCallback extends AjaxCallBack<String>
	{
		final LanchurActivity activity;

		VersionCheckCallback(LanchurActivity activity)
		{
			this.activity = activity;
		}

		public void handleVersionResponse(String response)
		{
			super.onSuccess(response);

			if (response != null) 
			{
				// Only ret "200" carries version data; any other ret opens MainActivity without
				// update after the splash delay.
				String ret = ResponseParser.getInstance().getValue(response, "ret");
				if (ret.equals("200")) 
				{
					String data = ResponseParser.getInstance().getValue(response, "data");
					// "data" is a nested value and is parsed again with the same parser for each
					// field it holds.
					String versionName = ResponseParser.getInstance().getValue(data, "version_number");
					// install_code must be stored in DownloadConfig.latestVersionCode before handleUpdate
					// compares it with installedVersionCode. parseInt throws on a non-numeric value.
					DownloadConfig.latestVersionCode = Integer.parseInt(ResponseParser.getInstance().getValue(data, "install_code"));
					String stop = ResponseParser.getInstance().getValue(data, "stop");
					String downloadUrl = ResponseParser.getInstance().getValue(data, "url_address");
					String updateContent = ResponseParser.getInstance().getValue(data, "update_content");

					// Only a stop value equal to this fixed marker makes the update forced; any
					// other value makes it optional.
					if (stop.equals("停用")) 
					{
						activity.handleUpdate(activity.getContext(), downloadUrl, updateContent, versionName,true);
					} 
					else 
					{
						activity.handleUpdate(activity.getContext(),downloadUrl, updateContent, versionName, false);
					}
				}
				else
				{
					// Reads the activity's splashDelayMillis, so the stored "time" setting applies
					// here too.
					new Handler().postDelayed(new OpenMainAfterRefusedCheck(this), activity.splashDelayMillis);
				}
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			ToastUtil.show(activity.getApplicationContext(), "网络异常，请检查网络状态!", 1);
			// A failed check still proceeds after the same delay, so a network error does not stop
			// startup.
			new Handler().postDelayed(new OpenMainAfterFailedCheck(this), activity.splashDelayMillis);
		}

		@Override
		public void onSuccess(String t)
		{
			handleVersionResponse(t);
		}
	}

	/**
	 * Same start as OpenMainAfterSplash, reached through the callback's activity after a network
	 * failure.
	 */
	static class OpenMainAfterFailedCheck implements Runnable
	{
		final VersionCheckCallback callback;

		OpenMainAfterFailedCheck(VersionCheckCallback callback)
		{
			this.callback = callback;
		}

		@Override
		public void run()
		{
			Intent intent = new Intent(callback.activity, MainActivity.class);
			intent.putExtra("floatTag", true);
			intent.putExtra("isUpdate",false);
			callback.activity.startActivity(intent);
			callback.activity.finishPage();
		}
	}

	/**
	 * Same start as OpenMainAfterSplash, reached through the callback's activity when ret is not
	 * "200".
	 */
	static class OpenMainAfterRefusedCheck implements Runnable
	{
		final VersionCheckCallback callback;

		OpenMainAfterRefusedCheck(VersionCheckCallback callback)
		{
			this.callback = callback;
		}

		@Override
		public void run()
		{
			Intent intent = new Intent(callback.activity, MainActivity.class);
			intent.putExtra("floatTag", true);
			intent.putExtra("isUpdate",false);
			callback.activity.startActivity(intent);
			callback.activity.finishPage();
		}
	}

	/**
	 * Optional-update path. It opens MainActivity with isUpdate true plus the update text, link and version.
	 */
	static class OpenMainWithUpdate implements Runnable
	{
		final LanchurActivity activity;
		final String updateInfo;
		final String updateLink;
		final Context context;
		final String versionName;

		/**
		 * The text comes before the link here; handleUpdate passes updateContent before downpath
		 * to match.
		 */
		OpenMainWithUpdate(LanchurActivity activity, String updateInfo, String updateLink,Context context, String versionName)
		{
			this.versionName = versionName;
			this.activity = activity;
			this.updateInfo = updateInfo;
			this.updateLink = updateLink;
			this.context = context;
		}

		@Override
		public void run()
		{
			Intent intent = new Intent(activity, MainActivity.class);
			intent.putExtra("floatTag", true);
			intent.putExtra("isUpdate",true);
			intent.putExtra("updateInfo", updateInfo);
			intent.putExtra("updateLink",updateLink);
			intent.putExtra("versionName", versionName);
			activity.startActivity(intent);
			// Finishes the activity passed to handleUpdate through MyApplication, as the forced
			// path does, rather than calling finishPage.
			MyApplication.getInstance().finishActivity((Activity) context);
		}
	}
}
