/*
 * Collects free-text feedback, shows how many of 200 characters remain as the user types, and
 * posts the trimmed text with the user id and a token. The base class drives setup: initViews
 * binds the views and click handlers, then setListeners attaches the text watcher, so contentEdit
 * must be bound before setListeners runs. A loading indicator is shown before the request and
 * hidden in both the success and failure callbacks. A 200 response also clears the box.
 */
package com.dralelia.android.activity;

import com.dralelia.android.R;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.parse.ResponseParser;
import com.dralelia.model.crypto.TokenManager;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FeedBackActivity extends BaseActivity implements TextWatcher,
		View.OnClickListener {

	EditText contentEdit;
	private TextView wordCountView;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_feed;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void initViews() {
		ImageButton backButton = (ImageButton) findViewById(R.id.teb_back);
		TextView titleText = (TextView) findViewById(R.id.tv_title);
		contentEdit = (EditText) findViewById(R.id.et_feedback);
		wordCountView = (TextView) findViewById(R.id.tv_word_count);
		Button submitButton = (Button) findViewById(R.id.btn_submit_feedback);
		titleText.setText("意见反馈");
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListeners() {
		contentEdit.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.teb_back:
			finishPage(); // back button
			break;

		case R.id.btn_submit_feedback:
			submitFeedback();
			break;
		}
	}

	private void submitFeedback() {
		// Trimmed so that input made only of spaces counts as empty and shows the prompt toast
		// instead of sending a request.
		String content = contentEdit.getText() == null ? null : contentEdit
				.getText().toString().trim();
		if (content != null && !content.equals("")) {
			showLoading();
			AjaxParams params = new AjaxParams();
			params.put("p_id", getUid());
			// The value sent is whatever TokenManager derives from the base class's stored token,
			// not that stored token itself.
			params.put("token", TokenManager.getInstance().getToken(getToken()));
			params.put("content", content);
			sendRequest("https://taxi-api.example/xxx/index.php/Sectionpa_v_1//common/feedback", params, 
					new AjaxCallBack() {
				
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					hideLoading();
					String response = (String) t;
					
					// Only codes 200 and 201 show the server's message, and only 200 clears the
					// input; any other code just hides the loading indicator.
					int errorCode = ResponseParser.getInstance().getCode(response);
					if (errorCode == 200) {
						contentEdit.setText("");
						ToastUtil.showToast(
								getContext(),
								ResponseParser.getInstance().getMessage(
										response), 1);
					} else if (errorCode == 201) {
						ToastUtil.showToast(
								getContext(),
								ResponseParser.getInstance().getMessage(
										response), 1);
					}
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo,
						String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					hideLoading();
				}
			});
			
		} else {
			ToastUtil.showToast(getContext(), "请输入反馈内容", 1);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(s==null||s.equals("")){
			wordCountView.setText("还可以输入200字");
		}else{
			// The count is only displayed here, not enforced: 150 typed characters shows 50, and
			// going past 200 shows a negative number.
			int leftCount = 200-s.length();
			wordCountView.setText("还可以输入"+leftCount+"字");
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	protected void onAfterInit() {
		
	}

	@Override
	protected void onViewClick(View v) { 
		
	}
}
