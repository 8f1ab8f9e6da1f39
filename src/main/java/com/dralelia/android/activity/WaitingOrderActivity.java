/*
 * Screen shown while an order waits to be picked up. Through a main-looper Handler it polls the
 * order-list endpoint every 2 seconds and runs a once-a-second countdown that stops at 120, while
 * a radar view and a rotating icon play. The poll reply, an OrderPickEvent from EventBus and a
 * delayed check of the launching intent each end the wait the same way: stop message 7 and the
 * countdown, open WaitingDriverActivity with the reply's "date" field as "driverData", then call
 * finishPage. The back key, back button and right-hand text open a cancel dialog that sends a push
 * request. onDestroy removes the handler work and unregisters from EventBus.
 */
package com.dralelia.android.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.dralelia.android.R;
import com.dralelia.android.view.WhewView;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.crypto.TokenManager;
import com.dralelia.model.entity.IntervalCarBean;
import com.dralelia.model.entity.OrderPickEvent;
import com.dralelia.model.parse.ResponseParser;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WaitingOrderActivity extends BaseMapActivity implements OnClickListener {
    private IntervalCarBean intervalCar;
    /**
     * Read from the "or_id" extra; sent as "oid" in the poll parameters and as "id" in push
     * requests.
     */
    String orderId;
    private TextView titleText, cancelText;
    private ImageButton backButton;
    /**
     * Each field keeps pointing at its last dialog so the push callbacks can dismiss it once the
     * server answers.
     */
    AlertDialog cancelDialog, pendingDialog;
    private WhewView radarView;
    private LinearLayout waitingLayout;
    private ImageView loadingIcon;
    private TextView hintText;
    TextView countdownText;
    /**
     * Bound to the main looper, so every message and Runnable posted here runs on the UI thread.
     * That is why countdownTask can update countdownText directly.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                // Message 7 is the poll loop. Each time it is handled, it posts the request and
                // then schedules a fresh copy carrying the same AjaxParams 2000 ms later. The
                // chain runs until removeMessages(7) is called.
                case 7:
                    postRequest("https://api.example/xxx/index.php/sectionpa/order/listerorder",
                            (AjaxParams) msg.obj, orderPollCallback);
                    // A new Message is obtained because the one being handled is recycled after
                    // handleMessage returns.
                    Message nextMsg = handler.obtainMessage();
                    nextMsg.obj = msg.obj;
                    nextMsg.what = 7;
                    handler.sendMessageDelayed(nextMsg, 2000);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The outer catch makes sure super.onDestroy always runs, even though an exception in an
        // early step skips the steps after it.
        try {
            if (handler != null)
                handler.removeMessages(7);
            // Pairs with the register call in initViews. Without it, OrderPickEvent could reach a
            // destroyed screen.
            EventBus.getDefault().unregister(this);
            try {
                handler.removeCallbacks(countdownTask);
            } catch (Exception e) {

            }
            if (null != pendingDialog) {
                pendingDialog.dismiss();
                pendingDialog = null;
            }
            // cancelDialog stays set: a cancel answer that comes after this still dismisses it.
            if (null != cancelDialog)
                cancelDialog.dismiss();
            // Android throws IllegalArgumentException if the receiver is not registered; the
            // enclosing catch absorbs it.
            unregisterReceiver(locationReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_waitingorder;
    }

    @Override
    protected void onViewClick(View layout) {

    }

    @Override
    protected void onAfterInit() {
        Intent intent = getIntent();
        orderId = intent.getStringExtra("or_id");
        intervalCar = intent.getParcelableExtra("IntervalCarBean");
    }

    @Override
    protected void initViews() {
        titleText = (TextView) findViewById(R.id.title);
        backButton = (ImageButton) findViewById(R.id.left_btn);
        titleText.setText(getString(R.string.select_carport));
        cancelText = (TextView) findViewById(R.id.right_text);
        cancelText.setText(getString(R.string.cancel_order));
        cancelText.setVisibility(View.VISIBLE);
        hintText = (TextView) findViewById(R.id.hint3_text);
        countdownText = (TextView) findViewById(R.id.countdown_text);
        loadingIcon = (ImageView) findViewById(R.id.loading_icon);
        waitingLayout = (LinearLayout) findViewById(R.id.waiting_layout);
        waitingLayout.setVisibility(View.GONE);
        radarView = (WhewView) findViewById(R.id.radarWhew);
        // countdownTask parses this text as an integer, so it must hold a number before the first
        // tick. "0" makes the first tick, one second later, show 1.
        countdownText.setText("0");
        startRadar();
        handler.postDelayed(countdownTask, 1000);
        startLoadingAnimation();

		/* 禁止滚动 */
        setScrollEnabled(false);
		/* 禁止缩放 */
        setZoomEnabled(false);
        animating = false;
        routeList = null;
        // Registered after the views are bound, because onOrderPickEvent finishes the page.
        EventBus.getDefault().register(this);
    }

    protected void startRadar() {
        radarView.start();
        radarView.setVisibility(View.VISIBLE);
    }

    /**
     * Handles each poll reply. A failure only calls super and does nothing else, and the message-7
     * loop has already scheduled the next poll.
     */
    AjaxCallBack<String> orderPollCallback = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
        }

        @Override
        public void onSuccess(String result) {
            super.onSuccess(result);
            if (null != result) {
                String orderStatus = ResponseParser.getInstance().parseField(result, "status");
                // The "date" field is forwarded unchanged as the "driverData" extra for
                // WaitingDriverActivity.
                String data = ResponseParser.getInstance().parseField(result, "date");
                if (orderStatus != null && orderStatus.matches("\\d+")) {
                    // A status of 3 or higher ends the wait, so polling and the countdown are both
                    // stopped. A missing or non-numeric status keeps the wait going.
                    if (Integer.parseInt(orderStatus) >= 3) {
                        try {
                            handler.removeMessages(7);
                        } catch (Exception e) {

                        }
                        try {
                            handler.removeCallbacks(countdownTask);
                        } catch (Exception e) {

                        }
                        Intent i = new Intent(getContext(), WaitingDriverActivity.class);
                        i.putExtra("driverData", data);
                        startActivity(i);
                        finishPage();
                    }
                }
            }
        }
    };

    @Override
    protected void setListeners() {
        backButton.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        // "way" is always "0" here. The same params object is reused by every repeated message 7.
        AjaxParams params = new AjaxParams();
        params.put("oid", orderId);
        params.put("way", "0");
        // Sent at once with no delay, so the first poll goes out right away and then repeats every
        // 2 s.
        handler.obtainMessage(7, params).sendToTarget();
        // After 2 s, an intent that already carried "driverData" skips the wait and opens
        // WaitingDriverActivity directly. The countdown is removed before finishPage.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                String driverData = getIntent().getStringExtra("driverData");
                if (null != driverData) {
                    Intent intent = new Intent(WaitingOrderActivity.this,
                            WaitingDriverActivity.class);
                    intent.putExtra("driverData", driverData);
                    startActivity(intent);
                    try {
                        handler.removeCallbacks(countdownTask);
                    } catch (Exception e) {

                    }
                    finishPage();
                }
            }
        }, 2000);
    }

    /**
     * Reads the current value back from countdownText instead of keeping a counter field.
     * Resetting the text to "0" therefore restarts the count.
     */
    Runnable countdownTask = new Runnable() {

        @Override
        public void run() {
            int count = Integer.parseInt(countdownText.getText().toString()
                    .trim());
            // Example: with text "119", count becomes 120 and is displayed. Because 120 < 120 is
            // false, no further tick is posted and the display stays at 120, about 120 seconds
            // after start.
            if (count <= 120)
                count++;
            countdownText.setText(count + "");
            if (count < 120) {
                handler.postDelayed(countdownTask, 1000);
            }
        }
    };

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_text:
                showCancelDialog();
                break;
            case R.id.left_btn:
                showCancelDialog();
                break;
        }
    }

    /**
     * Reply to the cancel push sent by sendPushRequest(0). A code of 200 stops the countdown,
     * closes the dialog and leaves the page, and message 7 is removed later in onDestroy. Any
     * other code shows the server's "msg" field as a long toast and keeps the wait going.
     */
    private AjaxCallBack<String> cancelCallback = new AjaxCallBack<String>() {

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
        }

        @Override
        public void onSuccess(String t) {
            super.onSuccess(t);
            if (null != t) {
                int code = ResponseParser.getInstance().parseCode(t);
                if (code == 200) {
                    try {
                        handler.removeCallbacks(countdownTask);
                    } catch (Exception e) {

                    }
                    // cancelDialog is non-null here, because sendPushRequest(0) is only called
                    // from that dialog's confirm button.
                    cancelDialog.dismiss();
                    finishPage();
                } else {
                    String msgStr = ResponseParser.getInstance()
                            .parseField(t, "msg");
                    ToastUtil.showToast(getContext(), msgStr,
                            Toast.LENGTH_LONG);
                }
            }
        }
    };

    /**
     * Same handling as cancelCallback, for the request sent with actionId 1. On 200 it dismisses
     * pendingDialog instead of cancelDialog.
     */
    private AjaxCallBack<String> dismissCallback = new AjaxCallBack<String>() {

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
        }

        @Override
        public void onSuccess(String t) {
            super.onSuccess(t);
            if (null != t) {
                int code = ResponseParser.getInstance().parseCode(t);
                if (code == 200) {
                    try {
                        handler.removeCallbacks(countdownTask);
                    } catch (Exception e) {

                    }
                    pendingDialog.dismiss();
                    finishPage();
                } else {
                    String msgStr = ResponseParser.getInstance()
                            .parseField(t, "msg");
                    ToastUtil.showToast(getContext(), msgStr,
                            Toast.LENGTH_LONG);
                }
            }
        }
    };

    /**
     * Sends a type "4" push for the current order and user, with a token derived from getToken().
     * actionId 0 routes the reply to cancelCallback and 1 to dismissCallback. Any other value
     * builds the parameters but sends nothing.
     */
    final void sendPushRequest(int actionId) {
        AjaxParams params = new AjaxParams();
        params.put("type", "4");
        params.put("id", orderId);
        params.put("p_id", getUid());
        params.put("token", TokenManager.getInstance().generate(getToken()));
        if (actionId == 0) {
            postRequest("https://api.example/xxx/index.php/sectionpa_v_1/push/push", params, cancelCallback);
        } else if (actionId == 1) {
            postRequest("https://api.example/xxx/index.php/sectionpa_v_1/push/push", params, dismissCallback);
        }
    }

    private AjaxCallBack<String> driverCallback = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
        }

        @Override
        public void onSuccess(String result) {
            super.onSuccess(result);
            if (null != result && !result.equals("")) {
                String ret = ResponseParser.getInstance().parseField(result, "ret");
                String orderId = ResponseParser.getInstance().parseField(result, "or_id");
                String data = ResponseParser.getInstance().parseField(result, "data");
                if (ret.equals("200")) {
                    if (data.equals("2")) {
                        String orderStatus = ResponseParser.getInstance().parseField(result, "status");
                        String date = ResponseParser.getInstance().parseField(result, "date");
                        if (orderStatus != null && !orderStatus.equals("")) {
                            if (Integer.parseInt(orderStatus) >= 3) {
                                try {
                                    handler.removeMessages(7);
                                } catch (Exception e) {

                                }
                                handler.removeCallbacks(countdownTask);
                                Intent i = new Intent(getContext(), WaitingDriverActivity.class);
                                i.putExtra("driverData", date);
                                startActivity(i);
                                finishPage();
                            }
                        }

                    } else if (data.equals("1")) {
                        WaitingOrderActivity.this.orderId = orderId;
                        handler.removeCallbacks(countdownTask);
                        handler.removeMessages(7);
                        countdownText.setText("0");
                        handler.postDelayed(countdownTask, 1000);

                    }
                } else if (ret.equals("500")) {
                    String message = ResponseParser.getInstance().parseField(result, "msg");
                    ToastUtil.showToast(getContext(), message,
                            Toast.LENGTH_LONG);
                    finishPage();
                }

            }
        }
    };

    private AjaxCallBack<String> orderPushCallback = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
        }

        @Override
        public void onSuccess(String result) {
            super.onSuccess(result);
            if (null != result && !result.equals("")) {
                String ret = ResponseParser.getInstance().parseField(result, "ret");
                String orderId = ResponseParser.getInstance().parseField(result, "or_id");
                String data = ResponseParser.getInstance().parseField(result, "data");
                if (ret.equals("200")) {
                    if (data.equals("2")) {
                        String orderStatus = ResponseParser.getInstance().parseField(result, "status");
                        String date = ResponseParser.getInstance().parseField(result, "date");
                        if (orderStatus != null && !orderStatus.equals("")) {
                            if (Integer.parseInt(orderStatus) >= 3) {
                                try {
                                    handler.removeMessages(7);
                                } catch (Exception e) {

                                }
                                handler.removeCallbacks(countdownTask);
                                Intent i = new Intent(getContext(), WaitingDriverActivity.class);
                                i.putExtra("driverData", date);
                                startActivity(i);
                                finishPage();
                            }
                        }

                    } else if (data.equals("1")) {
                        WaitingOrderActivity.this.orderId = orderId;
                        handler.removeMessages(7);
                    }
                } else if (ret.equals("500")) {
                    String message = ResponseParser.getInstance().parseField(result, "msg");
                    ToastUtil.showToast(getContext(), message,
                            Toast.LENGTH_LONG);
                    finishPage();
                }

            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                showCancelDialog();
                break;
            default:
                break;
        }
        return false;
    }

    public void showCancelDialog() {
        // Dismissing the previous dialog first keeps repeated taps from stacking several dialogs.
        if (null != cancelDialog) {
            cancelDialog.dismiss();
        }
        cancelDialog = new AlertDialog.Builder(this, R.style.TransparentDialog).create();
        View dlgView = LayoutInflater.from(this).inflate(R.layout.dialog_cancel, null);
        TextView titleView = (TextView) dlgView.findViewById(R.id.dlg_msg_2);
        TextView posView = (TextView) dlgView.findViewById(R.id.dlg_pos_button);
        TextView navView = (TextView) dlgView.findViewById(R.id.dlg_nav_button);
        titleView.setText(getString(R.string.are_you_sure_cancel_order));
        posView.setText(getString(R.string.cancel_order_yes_hint));
        navView.setText(getString(R.string.cancel_order_no_hint));
        posView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed right away, but the field still refers to it.
                // cancelCallback's later dismiss() then acts on an already closed dialog.
                sendPushRequest(0);
                cancelDialog.dismiss();

            }
        });
        navView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog.dismiss();
            }
        });
        // Only the two buttons close the dialog; a tap outside it does nothing.
        cancelDialog.setCanceledOnTouchOutside(false);
        if (null != pendingDialog)
            pendingDialog.dismiss();
        // The width and content view are applied after show(), so the inflated layout replaces the
        // content AlertDialog installs when first shown.
        cancelDialog.show();
        Window dialogWindow = cancelDialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // 90 % of the screen width. For example, 1080 px wide gives (int) 972.0 = 972 px.
        params.width = (int) (metrics.widthPixels * 0.9);
        dialogWindow.setAttributes(params);
        dialogWindow.setContentView(dlgView);
    }

    private void startLoadingAnimation() {
        Animation rotateAnim = AnimationUtils.loadAnimation(
                getContext(), R.anim.rotate_loading_icon);
        LinearInterpolator interpolator = new LinearInterpolator();
        // A linear interpolator keeps the rotation at a constant speed, with no easing at the
        // start or end of each cycle.
        rotateAnim.setInterpolator(interpolator);
        loadingIcon.startAnimation(rotateAnim);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    /**
     * Delivered on the main thread, the same thread as the handler, so it cannot run at the same
     * moment as a poll tick or countdown tick.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderPickEvent(OrderPickEvent e) {
        String result = e.getResult();
        if (null != result) {
            String orderStatus = ResponseParser.getInstance().parseField(result, "status");
            String date = ResponseParser.getInstance().parseField(result, "date");
            // Besides null and empty, the literal text "null" is also rejected before parseInt.
            // Any status of 3 or higher ends the wait exactly as the poll callback does.
            if (orderStatus != null && !orderStatus.equals("") && !orderStatus.equals("null")) {
                if (Integer.parseInt(orderStatus) >= 3) {
                    try {
                        handler.removeMessages(7);
                    } catch (Exception e1) {

                    }
                    try {
                        handler.removeCallbacks(countdownTask);
                    } catch (Exception e1) {

                    }
                    Intent i = new Intent(getContext(), WaitingDriverActivity.class);
                    i.putExtra("driverData", date);
                    startActivity(i);
                    finishPage();
                }
            }
        }
    }
}
