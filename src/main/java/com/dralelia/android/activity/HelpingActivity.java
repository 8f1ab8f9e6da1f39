/*
 * Emergency-help screen. On the first resume it loads the saved emergency contacts, asks the
 * server for a share link for the order and texts that link to every contact; with no contacts it
 * opens the contact editor and closes. The order id, user id and location arrive as intent extras
 * read in initData, which also prepares the recording folder on external storage. The record
 * button toggles one MediaRecorder between start and stop, and each stop uploads the new file with
 * the same extras. The SMS-sent receiver and the recorder are released in onDestroy.
 */
package com.dralelia.android.activity;

import com.dralelia.android.R;
import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dralelia.control.util.StatusBarUtil;
import com.dralelia.model.entity.EmergencyContact;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpingActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView statusText;
	private ImageView backButton;
	/**
	 * Flipped on every record-button click and the only record of whether the recorder is running,
	 * so start and stop strictly alternate.
	 */
	private boolean recording;

	Button voiceButton;
	private ImageView closeButton;
	private final int successStatus = 1;
	private final String helpUrl = "http://192.168.0.182/96166_php/xxx/index.php/sectionpa/Index/helps";
	/**
	 * One recorder reused for every recording; reset() before each setup returns it to the idle
	 * state so it can be configured again. It is released and nulled in onDestroy.
	 */
	MediaRecorder recorder = new MediaRecorder();
	/**
	 * Path of the latest recording; uploadVoice reads it, so a start must have set it before a
	 * stop triggers the upload.
	 */
	private String voiceFilePath = null;
	/**
	 * Names have one-second resolution, so two starts within the same second map to the same file
	 * path.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	private File helpDir;// 求助录音的保存目录
	private File externalDir;// sdcard的路径

	private String orderId;// 订单id

	private String userId;// 乘坐人的id
	private String latLon;// 发出求助的位置
	/**
	 * Null until the first onResume; that null check is what limits the SMS send to once per
	 * activity instance.
	 */
	List<EmergencyContact> contacts;
	private BroadcastReceiver sentReceiver;

	@Override
	protected int getLayoutId() {// 设置Activity的显示布局文件
		return R.layout.activity_helping;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {// 加载数据库和存储文件中的数据
		// 不需要

	}

	@Override
	protected void initViews() {
		statusText = (TextView) findViewById(R.id.text_record_voice);// 状态显示
		backButton = (ImageView) findViewById(R.id.iv_back);// 返回按钮
		voiceButton = (Button) findViewById(R.id.btn_record_voice);// 录音按钮
		closeButton = (ImageView) findViewById(R.id.iv_help_close);// 取消按钮
	}

	// 取Intent传递过来的数据
	@Override
	protected void initData() {
		Intent intent = getIntent();
		userId = intent.getStringExtra("p_id");// 得到乘坐人的id
		orderId = intent.getStringExtra("or_id");// 得到订单id
		latLon = intent.getStringExtra("lat_lon");// 得到发出求助的位置

		createHelpDir();
	}

	@Override
	protected void setListeners() {// 设置点击监听事件
		backButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		voiceButton.setOnClickListener(this);
	}

	/**
	 * 上传语音信息
	 */
	public void uploadVoice() {
		AjaxParams params = new AjaxParams();
		try {
			params.put("p_id", userId);
			params.put("or_id", orderId);
			params.put("lat_lon", latLon);
			// Attaching the file can throw FileNotFoundException, which is only logged, so a
			// missing recording sends no request at all.
			params.put("voice", new File(voiceFilePath));

			sendRequest("https://taxi-api.example/xxx/index.php/sectionpa/Index/helps", params, new AjaxCallBack() {
				public void handleUploadResult(String result) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						int status = jsonObject.getInt("status");
						// Success is a status of 1 in the JSON body; other statuses and parse
						// errors give the user no feedback.
						if (status == successStatus) {
							Toast.makeText(HelpingActivity.this, "上传语音成功",
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onSuccess(Object t) {
					String result = (String) t;
					handleUploadResult(result);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
				}

			});
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {// 点击监听的按钮
		switch (v.getId()) {
		case R.id.iv_back:// 返回操作

			finish();
			break;
		case R.id.btn_record_voice:// 录音:开始-停止录音

			// The UI flips before the recorder is touched; if setup fails below, the catch flips
			// both the flag and the UI back.
			recording = !recording;
			updateRecordingUi(recording);

			if (recording) {
				try {
					// Disabling the button until the delayed task below re-enables it keeps a stop
					// from following a start within two seconds.
					voiceButton.setEnabled(false);
					recorder.reset();
					recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
					recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
					// Throws IOException when no folder was created, which lands in the same catch
					// as a failed prepare().
					voiceFilePath = newVoiceFilePath();
					recorder.setOutputFile(voiceFilePath);
					recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
					recorder.prepare();
					recorder.start();
				} catch (IOException e) {
					Log.e("tedu", "prepare() failed");
					recording = false;
					updateRecordingUi(recording);
				}
				// Posted to the main thread regardless of whether setup succeeded; after 2000 ms
				// it re-enables the button and replaces the grey text colour set by
				// updateRecordingUi with a darker one.
				new Handler().postDelayed(new Runnable() {
		            @Override
		            public void run() {
		                //运行在主线程，2s后执行
		                voiceButton.setEnabled(true);
						voiceButton.setTextColor(0xff383838);  
		                
		            }
		        }, 2000);
			} else {// 上传录音

				// Stopping finalises the file so the upload that follows attaches a complete
				// recording.
				recorder.stop();
				uploadVoice();
			}

			break;
		case R.id.iv_help_close:// 取消按钮：取消求救、
			finish();
			break;

		}
	}

	@Override
	protected void onDestroy() {

		recorder.release();
		recorder = null;
		// Only non-null if checkContactsAndSend registered one, so unregistering here matches an
		// earlier registerReceiver.
		if (sentReceiver != null) {
			unregisterReceiver(sentReceiver);
		}

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// contacts is read on the first resume only, so the help SMS goes out once per screen.
		if (contacts == null) {
			checkContactsAndSend();
		}
	}

	@Override
	protected void onViewClick(View v) {

	}

	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	protected void setupStatusBar() {
		// On Lollipop and later the window draws its own status bar in red with content laid out
		// under it; older versions delegate to StatusBarUtil with the same colour.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();

			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			window.setStatusBarColor(0xffED1C24);
		} else {
			StatusBarUtil.setStatusBarColor(this, 0xffED1C24);
		}

	}

	// 初始化状态
	@Override
	protected void onAfterInit() {

	}

	/**
	 * 更新界面
	 * 
	 * @param recording
	 */
	private void updateRecordingUi(boolean recording) {
		statusText.setSelected(recording);
		if (recording) {
			statusText.setText("录音已开启，我们将上传您的信息");
			voiceButton.setText("关闭麦克风");
			voiceButton.setTextColor(0xff999999);
		} else {
			statusText.setText("录音未开启，我们不能获取您的当前状态");
			voiceButton.setText("开启麦克风");
		}
	}

	/**
	 * 创建保存录音文件目录
	 */
	private void createHelpDir() {
		// helpDir stays null when storage is not mounted, which newVoiceFilePath turns into an
		// IOException when recording starts.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {// sd卡是否存在
			externalDir = Environment.getExternalStorageDirectory();// sd卡的目录
			helpDir = new File(externalDir, "96166emhelp");
			// If a plain file already has the folder's name, mkdir() returns false and the
			// permission toast is shown.
			if (!helpDir.exists() || !helpDir.isDirectory()) {// 如果添加的文件夹不存在或不是文件夹
				Log.d("tedu", "创建文件夹");
				if (!helpDir.mkdir()) {// 创建目录是否成功
					Toast.makeText(HelpingActivity.this, "创建文件夹失败,请开启相关权限",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * 生成一个新的语音文件路径和文件名
	 * 
	 * @return 新的音频保存路径
	 */
	private String newVoiceFilePath() throws IOException {
		if (helpDir == null) {// sd卡不存在
			throw new IOException("external storage not mounted");
		}
		return helpDir.getAbsolutePath() + "/"
				+ timeFormat.format(System.currentTimeMillis()) + ".3gp";

	}

	/**
	 * 获取紧急联系人,并发送短信
	 */
	private void checkContactsAndSend() {
		// A null result from readContactList is treated the same as an empty list.
		contacts = (List<EmergencyContact>) readContactList();
		
		if(contacts==null){
			contacts = new ArrayList<>();
		}
		// Without contacts nothing is requested or sent; the user is taken to add contacts and
		// this screen closes.
		if (contacts.isEmpty()) {
			Toast.makeText(this, "您未添加紧急联系人，请先添加紧急联系人",
					Toast.LENGTH_SHORT).show();
			startActivity(new Intent(this, EmergencyContactActivity.class));
			finish();

		} else {
			String SENT_SMS_ACTION = "SENT_SMS_ACTION";
			// A single immutable PendingIntent broadcasts SENT_SMS_ACTION and is shared by every
			// part of every message.
			final PendingIntent sentIntent = PendingIntent.getBroadcast(this, 0, new Intent(
					SENT_SMS_ACTION), PendingIntent.FLAG_IMMUTABLE);
			// Any earlier receiver is unregistered first, so at most one is registered at a time.
			if (sentReceiver != null) {
				unregisterReceiver(sentReceiver);
			}
			sentReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// Only RESULT_OK is reported; failed sends show nothing.
					switch (getResultCode()) {
					case RESULT_OK:
						Toast.makeText(HelpingActivity.this, "短信发送成功",
								Toast.LENGTH_SHORT).show();
						break;
					}
				}

			};
			registerReceiver(sentReceiver, new IntentFilter(
					SENT_SMS_ACTION));

			AjaxParams params = new AjaxParams();
			params.put("or_id", orderId);

			sendRequest("https://taxi-api.example/xxx/index.php/General/index/shares", params,
					new AjaxCallBack() {

						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							String response = (String) t;
							sendSmsToContacts(response);
						}

						public void sendSmsToContacts(String jsonData) {
							try {
								JSONObject object = new JSONObject(jsonData);
								String url = object.getString("url");
								String smsText = "我正在紧急求助" + url;

								SmsManager smsManager = SmsManager.getDefault();
								ArrayList<String> messages = smsManager
										.divideMessage(smsText);
								// Runs when the share-link request returns and uses the contact
								// list loaded above, sending the same parts to each phone number.
								for (EmergencyContact contact : contacts) {
									smsManager
											.sendMultipartTextMessage(
													contact.getPhoneNum(), null,
													messages, new ArrayList<PendingIntent>(Collections.nCopies(messages.size(), sentIntent)), null);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

}
