/*
 * Lets the user pick a reason for cancelling an order and posts it to the server. initData reads
 * the order type and id from the launching Intent and creates the request client, and initViews
 * binds the views and routes every click to onClick. Clicks set selectedReason and restyle the
 * choices through updateReasonView. Submit checks the choice, turns the key into text with
 * getReasonText and sends it in submitCancelOrder. On a 200 reply the activity returns RESULT_OK
 * to its caller and finishes; on any other reply it stays open and shows the server's msg.
 */
package com.dralelia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calsaren.dralelia.service.MqttService;
import com.dralelia.android.R;
import com.dralelia.android.http.AfinalRequestManager;
import com.dralelia.android.http.ApiRequester;
import com.dralelia.android.activity.web.WebActivity;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.crypto.TokenManager;
import com.dralelia.model.parse.ResponseParser;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class CancelOrderActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout agreeLayout,specificReasonLayout,passengerReasonLayout;
    private Button timeReasonButton,roadBlockReasonButton,carFaultReasonButton,otherReasonButton;
    private ImageView agreeIcon,specificReasonIcon,passengerReasonIcon;
    private EditText otherReasonInput;
    private Button submitButton;
    private TextView deleteRulesText;

    private String orderType,orderId;
    /**
     * Keys as onClick and getReasonText use them: 1 agreed cancel, 2 the specific-reason row with
     * no sub-reason chosen yet, 3 passenger reason, 4 the time button, 5 road block, 6 car fault,
     * 7 free text. It starts at 1, so submitting without any click sends the key 1 reason.
     */
    private int selectedReason = 1;//1 代表与乘客协商一致取消 ,2代表具体原因,3代表乘客原因不想用车了,5代表道路拥堵,6代表车辆故障,7代表其它原因
    /**
     * Created in initData, so it exists before any submit click.
     */
    public ApiRequester requestClient;
    /**
     * Empty; setup is done in initData() and initViews().
     */
    @Override
    protected void onAfterInit() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cancel_order;
    }

    @Override
    protected void initData() {
        // Both extras are passed on unchanged as the type and id POST fields; a missing extra
        // leaves the field null here.
        Intent intent=getIntent();
        orderType=intent.getStringExtra("type");
        orderId=intent.getStringExtra("id");
        requestClient=new AfinalRequestManager(this);
    }
    /**
     * Takes a View so it can serve as a click handler; finishing without setResult hands
     * RESULT_CANCELED back to the caller.
     */
    public void back(View view){
        finish();
    }
    @Override
    protected void initViews() {
        agreeLayout= (LinearLayout) findViewById(R.id.agree_layout);
        specificReasonLayout= (LinearLayout) findViewById(R.id.specific_reason_layout);
        passengerReasonLayout= (LinearLayout) findViewById(R.id.change_ruler_layout);

        agreeIcon= (ImageView) findViewById(R.id.agree_icon);
        specificReasonIcon= (ImageView) findViewById(R.id.specific_reason_icon);
        passengerReasonIcon= (ImageView) findViewById(R.id.change_ruler_icon);

        timeReasonButton= (Button) findViewById(R.id.time_reason);
        roadBlockReasonButton= (Button) findViewById(R.id.roadblock_reason);
        carFaultReasonButton= (Button) findViewById(R.id.carfault_reason);
        otherReasonButton= (Button) findViewById(R.id.other_reason);

        submitButton= (Button) findViewById(R.id.submit);
        otherReasonInput= (EditText) findViewById(R.id.other_reason_input);
        deleteRulesText= (TextView) findViewById(R.id.delete_rules_text);
        deleteRulesText.setOnClickListener(this);


        // Every clickable view shares this activity as listener and onClick tells them apart by
        // view id, so a new choice needs a listener here and a case there.
        agreeLayout.setOnClickListener(this);
        specificReasonLayout.setOnClickListener(this);
        passengerReasonLayout.setOnClickListener(this);
        timeReasonButton.setOnClickListener(this);
        roadBlockReasonButton.setOnClickListener(this);
        carFaultReasonButton.setOnClickListener(this);
        otherReasonButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);



    }

    /**
     * Empty because initViews already registers every click listener.
     */
    @Override
    protected void setListeners() {

    }


    /**
     * Maps a reason key to the text sent as message. Keys 1 and 3 to 6 give fixed text, and 7
     * reads the free-text box at call time. Any other key, 2 included, gives an empty string;
     * onClick never submits with key 2.
     */
    private String getReasonText(int reasonKey){
        String str="";
        switch (reasonKey){
            case 1:
                str="与乘客协商一致取消";
                break;
            case 3:
                str="乘客原因，不想用车了";
                break;
            case 4:
                str="无法按预约时间出发";
                break;
            case 5:
                str="道路拥堵";
                break;
            case 6:
                str="车辆故障";
                break;
            case 7:
                str=otherReasonInput.getText().toString();
                break;
        }
        return str;
    }

    /**
     * Posts the cancellation for orderType/orderId with the reason text. A loading indicator is
     * shown first; handleResponse or onFailure hides it.
     */
    private void submitCancelOrder(final String reason){
        showLoading();
        AjaxParams params=new AjaxParams();
        params.put("type",orderType);
        params.put("id",orderId);
        params.put("message",reason);
        // A missing uid or token is sent as an empty field rather than being left out.
        if (getUid()==null)
            params.put("p_id","");
        else
            params.put("p_id",getUid());
        if (getToken()==null)
            params.put("token","");
        else
            params.put("token",TokenManager.getInstance().encrypt(getToken()));
        requestClient.post("https://app.example/xxx/index.php/Sectionpa_v_1/push/push", params, new AjaxCallBack(){
            @Override
            public void onSuccess(Object t) {
                // The body is cast to String and handed to handleResponse; a body of another type
                // would throw ClassCastException here.
                handleResponse((String)t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                hideLoading();
                ToastUtil.show(CancelOrderActivity.this,getString(R.string.network_error),Toast.LENGTH_LONG);
            }

            // A helper called from onSuccess, not an AjaxCallBack override. It hides the loading
            // indicator first, so every outcome clears it, a null body included.
            public void handleResponse(String response) {
                super.onSuccess(response);
                hideLoading();
                if (response != null){
                    // Only code 200 counts as success: the caller gets RESULT_OK,
                    // MqttService.disableReques() is called and the screen closes. Any other code
                    // keeps the screen open for a retry and shows the reply's msg field.
                    if (ResponseParser.getInstance().getCode(response)==200) {
                        setResult(RESULT_OK,null);
                        ToastUtil.show(CancelOrderActivity.this,"取消订单成功",Toast.LENGTH_LONG);
                        MqttService.disableReques();
                        finish();
                    }else{
                        String msg=ResponseParser.getInstance().getField(response,"msg");
                        ToastUtil.show(CancelOrderActivity.this,msg,Toast.LENGTH_LONG);
                    }
                }
            }
        });
    }
    /**
     * Restyles the choices for one key. Key 8 is internal and resets all four sub-reason buttons
     * to the unselected style. Keys 1 and 3 reset the buttons through 8 and mark their own row.
     * Key 2 marks the specific-reason row and leaves the buttons as they are. Keys 4 to 7 call 2
     * first, then mark one button.
     */
    private void updateReasonView(int id){
        // Disabled at the start of every call, the recursive ones included, so the box stays
        // enabled only after case 7.
        otherReasonInput.setEnabled(false);
        switch (id){
            case 8:
                timeReasonButton.setBackgroundResource(R.drawable.orbutton);
                timeReasonButton.setTextColor(getResources().getColor(R.color.orange_font));
                roadBlockReasonButton.setBackgroundResource(R.drawable.orbutton);
                roadBlockReasonButton.setTextColor(getResources().getColor(R.color.orange_font));
                carFaultReasonButton.setBackgroundResource(R.drawable.orbutton);
                carFaultReasonButton.setTextColor(getResources().getColor(R.color.orange_font));
                otherReasonButton.setBackgroundResource(R.drawable.orbutton);
                otherReasonButton.setTextColor(getResources().getColor(R.color.orange_font));
                break;
            case 1:
                updateReasonView(8);
                agreeLayout.setBackgroundResource(R.drawable.orradiobutton);
                specificReasonLayout.setBackgroundResource(R.drawable.orlayoutselect);
                passengerReasonLayout.setBackgroundResource(R.drawable.orlayoutselect);

                agreeIcon.setImageResource(R.drawable.ckradioselected);
                specificReasonIcon.setImageResource(R.drawable.ckradiounselect);
                passengerReasonIcon.setImageResource(R.drawable.ckradiounselect);

                break;
            // The buttons are left alone here. A button chosen earlier keeps its selected look
            // while selectedReason is 2, until another button is clicked.
            case 2:
                agreeLayout.setBackgroundResource(R.drawable.orlayoutselect);
                specificReasonLayout.setBackgroundResource(R.drawable.orradiobutton);
                passengerReasonLayout.setBackgroundResource(R.drawable.orlayoutselect);

                agreeIcon.setImageResource(R.drawable.ckradiounselect);
                specificReasonIcon.setImageResource(R.drawable.ckradioselected);
                passengerReasonIcon.setImageResource(R.drawable.ckradiounselect);

                break;
            case 3:
                updateReasonView(8);
                agreeLayout.setBackgroundResource(R.drawable.orlayoutselect);
                specificReasonLayout.setBackgroundResource(R.drawable.orlayoutselect);
                passengerReasonLayout.setBackgroundResource(R.drawable.orradiobutton);

                agreeIcon.setImageResource(R.drawable.ckradiounselect);
                specificReasonIcon.setImageResource(R.drawable.ckradiounselect);
                passengerReasonIcon.setImageResource(R.drawable.ckradioselected);


                break;
            case 4:
                updateReasonView(2);
                timeReasonButton.setBackgroundResource(R.drawable.orchangecolor);
                timeReasonButton.setTextColor(getResources().getColor(R.color.white));

                roadBlockReasonButton.setBackgroundResource(R.drawable.orbutton);
                roadBlockReasonButton.setTextColor(getResources().getColor(R.color.orange_font));

                carFaultReasonButton.setBackgroundResource(R.drawable.orbutton);
                carFaultReasonButton.setTextColor(getResources().getColor(R.color.orange_font));

                otherReasonButton.setBackgroundResource(R.drawable.orbutton);
                otherReasonButton.setTextColor(getResources().getColor(R.color.orange_font));
                break;
            case 5:
                updateReasonView(2);
                timeReasonButton.setBackgroundResource(R.drawable.orbutton);
                timeReasonButton.setTextColor(getResources().getColor(R.color.orange_font));

                roadBlockReasonButton.setBackgroundResource(R.drawable.orchangecolor);
                roadBlockReasonButton.setTextColor(getResources().getColor(R.color.white));

                carFaultReasonButton.setBackgroundResource(R.drawable.orbutton);
                carFaultReasonButton.setTextColor(getResources().getColor(R.color.orange_font));

                otherReasonButton.setBackgroundResource(R.drawable.orbutton);
                otherReasonButton.setTextColor(getResources().getColor(R.color.orange_font));

                break;
            case 6:
                updateReasonView(2);
                timeReasonButton.setBackgroundResource(R.drawable.orbutton);
                timeReasonButton.setTextColor(getResources().getColor(R.color.orange_font));

                roadBlockReasonButton.setBackgroundResource(R.drawable.orbutton);
                roadBlockReasonButton.setTextColor(getResources().getColor(R.color.orange_font));

                carFaultReasonButton.setBackgroundResource(R.drawable.orchangecolor);
                carFaultReasonButton.setTextColor(getResources().getColor(R.color.white));

                otherReasonButton.setBackgroundResource(R.drawable.orbutton);
                otherReasonButton.setTextColor(getResources().getColor(R.color.orange_font));


                break;
            case 7:
                updateReasonView(2);
                // Must come after updateReasonView(2), which disables the box again on its way
                // through.
                otherReasonInput.setEnabled(true);
                timeReasonButton.setBackgroundResource(R.drawable.orbutton);
                timeReasonButton.setTextColor(getResources().getColor(R.color.orange_font));

                roadBlockReasonButton.setBackgroundResource(R.drawable.orbutton);
                roadBlockReasonButton.setTextColor(getResources().getColor(R.color.orange_font));

                carFaultReasonButton.setBackgroundResource(R.drawable.orbutton);
                carFaultReasonButton.setTextColor(getResources().getColor(R.color.orange_font));

                otherReasonButton.setBackgroundResource(R.drawable.orchangecolor);
                otherReasonButton.setTextColor(getResources().getColor(R.color.white));
                break;
        }

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.agree_layout:
                selectedReason=1;
                updateReasonView(1);
                break;
            case R.id.specific_reason_layout:
                selectedReason=2;
                updateReasonView(2);
                break;
            case R.id.change_ruler_layout:
                selectedReason=3;
                updateReasonView(3);
                break;
            case R.id.time_reason:
                selectedReason=4;
                updateReasonView(4);
                break;
            case R.id.roadblock_reason:
                selectedReason=5;
                updateReasonView(5);
                break;
            case R.id.carfault_reason:
                selectedReason=6;
                updateReasonView(6);
                break;
            case R.id.other_reason:
                selectedReason=7;
                updateReasonView(7);
                break;
            case R.id.submit:
                // Key 2 means the specific row was chosen without a sub-reason, so nothing is
                // sent. Key 7 needs text in the box, but text of only spaces still passes.
                if (selectedReason==2)
                    Toast.makeText(this,"请选择具体原因",Toast.LENGTH_SHORT).show();
                else if(selectedReason==7 && otherReasonInput.getText().toString().equals("")){
                    Toast.makeText(this, "请输入取消原因",Toast.LENGTH_SHORT).show();
                }
                else {
                    submitCancelOrder(getReasonText(selectedReason));
                }
                break;
            case R.id.delete_rules_text:
                // Opens the rules page in WebActivity, which gets the address through the webUrl
                // extra.
                Intent intent = new Intent(CancelOrderActivity.this, WebActivity.class);
                intent.putExtra("webUrl","https://app.example/xxx/about/delete_chuzuche.html");
                startActivity(intent);
                break;
        }

    }

    @Override
    protected void onResume() {
        /**
         * 【友盟 - 统计】 1 设置用户页面
         */
        MobclickAgent.onResume(this);
        // Paired with MobclickAgent.onPause in onPause, so the analytics library can time how long
        // this page is shown.
        super.onResume();
    }

    @Override
    protected void onPause() {
        /**
         * 【友盟 - 统计】 2 设置用户页面
         */
        MobclickAgent.onPause(this);
        super.onPause();
    }

    /**
     * Empty; the no-argument initData() does the setup.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Empty; clicks reach onClick through View.OnClickListener instead.
     */
    @Override
    protected void onViewClick(View view) {

    }
}
