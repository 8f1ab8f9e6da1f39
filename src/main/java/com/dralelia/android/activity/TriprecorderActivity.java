/*
 * Shows the signed-in user's trip list and opens a screen chosen by the state string of the tapped
 * trip. initViews looks up the views and calls loadTrips, which sends the user id and the encoded
 * token. TripListCallback parses the reply into a fresh routes list, and RoutesUpdate hands that
 * list to the adapter on the UI thread. onItemClick reads routes by position, so routes must hold
 * the same items the adapter shows. A payment finished in TriprecornotPaidActivity comes back
 * through onActivityResult and is passed on to this activity's own caller.
 */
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
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.crypto.TokenManager;
import com.dralelia.model.entity.RouteBean;
import com.dralelia.model.parse.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class TriprecorderActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	List<RouteBean> routes;
	RouteListAdapter adapter;
	ListView listView;
	private ImageButton backButton;
	ImageView emptyView;
	/**
	 * Holds the last RouteBean built by TripListCallback, so it ends up as the final trip of the
	 * reply; onItemClick uses its own local variable instead.
	 */
	RouteBean route;
	protected LoadingDialog2 progressDialog;
	/**
	 * Set from the tapped route in onItemClick and overwritten on every tap.
	 */
	private String orderId, payment, coupon;

	/**
	 * The dialog must exist before showLoading, which does nothing while progressDialog is null.
	 * The response is handled by TripListCallback.
	 */
	private void loadTrips() {
		progressDialog = new LoadingDialog2(this,
				getString(R.string.tip_text_loading));
		showLoading();
		AjaxParams params = new AjaxParams();
		params.put("p_id", getUid());
		// getToken returns null when no token is stored; the value is encoded by TokenManager
		// before it is sent.
		params.put("token",
				TokenManager.getInstance().encode(getToken()));
		sendRequest("https://api.example/xxx/index.php/Sectionpa/index/triplists",
				params, new TripListCallback(this));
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
		// The adapter starts on this empty list. TripListCallback later replaces routes with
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
		// Runs after listView and emptyView are assigned, because TripListCallback writes to both.
		loadTrips();
	}

	@Override
	protected void setListeners() {

	}

	@Override
	protected String getUid() {
		// Reads "uid" from the "user_id" preferences file and returns null if it was never stored;
		// TriprecornotPaidActivity reads the same file and keys.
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 13107 is the request code onItemClick uses to start TriprecornotPaidActivity, and 13108
		// is the result code its PayResultHandler sets. The "toPayFeeResult" extra is copied into
		// a new intent and returned to this page's caller with result 8739, then this page closes.
		if(requestCode == 13107  && resultCode == 13108){
			String result=data.getStringExtra("toPayFeeResult");
			Intent intent=new Intent();
			intent.putExtra("toPayFeeResult", result);
			setResult(8739, intent);
			finishPage();
		}
		super.onActivityResult(requestCode, resultCode, data);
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes routes directly, so routes must be the list the adapter last received.
		RouteBean route = routes.get(position);
		orderId = route.getId();
		payment = route.getPayment();
		coupon = route.getCoupon();
		String typeNum = route.getTypeNum();
		String yytime = route.getYyTime();
		// States are tested in order and the first match wins, so "未付款" always leads to
		// TriprecornotPaidActivity, started for a result.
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
			// The whole RouteBean travels as the "orderinfo" extra, which putExtra accepts only if
			// the type is Serializable or Parcelable.
			intent.putExtra("orderinfo", route);
			startActivity(intent);
		}else if (route.getRoute_state().equals(getString(R.string.tip_text_wait_fordriver))) {
			AjaxParams ajaxParams=new AjaxParams();
			ajaxParams.put("oid", route.getId());
			ajaxParams.put("way", "0");
			postRequest("https://api.example/xxx/index.php/sectionpa/order/listerorder", ajaxParams,
					new WaitingOrderStatusCallback(this, route));
		}else if (route.getRoute_state().equals("取消")) {
			// Any state not matched above is ignored and the tap does nothing.
			showToast("当前订单为取消订单，无法进入查看!");
		}
	}

	static class TripListCallback extends AjaxCallBack {
		final TriprecorderActivity activity;

		TripListCallback(TriprecorderActivity triprecorderactivity) {
			super();
			activity = triprecorderactivity;
		}

		public void parseTripList(String s) {
			// The dialog closes first, so it also closes when the reply is unparsable or carries
			// an unknown code.
			if (activity.progressDialog != null) {
				activity.progressDialog.dismissDialog();
			}
			if (s != null) {
				try {
					JSONObject jsonobject = new JSONObject(s);
					String code = jsonobject.getString("ret");
					// For {"ret":"200","data":"null"} the empty view is attached along with the
					// adapter's initial empty list. For "ret" "500" the "msg" text is toasted. Any
					// other code changes nothing.
					if (code != null && code.equals("200")) {
						String data = jsonobject.getString("data");
						if (data.equals("null")) {
							// org.json's getString returns the text "null" for a JSON null, so
							// this branch catches both a JSON null and the literal string.
							activity.listView.setEmptyView(activity.emptyView);
							activity.listView.setAdapter(activity.adapter);
							return;
						} else {
							JSONArray jsonarray = new JSONArray(data);
							// A new list is built for each reply, so a reload replaces earlier
							// trips instead of appending to them.
							activity.routes = new ArrayList<RouteBean>();
							for (int i = 0; i < jsonarray.length(); i++) {
								JSONObject tripObject = (JSONObject) jsonarray
										.get(i);
								String id = tripObject.getString("id");
								String time = tripObject.getString("time");
								String type = tripObject.getString("type");
								String status = tripObject.getString("status");
								String start = tripObject.getString("start_addr");
								String end = tripObject.getString("end_addr");
								String typeNum = tripObject.getString("typenum");
								String yytime = tripObject.getString("yytime");
								// Two RouteBean arguments are not taken from this reply and are
								// passed as "" and null.
								activity.route = new RouteBean(id, time, type, status, start,
										end, "", null, typeNum, yytime);
								activity.routes.add(activity.route);
								// One RoutesUpdate is posted per trip. Each one hands the adapter
								// the whole current list, so the last one to run sees every parsed
								// trip.
								activity.runOnUiThread(new RoutesUpdate(
										this));
							}

							activity.listView.setAdapter(activity.adapter);
						}
					} else if (code != null && code.equals("500")) {
						String msg = jsonobject.getString("msg");
						if (msg == null) {
							msg = "";
						}
						ToastUtil.show(activity.getContext(), msg, 1);
					}
				} catch (Exception exception) {
				}
				// The base onSuccess is called only after parsing, and only for a non-null reply.
				super.onSuccess(s);
			}
		}

		@Override
		public void onFailure(Throwable throwable, int i, String s) {
			// On failure only the dialog closes, and the list keeps whatever it showed before.
			super.onFailure(throwable, i, s);
			if (activity.progressDialog != null) {
				activity.progressDialog.dismissDialog();
			}
		}

		@Override
		public void onSuccess(Object obj) {
			parseTripList((String) obj);
		}
	}

	/**
	 * Posted to the UI thread so the adapter is re-pointed there; it reads activity.routes when it
	 * runs, not when it was created.
	 */
	static class RoutesUpdate implements Runnable {

		final TripListCallback callback;

		RoutesUpdate(TripListCallback tripListCallback) {
			this.callback = tripListCallback;
		}

		@Override
		public void run() {
			callback.activity.adapter.setRoutes(callback.activity.routes);
		}
	}

	static class WaitingOrderStatusCallback extends AjaxCallBack {
		final TriprecorderActivity activity;
		final RouteBean bean;
		WaitingOrderStatusCallback(TriprecorderActivity triprecoractivity,
				RouteBean routebean1) {
			super();
			activity = triprecoractivity;
			bean = routebean1;
		}

		public void handleOrderStatus(String s) {
			super.onSuccess(s);
			if (s != null) {
				String status = ResponseParser.getInstance()
						.extractField(s, "status");
				ResponseParser.getInstance().extractField(s, "date");
				// Only a numeric status is parsed: "3" opens MainActivity, "2" or a missing or
				// non-numeric status does nothing.
				if (status != null && status.matches("\\d+")
						&& Integer.parseInt(status) >= 3) {
					// For example, status "10" matches \d+ and 10 >= 3, so MainActivity opens.
					// With CLEAR_TOP and SINGLE_TOP, an existing MainActivity instance gets the
					// intent and the activities above it are closed.
					Intent intent = new Intent(
							activity, MainActivity.class);
					intent.putExtra("status", activity.getString(R.string.pushType11));
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The "driver" extra carries the raw text of the reply's "date" field.
					intent.putExtra("driver", ResponseParser.getInstance()
							.extractField(s, "date"));
					activity.startActivity(intent);
				}
			}
		}

		@Override
		public void onSuccess(Object result) {
			handleOrderStatus((String) result);
		}
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			// Failure only defers to the base class; the user sees no change.
			super.onFailure(t, errorNo, strMsg);
		}
	}
}
