package com.dralelia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.dralelia.android.R;
import com.dralelia.android.adapter.RouteListAdapter;
import com.dralelia.android.customControls.LoadingDialog2;
import com.dralelia.android.fragment.MainActivity;
import com.dralelia.model.crypto.TokenManager;
import com.dralelia.model.entity.RouteBean;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * Lists the user's trips and sends a tapped trip to a screen chosen by its route state string.
 */
public class TriprecorderActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	List<RouteBean> routes;
	RouteListAdapter adapter;
	ListView listView;
	private ImageButton backButton;
	ImageView emptyView;
	RouteBean route;
	protected LoadingDialog2 progressDialog;
	private String orderId, payment, coupon;

	/**
	 * The dialog must exist before showLoading, which does nothing while progressDialog is null.
	 * The response is handled by TriprecorderActivity$1.
	 */
	private void loadTrips() {
		progressDialog = new LoadingDialog2(this,
				getString(R.string.tip_text_loading));
		showLoading();
		AjaxParams params = new AjaxParams();
		params.put("p_id", getUid());
		params.put("token",
				TokenManager.getInstance().encode(getToken()));
		sendRequest("https://api.example/xxx/index.php/Sectionpa/index/triplists",
				params, new TriprecorderActivity$1(this));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_order_activity_trip_recorder;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void onViewClick(View root) {

	}

	@Override
	protected void initData() {
		// The adapter starts on this empty list. TriprecorderActivity$1 later replaces routes with
		// a new list, so the adapter is re-pointed through setRoutes instead of sharing this
		// instance.
		routes = new ArrayList<RouteBean>();
		adapter = new RouteListAdapter(routes, getContext());
	}

	@Override
	protected void onAfterInit() {

	}

	@Override
	protected void initViews() {
		listView = (ListView) findViewById(R.id.routeslist);
		listView.setOnItemClickListener(this);
		emptyView = (ImageView) findViewById(R.id.empty_trips);
		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		loadTrips();
	}

	@Override
	protected void setListeners() {

	}

	@Override
	protected String getUid() {
		// Returns null when no uid has been stored, and that null is sent as p_id as it is.
		String user_id = getSharedPreferences("user_id", MODE_PRIVATE)
				.getString("uid", null);
		return user_id;
	}

	@Override
	protected String getToken() {
		return getSharedPreferences("user_id", MODE_PRIVATE).getString("token",
				null);
	}

	@Override
	protected void showLoading() {
		if (progressDialog != null) {
			progressDialog.showDialog();
		}
	}

	@Override
	protected void hideLoading() {
		if (progressDialog != null) {
			progressDialog.dismissDialog();
		}
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		// 13107 is the request code used to open TriprecornotPaidActivity, and 13108 is the result
		// it sets after a successful payment. The payment data is then passed on to this screen's
		// caller under result 8739.
		if(arg0 == 13107  && arg1 == 13108){
			String result=arg2.getStringExtra("toPayFeeResult");
			Intent intent=new Intent();
			intent.putExtra("toPayFeeResult", result);
			setResult(8739, intent);
			finishPage();
		}
		super.onActivityResult(arg0, arg1, arg2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finishPage();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int poision, long id) {
		// The position indexes routes, so routes must be the same list the adapter shows;
		// setRoutes keeps the two in step.
		RouteBean route = routes.get(poision);
		orderId = route.getId();
		payment = route.getPayment();
		coupon = route.getCoupon();
		String typeNum = route.getTypeNum();
		String yytime = route.getYyTime();
		// States are compared as exact literals from the server. A state that matches none of the
		// branches does nothing on tap.
		if (route.getRoute_state().equals("未付款")) {
			Intent intent = new Intent(TriprecorderActivity.this,
					TriprecornotPaidActivity.class);
			intent.putExtra("info_order", orderId);
			intent.putExtra("typenum", typeNum);
			startActivityForResult(intent, 13107);
		} else if (route.getRoute_state().equals("已完成")
				|| route.getRoute_state().equals("已付款")
				|| route.getRoute_state().equals("未付款")) {
			Intent intent = new Intent(TriprecorderActivity.this,
					TriprecorInfoActivity.class);
			intent.putExtra("coupon", coupon);
			intent.putExtra("payment", payment);
			intent.putExtra("info_order", orderId);
			intent.putExtra("typenum", typeNum);
			intent.putExtra("yytime", yytime);
			startActivity(intent);
		} else if (route.getRoute_state().equals("新增")) {
			Intent intent = new Intent(TriprecorderActivity.this,
					MainActivity.class);
			intent.putExtra("orderinfo", route);
			startActivity(intent);
		}else if (route.getRoute_state().equals(getString(R.string.tip_text_wait_fordriver))) {
			AjaxParams ajaxParams=new AjaxParams();
			ajaxParams.put("oid", route.getId());
			ajaxParams.put("way", "0");
			postRequest("https://api.example/xxx/index.php/sectionpa/order/listerorder", ajaxParams,
					new TriprecorderActivity$2(this, route));
		}else if (route.getRoute_state().equals("取消")) {
			showToast("当前订单为取消订单，无法进入查看!");
		}
	}
}
