/*
 * Shows a passenger's active ride from driver assignment through arrival, using map route
 * planning, EventBus push events and HTTP calls. initViews renders the driver data passed in the
 * launching intent. The matching showDriverInfo call rewrites the saved order under
 * "orderReRecord" in the "orRecord" preferences and starts refreshTask, which sets
 * MqttService.requireBroadcast every 5 seconds. Driver-info events go through handleDriverInfo. It
 * either looks the order up or calls refreshOrderInfo, which draws the driver, plans routes,
 * stores fare data and moves the static pageState to 1 or 2. Most paths that end the order clear
 * the saved record before finishPage, and onDestroy stops the loop and unregisters from EventBus.
 */
package com.dralelia.android.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.calsaren.dralelia.service.MqttService;
import com.dralelia.android.R;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.customControls.RoundedImageView;
import com.dralelia.android.tracking.TaxiTrackManager;
import com.dralelia.android.view.ActionPopupWindow;
import com.dralelia.android.view.ActivityCallback;
import com.dralelia.model.crypto.TokenManager;
import com.dralelia.model.entity.DriverCancleOrderEvent;
import com.dralelia.model.entity.DriverInfoEvent;
import com.dralelia.model.entity.DriverReachEvent;
import com.dralelia.model.entity.MileInfo;
import com.dralelia.model.parse.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class WaitingDriverActivity extends BaseMapActivity
		implements OnClickListener, ActivityCallback {
	private ImageButton backButton;
	private TextView titleView;
	private LinearLayout cancelContainer;
	TextView actionButton;
	private ImageButton helpButton;
	private TextView titleSubView;
	private TextView driverNameView;
	private TextView carInfoView;
	private TextView commentCountView;
	private RatingBar ratingBar;
	private LinearLayout recordContainer;
	/**
	 * Static, so the value outlives this instance; getLayoutId and onDestroy reset it to 0.
	 * refreshOrderInfo compares against it so the ride-start and arrival changes each run only
	 * once per page.
	 */
	static int pageState = 0;
	/**
	 * Raw JSON from the "driverData" intent extra. When it is null, handleDriverInfo requests the
	 * order list instead of calling refreshOrderInfo.
	 */
	private String driverData;
	private RoundedImageView driverAvatar;
	private ImageButton shareButton;
	private ImageButton trafficButton;
	ActionPopupWindow popupWindow;
	private String orderId;
	/**
	 * While true, planRoute starts the route at the order's start coordinate; when false, it
	 * starts at the driver's reported position.
	 */
	boolean useDeviceLocation = true;
	/**
	 * Set by showDriverInfo once the driver panel is filled; refreshOrderInfo moves the camera to
	 * the driver only after that.
	 */
	boolean driverInfoShown = false;
	/**
	 * Both points are mutated in place by each planRoute call rather than replaced.
	 */
	private LatLonPoint startPoint = new LatLonPoint(0, 0);
	private LatLonPoint endPoint = new LatLonPoint(0, 0);
	private RouteSearch routeSearch;
	AlertDialog cancelDialog;
	/**
	 * Written by refreshOrderInfo and showDriverInfo; the value 7 makes showDriverInfo hide the
	 * car info line and use the driver icon.
	 */
	int carType;
	private boolean trafficEnabled = true;
	private ImageView callDriverButton;
	private RelativeLayout titleLayout, actionLayout;
	/**
	 * Read by mainHandler for message 201, so it must be non-null before that message is handled.
	 */
	private LatLonPoint driverLocation;

	protected final String paySucceedDataCash = "paySucceedDataCash";
	protected final String paySucceed = "paySucceed";
	protected final String paySucceedLp = "paySucceedLp";
	protected final String paySucceedCarName = "paySucceedCarName";
	protected final String paySucceedName = "paySucceedName";
	protected final String paySucceedPhone = "paySucceedPhone";
	protected final String paySucceedMoney = "paySucceedMoney";
	protected final String paySucceedKimss = "paySucceedKimss";
	protected final String paySucceedEvaluation = "PaySucceedEvaluation";
	protected final String paySucceedOrderCount = "PaySucceedOrderCount";
	protected final String paySucceedOrderId = "PaySucceedOrderId";
	protected final String paySucceedKimssContent = "paySucceedKimssContent";
	protected final String paySucceedMode = "paySucceedMode";
	protected final String paySucceedCarType = "PaySucceedCarType";

	/**
	 * Reposts itself every 5000 ms until handler.removeCallbacks(refreshTask) runs, which drops
	 * every pending copy. showDriverInfo starts it; onDestroy stops it.
	 */
	Runnable refreshTask = new Runnable() {
		public void run() {

			// Each tick only raises this flag on MqttService; the fresh data comes back later as
			// EventBus events.
			MqttService.requireBroadcast = true;

			// The delay is measured from this tick, so the flag is set about every 5000 ms for as
			// long as the task stays posted.
			handler.postDelayed(this, 5000);
		}
	};

	@Override
	protected int getLayoutId() {
		// pageState is static, so a value left by an earlier page is reset here when this layout
		// is requested.
		pageState = 0;
		return R.layout.activity_waiting_driver;
	}

	@Override
	protected void onViewClick(View rootView) {

	}

	@Override
	protected void onAfterInit() {
		// Yields null when the extra is absent; showDriverInfo then returns at once and
		// handleDriverInfo takes the order-lookup path.
		driverData = getIntent().getStringExtra("driverData");

	}

	@Override
	protected void initViews() {
		titleView = (TextView) findViewById(R.id.tv_title);
		backButton = (ImageButton) findViewById(R.id.ibtn_back);
		titleView.setText(getString(R.string.waiting_for_driver));
		actionButton = (TextView) findViewById(R.id.tv_ok);
		// The action button starts as a cancel button. refreshOrderInfo later relabels it, and
		// onClick reads that label to choose between dialing and cancelling.
		actionButton.setText(getString(R.string.cancel_normal));
		actionButton.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.GONE);

		driverNameView = (TextView) findViewById(R.id.tv_driver_name);
		carInfoView = (TextView) findViewById(R.id.tv_car_info);
		titleSubView = (TextView) findViewById(R.id.tv_title_sub);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		commentCountView = (TextView) findViewById(R.id.tv_record_num);
		callDriverButton = (ImageView) findViewById(R.id.ibtn_call_driver);
		statusText = (TextView) findViewById(R.id.tv_status);
		recordContainer = (LinearLayout) findViewById(R.id.layout_record);
		cancelContainer = (LinearLayout) findViewById(R.id.ll_cancel);
		shareButton = (ImageButton) findViewById(R.id.ibtn_share);
		helpButton = (ImageButton) findViewById(R.id.ibtn_help);
		trafficButton = (ImageButton) findViewById(R.id.ibtn_traffic);
		driverAvatar = (RoundedImageView) findViewById(R.id.iv_driver);
		titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
		actionLayout = (RelativeLayout) findViewById(R.id.rl_action);
		waitingPanel = (RelativeLayout) findViewById(R.id.notice_panel);
		ongoingPanel = (RelativeLayout) findViewById(R.id.ongoing_panel);

		// Share popup; shareOrder shows it only after the share URL has been fetched.
		popupWindow = new ActionPopupWindow(null, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true, null, this);

		routeSearch = new RouteSearch(getContext());

		// With requireCode11 true, intent data whose code is not "11" leaves the panel empty and
		// the refresh loop unstarted.
		showDriverInfo(driverData, true, true);

		startAnimation();
		setScrollEnabled(true);
		setZoomEnabled(true);

		// Registered after all views are bound, because every subscriber below updates views.
		EventBus.getDefault().register(this);

	}

	@Override
	protected void setListeners() {

		cancelContainer.setOnClickListener(this);
		actionButton.setOnClickListener(this);
		recordContainer.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		helpButton.setOnClickListener(this);
		trafficButton.setOnClickListener(this);

		// Forcing false and then toggling turns traffic on and selects the button at start. This
		// is the same toggle expression the traffic button uses, so the two stay in step.
		trafficEnabled = false;

		aMap.setTrafficEnabled(trafficEnabled = !trafficEnabled);
		trafficButton.setSelected(trafficEnabled);
	}

	@Override
	protected String getUid() {
		// Returns "" rather than null when no uid is stored, so callers test for the empty string.
		SharedPreferences preferences = getSharedPreferences("user_id",
				MODE_PRIVATE);
		return preferences.getString("uid", "");
	}

	@Override
	protected String getToken() {
		SharedPreferences preferences = getSharedPreferences("user_id",
				MODE_PRIVATE);
		return preferences.getString("token", "");
	}

	/**
	 * Code "1" clears the saved order and closes the page. Code "-1" shows the server's message,
	 * and any other code or a null body shows a generic failure.
	 */
	private AjaxCallBack<String> cancelOrderCallback = new AjaxCallBack<String>() {
		@Override
		public void onSuccess(String t) {
			hideLoading();

			if (t != null) {
				String code = ResponseParser.getInstance().getValue(t, "code");

				if (code.equals("1")) {
					showToast(getString(R.string.cancel_succeed));

					SharedPreferences preferences = getSharedPreferences(
							"orRecord", MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					// Clears the same two keys as the other cancel paths, so other screens see no
					// active order.
					editor.putString("orderReRecord", null);
					editor.putBoolean("orderIsGetOn", false);
					editor.commit();

					finishPage();
				} else if (code.equals("-1")) {
					showToast(ResponseParser.getInstance().getMessage(t));
				} else {
					showToast(getString(R.string.operation_failed));
				}
			} else {
				showToast(getString(R.string.operation_failed));
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			hideLoading();
			showToast(getString(R.string.operation_failed));
		}

		@Override
		public void onStart() {
			super.onStart();
			showLoading();
		}
	};

	/**
	 * commit writes synchronously, so the value is on disk once this returns.
	 */
	protected void saveTaxiFeePush(String data) {
		SharedPreferences preferences = getApplication().getSharedPreferences(
				"orRecord", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("taxiFeePush", data);
		editor.commit();
	}

	/**
	 * Synchronized, like handleDriverInfo, so overlapping event deliveries apply one order update
	 * at a time. Any exception inside, such as a non-numeric type, start or coordinate, is printed
	 * and stops the rest of the update.
	 */
	private synchronized void refreshOrderInfo(String data) {
		if (data != null) {
			try {
				String code = ResponseParser.getInstance().getValue(data, "code");

				// A response without "code" makes this line throw, and the catch below swallows
				// it.
				if (code.equals("1")) {
					// 数据
					String orderData = ResponseParser.getInstance().getValue(data, "data");

					String lat = ResponseParser.getInstance().getValue(orderData, "lat");
					String lon = ResponseParser.getInstance().getValue(orderData, "lon");
					String type = ResponseParser.getInstance().getValue(orderData, "type");
					String passengerStatus = ResponseParser.getInstance().getValue(orderData, "p_status");
					String status = ResponseParser.getInstance().getValue(orderData, "status");
					String startLonLat = ResponseParser.getInstance().getValue(orderData,
							"start_lonlat");
					String endLonLat = ResponseParser.getInstance().getValue(orderData,
							"end_lonlat");

					// 计费规则
					String feeRule = ResponseParser.getInstance().getValue(orderData, "fee_rule");
					String startPrize = ResponseParser.getInstance().getValue(feeRule,
							"start_price");
					String rate = ResponseParser.getInstance().getValue(feeRule, "rate");
					String timeRate = ResponseParser.getInstance().getValue(feeRule, "time_rate");
					String longFee = ResponseParser.getInstance().getValue(feeRule,
							"long_fee");
					String longFeeRate = ResponseParser.getInstance().getValue(feeRule,
							"long_fee_rate");

					ResponseParser.getInstance().getValue(orderData, "pmsg");
					String appointment = ResponseParser.getInstance().getValue(orderData, "yytime");

					double[] position;

					// Nothing below runs unless the response carries the driver's coordinates.
					if (lat != null && lon != null) {
						// finishPage is not followed by a return, so the rest of this update still
						// runs for the same response.
						if (status != null && status.equals("-1")) {
							SharedPreferences preferences = getSharedPreferences(
									"orRecord", MODE_PRIVATE);
							SharedPreferences.Editor editor = preferences
									.edit();
							editor.putString("orderReRecord", null);
							editor
									.putBoolean("orderIsGetOn",
											false);
							editor.commit();
							
							finishPage();
						}

						if (recordContainer.getVisibility() == View.GONE) {
							recordContainer.setVisibility(View.VISIBLE);
						}

						// p_status "1" switches the page to ride mode only once. The pageState
						// guard keeps later refreshes from resetting the title and buttons.
						if (passengerStatus != null && passengerStatus.equals("1")
								&& pageState != 1) {
							pageState = 1;
							cancelContainer.setVisibility(View.GONE);
							actionButton.setText("投诉");
							// This local shadows the field carType, so the field is not changed
							// here. An empty type or "0" maps to 1, and an unknown number such as
							// 6 leaves carTypeStr empty, giving a title that starts with " · ".
							int carType;
							
							if (type == null || type.equals("")
									|| type.equals("0")) {
								carType = 1;
							} else {
								carType = Integer.parseInt(type);
							}
							
							String carTypeStr = "";
							switch (carType) {
							case 1:
								carTypeStr = "出租车";
								break;
							case 2:
							case 3:
							case 4:
								carTypeStr = "约租车";
								break;
							case 5:
								carTypeStr = "区间车";
								break;
							case 7:
								carTypeStr = "代驾";
								break;
							default:
								break;
							}
							
							titleView.setText(carTypeStr + " · 行驶中");

							shareButton.setVisibility(View.VISIBLE);
							helpButton.setVisibility(View.VISIBLE);

						}

						// Normalizes type for the branches below: empty becomes "111", and "0"
						// becomes "1" with the field carType set to 1. Any other value is parsed
						// into the field, so a non-numeric type throws into the catch.
						if (type == null || type.equals("")) {
							type = "111";
						} else if (type.equals("0")) {
							carType = 1;
							type = String.valueOf(1);
						} else {
							carType = Integer.parseInt(type);
						}

						// Index 0 is latitude and index 1 is longitude, the order planRoute and
						// showDriverCard read.
						position = new double[] { Double.parseDouble(lat),
								(Double.parseDouble(lon)) };
						List<LatLng> list = new ArrayList<LatLng>();
						list.add(new LatLng(position[0], position[1]));

						SharedPreferences preferences = getContext().getSharedPreferences(
								"orRecord", MODE_PRIVATE);

						// Route and marker work happens only while a saved order record exists;
						// showDriverInfo is what writes it.
						if (preferences
								.getString("orderReRecord", null) != null) {
							String start = ResponseParser.getInstance().getValue(orderData,
									"start");

							// For a type "1" order, a start of "2" plans a route with no fare
							// values and a start of "0" shows the card. The inline type ternary in
							// that call always evaluates to 1 here, because type is already "1".
							if (type.equals(String.valueOf(1))) {
								// 341: showing the driver on the map
								state = 341;
								if (start != null && !start.equals("")
										&& !start.equals("0")) {
									if (Integer.parseInt(start) > 0) {
										planRoute(startLonLat, endLonLat, String
												.valueOf(1), position,
												null, null, null, appointment);
									}
								} else {
									showDriverCard(
											new LatLng(position[0],
													position[1]),
											iconStart,
											type == null
													|| type.equals("")
													|| type.equals("0") ? 1
													: Integer
															.parseInt(type),
											false, "0", "0", "0", "0",
											"0", false, appointment);
								}
							} else if (!type.equals(String.valueOf(2))
									&& !type.equals(String.valueOf(3))
									&& !type.equals(String.valueOf(4))
									&& !containsCode(type)
									&& !type.equals(String.valueOf(7))) {
								if (type.equals(String.valueOf(5))) {
									state = 341;
									if (start != null && !start.equals("")
											&& !start.equals("0")) {
										if (Integer.parseInt(start) > 0) {
											planRoute(startLonLat, endLonLat, String
													.valueOf(5), position,
													null, null, null, appointment);
										}
									} else {
										showDriverCard(
												new LatLng(position[0],
														position[1]),
												iconStart, 5,
												false, "0", "0", "0", "0",
												"0", false, appointment);
									}
								}
							} else if (start != null
									&& (start.equals("1") || start
											.equals("2"))) {
								String money = ResponseParser.getInstance().getValue(
										orderData, "money");
								String distance = ResponseParser.getInstance()
										.getValue(orderData, "length");
								String time = ResponseParser.getInstance().getValue(
										orderData, "otime");
								String nMoney = ResponseParser.getInstance().getValue(
										orderData, "nmoney");
								String tMoney = ResponseParser.getInstance().getValue(
										orderData, "tmoney");
								String tipMoney = ResponseParser.getInstance().getValue(
										orderData, "tip");

								planRoute(startLonLat, endLonLat, type, position,
										money, nMoney, tMoney, appointment);

								// Runs after planRoute has only queued its asynchronous search, so
								// the fare file is written before any route result arrives.
								saveOrderFee(money, nMoney, tMoney,
										distance, time, startPrize, rate,
										timeRate, longFee, longFeeRate,
										tipMoney);
							} else if (start == null || start.equals("0")) {
								state = 341;
								showDriverCard(
										new LatLng(position[0],
												position[1]),
										iconEnd,
										type == null
												|| type.equals("")
												|| type.equals("0") ? 1
												: Integer
														.parseInt(type),
										false, "0", "0", "0", "0",
										"0", false, appointment);
							}
						}

						// p_status "2" takes effect once: it hides cancelling, plays the arrival
						// sound, then reports status "1" for the saved order. The return skips the
						// camera move for this update.
						if (passengerStatus != null && passengerStatus.equals("2")
								&& pageState != 2) {
							pageState = 2;
							cancelContainer.setVisibility(View.GONE);
							playSound(R.raw.reminder_driver_arrived);
							
							String orderRecord = getContext().getSharedPreferences("orRecord", MODE_PRIVATE)
									.getString("orderReRecord", null);
							if (orderRecord != null && !orderRecord.equals("")) {
								updateOrderStatus(orderRecord, "1");
								return;
							}
						}

						// Follows the driver only after showDriverInfo has completed at least
						// once.
						if (lat != null && lon != null && driverInfoShown) {
							LatLng latLng = new LatLng(position[0], position[1]);

							moveCameraTo(latLng);
						}

					}
				} else if (code.equals("-1")) {
					SharedPreferences preferences = getSharedPreferences(
							"orRecord", MODE_PRIVATE);

					handler.removeCallbacks(refreshTask);
					clearRequested = true;

					showToast(ResponseParser.getInstance().getMessage(data));

					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("orderReRecord", null);
					editor.putBoolean("orderIsGetOn", false);
					editor.commit();

					finishPage();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Copies every value into the shared mileInfo and persists it with writeToFile. Values are
	 * stored as received, null included.
	 */
	public void saveOrderFee(String money, String nMoney, String tMoney,
			String distance, String time, String StartPrize, String rate,
			String timeRate, String longFee, String longFeeRate,
			String tipMoney) {
		mileInfo.setMoney(money);
		mileInfo.setnMoney(nMoney);
		mileInfo.settMoney(tMoney);
		mileInfo.setDistance(distance);
		mileInfo.setTime(time);
		mileInfo.setStart_price(StartPrize);
		mileInfo.setRate(rate);
		mileInfo.setTime_rate(timeRate);
		mileInfo.setLong_fee(longFee);
		mileInfo.setLong_fee_rate(longFeeRate);
		mileInfo.setTipMoney(tipMoney);
		mileInfo.writeToFile();
	}

	/**
	 * Created when the activity is constructed, so saveOrderFee can use it even though it is
	 * declared below that method.
	 */
	private MileInfo mileInfo = new MileInfo();

	/**
	 * Each call replaces the search listener and forwards only driving results to
	 * routeSearchListener. Both coordinate strings must hold "a,b" with the first number used as
	 * latitude, so "30.5,114.3" gives latitude 30.5 and longitude 114.3. A string with no comma
	 * makes substring throw.
	 */
	private void planRoute(String startLonLat, String endLonLat,
			final String orderType, final double[] position,
			final String money, final String nMoney, final String tMoney,
			final String appointmentStr) {
		// 342: planning a driving route
		state = 342;
		// The listener is set before the query is sent, because the result is delivered only to
		// the listener current at that time.
		routeSearch
				.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
					@Override
					public void onBusRouteSearched(BusRouteResult busRouteResult,
							int i) {
					}

					@Override
					public void onDriveRouteSearched(DriveRouteResult result,
							int errorCode) {
						routeSearchListener.onDriveRouteSearched(result, errorCode);
					}

					@Override
					public void onWalkRouteSearched(WalkRouteResult walkRouteResult,
							int i) {
					}
				});

		// 起始点的经纬度
		double startLatitude = Double.parseDouble(startLonLat.substring(0, startLonLat.indexOf(',')));
		double startLongitude = Double.parseDouble(startLonLat.substring(startLonLat.indexOf(',') + 1));

		// 终点的经纬度
		double endLatiTude = Double.parseDouble(endLonLat.substring(0, endLonLat.indexOf(',')));
		double endLongtitude = Double.parseDouble(endLonLat.substring(endLonLat.indexOf(',') + 1));
		// With useDeviceLocation true, the driver's position in position is ignored and the
		// order's start coordinate is used.
		if (!useDeviceLocation) {
			startPoint.setLatitude(position[0]);
			startPoint.setLongitude(position[1]);
		} else {
			startPoint.setLatitude(startLatitude);
			startPoint.setLongitude(startLongitude);
		}

		endPoint.setLatitude(endLatiTude);
		endPoint.setLongitude(endLongtitude);

		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint,
				endPoint);
		int mode = 0;
		// 初始化query对象，fromAndTo是包含起终点信息，mode是驾车模式
		RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
				fromAndTo, mode, null, null, "");
		// Returns at once; the route arrives later through the listener set above.
		routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
	}

	/**
	 * Codes "11" and "1" both reach showDriverInfo with requireCode11 false, so it does not check the
	 * code again. "-1" stops the refresh loop.
	 */
	AjaxCallBack<String> driverInfoCallback = new AjaxCallBack<String>() {
		@Override
		public void onSuccess(String t) {
			hideLoading();
			if (t != null) {
				String code = ResponseParser.getInstance().getValue(t, "code");

				// "-1" stops the refresh loop but keeps the page open. Any other code is ignored
				// without a message.
				if (code.equals("11")) {
					showDriverInfo(t, false, true);
				} else if (code.equals("-1")) {
					showToast(ResponseParser.getInstance().getMessage(t));
					handler.removeCallbacks(refreshTask);
				} else if (code.equals("1")) {
					showDriverInfo(t, false, true);
				}
			} else {
				showToast(getString(R.string.operation_failed));
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			hideLoading();
			showToast(getString(R.string.network_error));
		}

		public void onStart() {
			super.onStart();
			showLoading();
		}
	};

	/**
	 * Priority 1 makes this subscriber run before lower-priority ones. EventBus allows
	 * cancelEventDelivery only from a POSTING-mode handler, which is why this mode is used, and
	 * here it stops those subscribers from seeing the event.
	 */
	@Subscribe(threadMode = ThreadMode.POSTING, priority = 1)
	public void onDriveInfoEvent(DriverInfoEvent event) {
		handleDriverInfo(1, event);
		EventBus.getDefault().cancelEventDelivery(event);
	}

	/**
	 * The cancel cause must be JSON with a "msg" key. A missing key throws before the record is
	 * cleared or delivery is cancelled, and the exception is only printed.
	 */
	@Subscribe(threadMode = ThreadMode.POSTING, priority = 1)
	public void onDriverCancleOrder(DriverCancleOrderEvent event) {
		try {
			Log.d("tedu", "onDriverCancleOrder: ");
			JSONObject obj = new JSONObject(event.getCancleOrderCause());
			String msg = obj.getString("msg");

			SharedPreferences preferences = getSharedPreferences(
					"orRecord", MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("orderReRecord", null);
			editor.putBoolean("orderIsGetOn", false);
			editor.commit();

			// The page closes only when the user confirms the alert; the saved order is already
			// cleared by then.
			showAlert(msg, new ActionCallback() {

				@Override
				public void onOK() {
					finishPage();
				}
			});

			EventBus.getDefault().cancelEventDelivery(event);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Subscribe(threadMode = ThreadMode.POSTING, priority = 1)
	public void onDriveReachEvent(DriverReachEvent event) {
		// Copies the pushed boarding state into driverAssigned; nothing else on screen changes
		// here.
		driverAssigned = event.isReached();

		Log.e("driver", "onDriveReachEvent: 司机端上车的推送:"+event.isReached());
		
		EventBus.getDefault().cancelEventDelivery(event);
	}

	@Override
	protected void onDestroy() {
		// Each teardown step has its own try, so a failure in one does not skip the next;
		// super.onDestroy runs last.
		try {
			if (mapView != null) {
				mapView.onDestroy();
			}
		} catch (Exception e) {

		}

		// Within this block, an exception stops the steps after it. Unregistering from EventBus
		// here means no subscriber above runs after destruction.
		try {
			handler.removeCallbacks(refreshTask);
			animating = false;
			routeList = null;
			pageState = 0;
			markerShowing = false;
			EventBus.getDefault().unregister(this);
			animThread.interrupt();
		} catch (Exception e) {

		}

		try {
			// unregisterReceiver throws if the receiver was never registered, so it is isolated in
			// its own try.
			unregisterReceiver(locationReceiver);
		} catch (Exception e) {

		}

		super.onDestroy();
	}

	/**
	 * Message 201 must carry a String[] of start coordinate, end coordinate and order type. The
	 * route then starts from driverLocation, with empty fare values.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 201) {
				String[] strings = (String[]) msg.obj;

				planRoute(strings[0], strings[1], strings[2],
						new double[] { driverLocation.getLatitude(),
								driverLocation.getLongitude() }, "", "", "",
						null);
			}

		}
	};

	/**
	 * Does nothing when the user is not logged in. orderData must be a saved record whose "date"
	 * object holds a non-empty "oid".
	 */
	private void updateOrderStatus(String orderData, final String type) {
		if (!isLoggedIn())
			return;

		if (orderData == null || orderData.equals("")) {
			showToast(getString(R.string.data_error));
			return;
		}

		String date = ResponseParser.getInstance().getValue(orderData, "date");
		String id = ResponseParser.getInstance().getValue(date, "oid");
		ResponseParser.getInstance().getValue(date, "type");
		if (id == null || id.equals("")) {
			showToast(getString(R.string.data_error));
			return;
		}

		String uid = getUid();
		String token = getToken();

		AjaxParams params = new AjaxParams();
		params.put("or_id", id);
		params.put("status", type);

		if (uid != null && !uid.equals("")) {
			params.put("uid", uid);
			params.put("p_id", uid);
		}

		if (token != null && !token.equals("")) {
			params.put("token",
					TokenManager.getInstance().encode(token));
		}

		// Any status other than "1" ends the order locally: coupon and order keys are cleared and
		// the page closes with no server call.
		if (!type.equals("1")) {
			SharedPreferences preferences = getSharedPreferences(
					"orRecord", MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("orderReRecord", null);
			editor.putBoolean("orderIsGetOn", false);
			editor.putString("orRecordPar", null);
			editor.putString("couponsDes", null);
			editor.putString("couponsSimple", null);
			editor.putString("couponsVersion", null);
			editor.commit();

			finishPage();
		} else {
			showLoading();

			// Overwrites the p_id and token put above, using "" fallbacks, so both keys are always
			// sent on this request.
			params.put("p_id", getUid() == null ? "" : getUid());
			params.put("token",
					getToken() == null ? "" : TokenManager
							.getInstance().encode(getToken()));
			MyApplication.getInstance();
			params.put("cityid", String.valueOf(MyApplication.cityAdCode));
			postRequest("https://app-server.example/xxx/index.php/sectionpa/order/updatePsgStatus_v3",
					params, statusCallback);
		}
	}

	/**
	 * 关闭或完成订单响应
	 */
	private AjaxCallBack<String> statusCallback = new AjaxCallBack<String>() {
		@Override
		public void onSuccess(String t) {
			hideLoading();

			if (t != null && !t.equals("")) {
				String code = ResponseParser.getInstance().getValue(t, "code");

				// Code "1" hands the body to WaitingDriverOrderStateCallback. "-1" only raises
				// clearRequested and shows the message, and other codes show nothing.
				if (code == null || code.equals("0")) {
					showToast(getString(R.string.operation_failed));
				} else if (code.equals("1")) {
					showToast(getString(R.string.operation_succeed));
					new WaitingDriverOrderStateCallback(WaitingDriverActivity.this).onSuccess(t);
				} else if (code.equals("-1")) {
					clearRequested = true;
					showToast(ResponseParser.getInstance().getMessage(t));
				}
			} else {
				showToast(getString(R.string.operation_failed));
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			hideLoading();
			showToast(getString(R.string.operation_failed));
		}

		public void onStart() {
			super.onStart();
			showLoading();
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_ok:
			// The label is changed by refreshOrderInfo when the ride starts. After that, the
			// button dials a fixed number instead of opening the cancel dialog.
			if (((TextView) view).getText().equals("投诉")) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:012345678"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
			} else {
				showCancelDialog();
			}
			break;
		// Ends the order on the client only, with no server request. onActivityResult also routes
		// a confirmed cancellation here.
		case R.id.ll_cancel:
			SharedPreferences infoOrderRecordPreference = getSharedPreferences("orRecord", MODE_PRIVATE);
			SharedPreferences.Editor ed = infoOrderRecordPreference.edit();
			ed.putString("orderReRecord", null);
			ed.putBoolean("orderIsGetOn", false);
			ed.commit();
			finishPage();
			break;
		case R.id.layout_record:
			SharedPreferences preferences = getSharedPreferences("orRecord", MODE_PRIVATE);
			String val;
			// showDriverInfo sets this tag to the saved order record. An empty tag falls back to
			// reading that record from preferences.
			if (view.getTag() == null || view.getTag().toString().equals("")) {
				val = preferences.getString("orderReRecord", null);
			} else {
				val = view.getTag().toString().trim();
			}
			
			if (val == null || val.equals("")) {
				showToast(getString(R.string.data_error));
				return;
			} else {
				updateOrderStatus(val, "1");
			}
			break;
		case R.id.ibtn_traffic:
			// The assignment inside the call flips the field first, so the map and the button
			// selection always get the same new value.
			aMap.setTrafficEnabled(trafficEnabled = !trafficEnabled);
			trafficButton.setSelected(trafficEnabled);
			break;
		case R.id.ibtn_share:
			shareOrder();
			break;
		case R.id.ibtn_help:
			Intent intent = new Intent(this, HelpingActivity.class);
			intent.putExtra("p_id", getUid() == null ? "" : getUid());
			// orderId stays null until showDriverInfo has read an "oid".
			intent.putExtra("or_id", orderId);
			intent.putExtra("lat_lon", MyApplication.getInstance().latitude + "," + MyApplication.getInstance().longitude);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Only type 0 sends the request; any other value builds the parameters and returns without
	 * sending.
	 */
	final void sendPushToDriver(int type) {
		AjaxParams params = new AjaxParams();
		params.put("type", "4");
		params.put("id", orderId);
		params.put("p_id", getUid());
		params.put("token",
				TokenManager.getInstance().encode(getToken()));

		if (type == 0) {
			postRequest("https://app-server.example/xxx/index.php/sectionpa_v_1/push/push", params, pushCallback);
		}
	}

	private AjaxCallBack<String> pushCallback = new AjaxCallBack<String>() {
		@Override
		public void onSuccess(String t) {
			hideLoading();

			if (t != null && !t.equals("")) {
				// "1" confirms the push, and an empty code shows the server's message. Any other
				// non-null code shows nothing, and a missing code shows a failure.
				String result = ResponseParser.getInstance().getValue(t, "code");
				if (result != null) {
					if (result.equals("1")) {
						showToast(getString(R.string.push_message_succeed));
					} else if (result.equals("")) {
						showToast(ResponseParser.getInstance().getMessage(t));
					}
				} else {
					showToast(getString(R.string.operation_failed));
				}
			} else {
				showToast(getString(R.string.operation_failed));
			}
		}

		@Override
		public void onStart() {
			super.onStart();
			showLoading();
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			hideLoading();
			showToast(getString(R.string.operation_failed));
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 65281 is the request code showCancelDialog uses for CancelOrderActivity; a RESULT_OK
		// there is handled like a tap on the cancel container.
		switch (requestCode) {
		case 159:
			finishPage();
			break;
		case 65281:
			if (resultCode == RESULT_OK)
				onClick(cancelContainer);
			break;
		default:
			break;
		}

		// Every result, including the two handled above, is also forwarded to the QQ SDK listener.
		super.onActivityResult(requestCode, resultCode, data);
		// QQ 回调
		com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data,
				qqUiListener);
	}

	/**
	 * The loading indicator is shown here rather than in onStart. Every failure path below hides
	 * it before showing an error.
	 */
	private void shareOrder() {
		AjaxParams params = new AjaxParams();
		showLoading();
		params.put("or_id", orderId);
		postRequest("https://app-server.example/xxx/index.php/General/index/shares", params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				hideLoading();
				if (t != null) {
					String code = ResponseParser.getInstance().getValue(t, "code");
					// The popup opens only after code "1", a non-empty "date" and a non-empty
					// "date.url" are all present; otherwise a share error is shown.
					if (code == null || !code.equals("1")) {
						showToast(getString(R.string.share_get_url_error));
						return;
					}

					String date = ResponseParser.getInstance().getValue(t, "date");
					if (date == null || date.equals("")) {
						showToast(getString(R.string.share_get_url_error));
						return;
					}

					String url = ResponseParser.getInstance().getValue(
							date, "url");
					if (url == null || url.equals("")) {
						showToast(getString(R.string.share_get_url_error));
						return;
					}

					// The share text is stored in the static ApplicationFinalUtil.content before
					// the popup is shown.
					ApplicationFinalUtil.content = getString(R.string.share_url_head)
							+ "https://app-server.example/xxx/index.php/General/index/" + url
							+ "。";

					popupWindow.showAtLocation((View) findViewById(R.id.rl_content),
							Gravity.BOTTOM, 0, 0);
					popupWindow.setFocusable(true);
					popupWindow.update();
				} else {
					showToast(getString(R.string.operation_failed));
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				hideLoading();
				showToast(getString(R.string.operation_failed));
			}
		});
	}

	private void showCancelDialog() {
		// Dismisses any earlier dialog first, so repeated back presses do not stack copies.
		if (cancelDialog != null) {
			cancelDialog.dismiss();
		}
		cancelDialog = new AlertDialog.Builder(getContext(), R.style.custom_dialog)
				.create();
		LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());
		final View layout = mLayoutInflater.inflate(
				R.layout.dialog_del_waiting_car_order_confirm, null);

		TextView text1 = (TextView) layout.findViewById(R.id.tv_text1);
		TextView text2 = (TextView) layout.findViewById(R.id.tv_text2);
		TextView text3 = (TextView) layout.findViewById(R.id.tv_text3);

		text1.setText("是否取消订单?");
		text2.setText(getString(R.string.confirm));
		text3.setText(getString(R.string.cancel));

		text2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelDialog.cancel();
				// The request code 65281 ties the result to the branch in onActivityResult that
				// clears the order and closes the page.
				startActivityForResult(new Intent(getContext(), CancelOrderActivity.class).putExtra("type", "4").putExtra("id", orderId), 65281);
			}
		});
		text3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelDialog.cancel();
			}
		});

		cancelDialog.setCanceledOnTouchOutside(false);
		try {
			// The window exists only after show. The width is then set to 90% of the screen, and
			// the custom layout replaces the dialog's default content; any failure leaves the
			// dialog as shown.
			cancelDialog.show();
			Window window = cancelDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
			window.setAttributes(lp);

			window.setContentView(layout);
		} catch (Exception e) {
		}
	}

	/**
	 * Created with the thread that builds the activity, and used to run refreshTask.
	 */
	Handler handler = new Handler();

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			showCancelDialog();
			break;
		default:
			break;
		}

		// Returns false for every key without calling super.onKeyDown; the back key only opens the
		// cancel dialog.
		return false;
	}

	/**
	 * Only type 1 comes from events. Without driverData, a "flag" of "1" triggers an order lookup
	 * by "or_id" with "way" 0. With driverData, the whole event payload goes to refreshOrderInfo,
	 * and any exception is dropped.
	 */
	private synchronized void handleDriverInfo(int type, DriverInfoEvent event) {
		if (type == 1) {
			try {
				SharedPreferences preferences = getContext().getSharedPreferences(
						"orRecord", MODE_PRIVATE);
				String history = preferences.getString("orderReRecord",
						null);

				if (driverData == null) {
					if (event != null) {
						String driverInfo = event.getDriverInfo();
						if (driverInfo != null) {
							String code = ResponseParser.getInstance().getValue(driverInfo,
									"flag");
							if (code != null && code.equals("1")) {
								String id = ResponseParser.getInstance().getValue(driverInfo,
										"or_id");
								AjaxParams params = new AjaxParams();
								params.put("oid", id == null ? "" : id);
								params.put("way", "0");
								postRequest("https://app-server.example/xxx/index.php/sectionpa/order/listerorder",
										params, orderListCallback);
							}
						}
					}
				} else {
					String data = event.getDriverInfo();
					if (event != null && !event.equals("")) {
						String orderData = ResponseParser.getInstance().getValue(data, "data");
						String carTypeValue = ResponseParser.getInstance().getValue(orderData, "type");

						String token = getToken();
						String id = getUid();
						Log.d("trace","车类型reservationListCompleteOrDriverInfo: "+carTypeValue);
						refreshOrderInfo(event.getDriverInfo());
					}
				}
			} catch (Exception e) {
			}
		} else if (type == 0) {
			// type 0 only shows a no-data toast.
			com.dralelia.control.util.ToastUtil.show(getContext(), getString(R.string.public_no_data), Toast.LENGTH_LONG);
		}
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {

	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	/*
	 * 与QQ相关的回调
	 * */
	public com.tencent.tauth.IUiListener qqUiListener = new BaseUiListener();

	@Override
	public com.tencent.tauth.IUiListener getQqUiListener() {
		return qqUiListener;
	}

	private AjaxCallBack<String> orderListCallback = new AjaxCallBack<String>() {

		@Override
		public void onSuccess(String t) {
			hideLoading();

			if (t != null && !t.equals("")) {
				String code = ResponseParser.getInstance().getValue(t, "code");

				// Code "60" with a non-empty data.id stops the refresh loop and opens
				// OrderPassengerInfoActivity with the order data and way 0. Any other code is
				// passed to showDriverInfo without the code check.
				if ("60".equals(code)) {
					String data = ResponseParser.getInstance().getValue(t, "data");

					if (data != null && !data.equals("")) {
						String id = ResponseParser.getInstance().getValue(data, "id");

						if (id != null && !id.equals("")) {
							clearRequested = true;

							handler.removeCallbacks(refreshTask);

							Intent intent = new Intent(
									WaitingDriverActivity.this,
									OrderPassengerInfoActivity.class);
							intent.putExtra("orRecordPar",
									data);
							intent.putExtra("way", 0);
							startActivity(intent);
						}
					}
				} else {
					showDriverInfo(t, false, true);
				}
			} else {
				showToast(getString(R.string.operation_failed));
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			hideLoading();
			showToast(getString(R.string.operation_failed));
		}

		@Override
		public void onStart() {
			super.onStart();
			showLoading();
		}
	};

	/**
	 * With requireCode11 true, only code "11" is accepted. With false, any code passes. Only type-5
	 * orders go on to update the screen.
	 */
	public void showDriverInfo(String data, boolean requireCode11,
							   boolean withSound) {
		if (data != null) {
			String code = ResponseParser.getInstance().getValue(data, "code");

			boolean isOk = false;

			if (requireCode11) {
				if ("11".equals(code)) {
					isOk = true;
				}
			} else {
				isOk = true;
			}

			if (!isOk) {
				return;
			}

			String info = ResponseParser.getInstance().getValue(data, "date");
			String oidAppoint = ResponseParser.getInstance().getValue(info, "type");
			String isyy = ResponseParser.getInstance().getValue(data, "isyy");

			// driver details are only shown for type 5 orders
			if (oidAppoint != null && oidAppoint.equals(String.valueOf(5))) {
				// This tag is replaced a few steps later by the saved record read from
				// preferences.
				recordContainer.setTag(data);

				// An "isyy" of "1" shows the cancel container; "0", empty or missing hides it.
				if (isyy != null && !isyy.equals("")) {
					if (isyy.equals("1")) {
						cancelContainer.setVisibility(View.VISIBLE);
					} else if (isyy.equals("0")) {
						cancelContainer.setVisibility(View.GONE);
					}
				} else {
					cancelContainer.setVisibility(View.GONE);
				}
			} else {
				return;
			}

			try {

				SharedPreferences preferences = getContext()
						.getSharedPreferences("orRecord",
								MODE_PRIVATE);
				// Both tags get the record saved before this call, because the new record is
				// written only below; on a first show they are null.
				actionButton.setTag(preferences.getString("orderReRecord",
						null));
				recordContainer.setTag(preferences.getString(
						"orderReRecord", null));
				info = ResponseParser.getInstance().getValue(data, "date");
				String type = ResponseParser.getInstance().getValue(info, "type");
				// Only type-5 orders reach this point, so either branch sets carTypeCode and
				// carType to 5; the default of 1 applies only when type is empty.
				int carTypeCode = 1;
				if (type != null && !type.equals("")) {
					if (!type.equals(String.valueOf(2))
							&& !type.equals(String.valueOf(3))
							&& !type.equals(String.valueOf(4))
							&& !containsCode(type)) {
						if (type.equals("0")) {
							carType = 1;
						} else {
							carTypeCode = Integer.parseInt(type);
							carType = carTypeCode;
						}
					} else {
						carTypeCode = Integer.parseInt(type);
						carType = carTypeCode;
					}
				}

				// Saves the response with "date.type" stored as an integer. refreshOrderInfo
				// checks that this record exists, and updateOrderStatus reads "date.oid" from it.
				JSONObject json = new JSONObject(data);
				JSONObject dateJson = new JSONObject(info);
				dateJson.remove("type");
				dateJson.put("type", carTypeCode);
				json.remove("date");
				json.put("date", dateJson);

				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("orderReRecord", json.toString());
				editor.putBoolean("orderIsGetOn", false);
				editor.commit();

				String oid = ResponseParser.getInstance().getValue(info, "oid");
				if (oid != null && !oid.equals("")) {
					orderId = oid;
				}

				// getString throws when a key is absent. The catch below then drops the rest,
				// leaving the panel partly filled and the refresh loop unstarted.
				String haopin = new JSONObject(info).getString("haopin");
				String name = new JSONObject(info).getString("name");
				String carName = new JSONObject(info).getString("carName");
				String phone = new JSONObject(info).getString("phone");
				String lp = new JSONObject(info).getString("license_plate");
				String oc = new JSONObject(info).getString("oc");
				String head = new JSONObject(info).getString("head");
				driverNameView.setText(name);
				// Created once and reused. Polling is stopped, pointed at this license plate and
				// restarted every 6000 ms.
				if (overlayManager == null) {
					overlayManager = new TaxiTrackManager(aMap, this);
				}
				List<String> carEntity = new ArrayList<String>();
				carEntity.add(lp);
				overlayManager.stopPolling();
				overlayManager.updateEntities(carEntity);
				overlayManager.setRefreshInterval(6000);
				overlayManager.startPolling();

				if (carType == 7) {
					carInfoView.setVisibility(View.GONE);
					driverAvatar.setImageResource(R.drawable.ic_driver);
				} else {
					carInfoView.setText(lp + " · " + carName);
					driverAvatar.setImageResource(R.drawable.ic_taxi);

				}

				if (head != null && !head.equals("")) {
					loadImage(driverAvatar, "https://app-server.example/xxx/Public/upload/" + head);
				}

				// The rating must be an integer string; a value like "4.5" throws here.
				ratingBar.setRating(Integer.parseInt(haopin));
				commentCountView.setText(oc + getString(R.string.times));

				// 状态显示
				if (type.equals("0") || type.equals(String.valueOf(1))) {
					statusText.setText(getString(R.string.close_to_you));
				} else if (type.equals(String.valueOf(2))
						|| type.equals(String.valueOf(3))
						|| type.equals(String.valueOf(4))
						||  containsCode(type)) {
					statusText.setText(getString(R.string.arrived));
				} else if (type.equals(String.valueOf(7))) {
					statusText.setText(getString(R.string.sober_driver_arrived));
				} else if (type.equals(String.valueOf(5))) {
					statusText.setText(getString(R.string.interval_car_arrived));
				}

				callDriverButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri
								.parse("tel:" + phone));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				});

				// Clears the previous marker state so the next position update draws a fresh car
				// marker.
				previousPosition = null;
				carMarker = null;
				clearRequested = false;
				driverInfoShown = true;
				MqttService.enableRequest(null);

				if (withSound) {
					playSound(R.raw.order_placed_successfully);
				}

				// The first tick runs ahead of queued messages; after that the task reposts itself
				// every 5000 ms.
				handler.postAtFrontOfQueue(refreshTask);
			} catch (Exception e) {
			}

		}
	}

}
