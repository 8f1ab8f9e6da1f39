/*
 * Lets a logged-in user pick a start area and an end area from circuit data fetched from the
 * server, then opens the ride screen. Each of the three fetch callbacks caches the raw response in
 * circuitData, picks the area nearest the device by straight-line distance, and writes its key
 * into tvStartAddress. A start or destination tap either reuses the cached response or fetches
 * first, and then calls handleCircuitResult, which checks the "ret" code and opens
 * ChoosePlaceActivity. onActivityResult reads back addrType: 0 updates the start text, and 1
 * launches CallCarActivity. Once circuitData is non-empty, taps stop refetching, though
 * exeGetAreaInfo can still refresh it.
 */
package com.dralelia.android.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.dralelia.android.R;
import com.dralelia.android.activity.CallCarActivity;
import com.dralelia.android.activity.ChoosePlaceActivity;
import com.dralelia.android.activity.LoginActivity;
import com.dralelia.android.application.MyApplication;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.crypto.TokenManager;
import com.dralelia.model.entity.AreaPositionBean;
import com.dralelia.model.entity.RouteBeanDistance;
import com.dralelia.model.entity.RouteDataBean;
import com.dralelia.model.parse.ResponseParser;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaCarFragment extends TopMenuBaseFragment {
	private static String TAG = "AreaCarFragment";

	// 出发地
	public static final int REQUEST_START_AREA = 0x99;
	/**
	 * Result code that onActivityResult requires, together with REQUEST_START_AREA, before it
	 * reads the chosen area; any other result code is ignored.
	 */
	public static final int RESPONSE_START_AREA = 0x100;

	/**
	 * Holds the full response body, not just its data field, from the latest usable circuit fetch.
	 * handleCircuitResult reads "ret" and "data" from it, and it is passed to CallCarActivity as
	 * "result". Null or blank means nothing is cached yet, so a tap fetches first.
	 */
	String circuitData;
	/**
	 * Either the synthesized nearest-area bean with id -1 or the bean returned by
	 * ChoosePlaceActivity.
	 */
	RouteDataBean selectedRoute;

	/**
	 * 获取线路网络回调
	 */
	private AjaxCallBack<String> initCallBack = new AjaxCallBack<String>() {

		// Only delegates, so circuitData keeps any earlier response, and the next tap fetches
		// again only if nothing was cached.
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
		}

		@Override
		public void onSuccess(String t) {
			super.onSuccess(t);
			if (t == null)
				return;
			// A response without a data field returns before circuitData is overwritten, so an
			// earlier good response stays cached.
			String data = ResponseParser.getInstance().getField(t, "data");
			if (data == null)
				return;
			circuitData = t;

			String cityName = null;
			String address = null;
			if (MyApplication.getInstance() != null) {
				cityName = MyApplication.getInstance().city;
				address = MyApplication.getInstance().address;

				// Device coordinates stay 0 unless the app has a non-zero latitude and longitude
				// and a non-empty address; at 0, every area is skipped and no start is
				// preselected.
				double myLatitude = 0;
				double myLongitude = 0;
				if (!(MyApplication.getInstance().latitude == 0 || MyApplication
						.getInstance().longitude == 0)) {
					// Joining with "_" and splitting gives back the same two doubles, e.g. 31.2
					// and 121.5 become "31.2_121.5", which splits into 31.2 and 121.5.
					String myLoc = MyApplication.getInstance().latitude + "_"
							+ MyApplication.getInstance().longitude;
					if (!(address == null || address.equals(""))) {
						String[] myArr = myLoc.toString().trim().split("_");
						myLatitude = Double.parseDouble(myArr[0]);
						myLongitude = Double.parseDouble(myArr[1]);
					}
				}

				JSONObject jobj;
				try {
					jobj = new JSONObject(t);
					// A ret of 500 stops before any preselection; if the body fails to parse here,
					// the failure is only logged and processing goes on.
					if (jobj.getInt("ret") == 500) {
						return;
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				// The data field is read as a JSON object whose keys are area names, each mapping
				// to an array whose first element carries start_lat and start_lon. A key whose
				// value is not an array, or an empty array, throws JSONException, which ends the
				// loop in the catch and leaves the text unchanged.
				String json = ResponseParser.getInstance().getField(t, "data");
				JSONObject jsonObj;

				try {
					jsonObj = new JSONObject(json);
					Iterator<String> iter = jsonObj.keys();

					int ix = 0;
					RouteBeanDistance nearestRoute = null;
					while (iter.hasNext()) {
						String key = iter.next();

						JSONArray jsonArr = jsonObj.getJSONArray(key);

						JSONObject job = jsonArr.getJSONObject(0);
						double sLatitude = job.getDouble("start_lat");
						double sLongitude = job.getDouble("start_lon");

						// A zero coordinate on either side skips the area; the nearest area
						// chosen earlier in the loop stays.
						if (myLatitude == 0 || myLongitude == 0
								|| sLatitude == 0 || sLongitude == 0) {
							continue;
						} else {
							LatLng myPosition = new LatLng(myLatitude,
									myLongitude);
							LatLng sPosition = new LatLng(sLatitude, sLongitude);

							// calculateLineDistance gives the straight-line distance in meters; -1
							// marks that there is no candidate yet. Example: distances 800, 300
							// and 500 give 800 first, then 300 replaces it, and 500 does not, so
							// the key of 300 stays. Ties keep the earlier key in keys() order.
							float disStart = AMapUtils.calculateLineDistance(
									myPosition, sPosition);
							double nearestDistance = nearestRoute == null ? -1
									: nearestRoute.getDistance();
							if (nearestDistance == -1
									|| disStart < nearestDistance) {
								// The bean only names the start area through its key; id -1, null
								// price and end address, and discount 1.0 fill the remaining
								// fields.
								nearestRoute = new RouteBeanDistance();
								RouteDataBean bean = new RouteDataBean();
								bean.setId(-1);
								bean.setPrice(null);
								bean.setHint("");
								bean.setStartAddr(key);
								bean.setEndAddr(null);

								bean.setDiscount(1.0);

								nearestRoute.setDistance(disStart);
								nearestRoute.setRouteBean(bean);
							}

						}
						ix++;
					}
					// selectedRoute ends up as the nearest bean, or null when no area qualified,
					// and in that case the shown start text is cleared too.
					if (selectedRoute == null)
						selectedRoute = new RouteDataBean();
					selectedRoute = nearestRoute == null ? null : nearestRoute
							.getRouteBean();

					if (selectedRoute == null) {
						tvStartAddress.setText("");
						tvStartAddress.setTag(null);
					} else {
						tvStartAddress.setText(selectedRoute.getStartAddr());
						tvStartAddress.setTag(null);
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}

		}
	};

	/**
	 * 出发地线路获取
	 */
	private AjaxCallBack<String> startCallBack = new AjaxCallBack<String>() {
		// A failed fetch opens no chooser.
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {

			super.onFailure(t, errorNo, strMsg);
		}

		@Override
		public void onSuccess(String t) {

			super.onSuccess(t);
			if (t == null)
				return;
			String data = ResponseParser.getInstance().getField(t, "data");
			if (data == null)
				return;
			circuitData = t;

			// Read before the preselection below, so the chooser gets what the user saw at tap
			// time. Blank text, "-- --" and the placeholder all become null.
			String inputAddress = tvStartAddress.getText().toString();
			String addrStart = inputAddress;
			if (inputAddress == null || inputAddress.trim().equals("")
					|| inputAddress.trim().equals("-- --")
					|| inputAddress.equals("请选择")) {
				addrStart = null;

			}
			String addrEnd = null;
			String cityName = null;
			String address = null;
			if (MyApplication.getInstance() != null) {
				cityName = MyApplication.getInstance().city;
				address = MyApplication.getInstance().address;

				double myLatitude = 0;
				double myLongitude = 0;
				if (!(MyApplication.getInstance().latitude == 0 || MyApplication
						.getInstance().longitude == 0)) {
					String myLoc = MyApplication.getInstance().latitude + "_"
							+ MyApplication.getInstance().longitude;
					if (!(address == null || address.equals(""))) {
						String[] myArr = myLoc.toString().trim().split("_");
						myLatitude = Double.parseDouble(myArr[0]);
						myLongitude = Double.parseDouble(myArr[1]);
					}
				}

				// Same nearest-area selection as initCallBack, without its ret check;
				// handleCircuitResult below reports a 500 with a toast instead.
				String json = ResponseParser.getInstance().getField(t, "data");
				JSONObject jsonObj;

				try {
					jsonObj = new JSONObject(json);
					Iterator<String> iter = jsonObj.keys();

					int ix = 0;
					RouteBeanDistance nearestRoute = null;
					while (iter.hasNext()) {
						String key = iter.next();

						JSONArray jsonArr = jsonObj.getJSONArray(key);

						JSONObject job = jsonArr.getJSONObject(0);
						double sLatitude = job.getDouble("start_lat");
						double sLongitude = job.getDouble("start_lon");

						if (myLatitude == 0 || myLongitude == 0
								|| sLatitude == 0 || sLongitude == 0) {
							continue;
						} else {
							LatLng myPosition = new LatLng(myLatitude,
									myLongitude);
							LatLng sPosition = new LatLng(sLatitude, sLongitude);

							float disStart = AMapUtils.calculateLineDistance(
									myPosition, sPosition);
							double nearestDistance = nearestRoute == null ? -1
									: nearestRoute.getDistance();
							if (nearestDistance == -1
									|| disStart < nearestDistance) {
								nearestRoute = new RouteBeanDistance();
								RouteDataBean bean = new RouteDataBean();
								bean.setId(-1);
								bean.setPrice(null);
								bean.setHint("");
								bean.setStartAddr(key);
								bean.setEndAddr(null);

								bean.setDiscount(1.0);

								nearestRoute.setDistance(disStart);
								nearestRoute.setRouteBean(bean);
							}

						}
						ix++;
					}
					if (selectedRoute == null)
						selectedRoute = new RouteDataBean();
					selectedRoute = nearestRoute == null ? null : nearestRoute
							.getRouteBean();

					if (selectedRoute == null) {
						tvStartAddress.setText("");
						tvStartAddress.setTag(null);
					} else {
						tvStartAddress.setText(selectedRoute.getStartAddr());
						tvStartAddress.setTag(null);
					}
					// After the start area is preselected, handleCircuitResult below opens the
					// chooser for the tap that started the fetch.
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}

			// Reached even when the location step was skipped or parsing failed, because only the
			// null guards above return early; 0 marks start selection.
			handleCircuitResult(0, addrStart, addrEnd);

		}
	};

	/**
	 * 目的地线路获取
	 */
	private AjaxCallBack<String> endCallBack = new AjaxCallBack<String>() {
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {

			super.onFailure(t, errorNo, strMsg);
		}

		@Override
		public void onSuccess(String t) {

			super.onSuccess(t);
			if (t == null)
				return;
			String data = ResponseParser.getInstance().getField(t, "data");
			if (data == null)
				return;
			circuitData = t;

			// Here only empty text and the placeholder become null; "-- --" is passed on as a
			// start name.
			String inputAddress = tvStartAddress.getText().toString();
			String addrStart = inputAddress;
			if (inputAddress == null || inputAddress.equals("")
					|| inputAddress.equals("请选择")) {
				addrStart = null;
			}
			String addrEnd = null;
			String cityName = null;
			String address = null;
			if (MyApplication.getInstance() != null) {
				cityName = MyApplication.getInstance().city;
				address = MyApplication.getInstance().address;

				double myLatitude = 0;
				double myLongitude = 0;
				if (!(MyApplication.getInstance().latitude == 0 || MyApplication
						.getInstance().longitude == 0)) {
					String myLoc = MyApplication.getInstance().latitude + "_"
							+ MyApplication.getInstance().longitude;
					if (!(address == null || address.equals(""))) {
						String[] myArr = myLoc.toString().trim().split("_");
						myLatitude = Double.parseDouble(myArr[0]);
						myLongitude = Double.parseDouble(myArr[1]);
					}
				}

				String json = ResponseParser.getInstance().getField(t, "data");
				JSONObject jsonObj;

				try {
					jsonObj = new JSONObject(json);
					Iterator<String> iter = jsonObj.keys();

					int ix = 0;
					RouteBeanDistance nearestRoute = null;
					while (iter.hasNext()) {
						String key = iter.next();

						JSONArray jsonArr = jsonObj.getJSONArray(key);

						JSONObject job = jsonArr.getJSONObject(0);
						double sLatitude = job.getDouble("start_lat");
						double sLongitude = job.getDouble("start_lon");

						if (myLatitude == 0 || myLongitude == 0
								|| sLatitude == 0 || sLongitude == 0) {
							continue;
						} else {
							LatLng myPosition = new LatLng(myLatitude,
									myLongitude);
							LatLng sPosition = new LatLng(sLatitude, sLongitude);

							float disStart = AMapUtils.calculateLineDistance(
									myPosition, sPosition);
							double nearestDistance = nearestRoute == null ? -1
									: nearestRoute.getDistance();
							if (nearestDistance == -1
									|| disStart < nearestDistance) {
								nearestRoute = new RouteBeanDistance();
								RouteDataBean bean = new RouteDataBean();
								bean.setId(-1);
								bean.setPrice(null);
								bean.setHint("");
								bean.setStartAddr(key);
								bean.setEndAddr(null);

								bean.setDiscount(1.0);

								nearestRoute.setDistance(disStart);
								nearestRoute.setRouteBean(bean);
							}

						}
						ix++;
					}
					if (selectedRoute == null)
						selectedRoute = new RouteDataBean();
					selectedRoute = nearestRoute == null ? null : nearestRoute
							.getRouteBean();

					if (selectedRoute == null) {
						tvStartAddress.setText("");
						// When no area qualifies, the hint is replaced and addrStart keeps its
						// tap-time value, so a null start still hits the select-start toast in
						// handleCircuitResult.
						tvStartAddress.setHint("请选择出发地");
						tvStartAddress.setTag(null);
					} else {
						tvStartAddress.setText(selectedRoute.getStartAddr());
						tvStartAddress.setTag(null);
						// The end chooser opens for the start area just preselected.
						addrStart = selectedRoute.getStartAddr();
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}

			// Request code 1 makes handleCircuitResult refuse to open the chooser without a start
			// area.
			handleCircuitResult(1, addrStart, addrEnd);

		}
	};

	/**
	 * The chooser opens only if a response is cached, its ret is exactly "200", and its data is
	 * non-empty and not "[]". For example, ret "500" shows a long toast and returns, while ret
	 * "404" returns silently. Both selection types use REQUEST_START_AREA, and addrType tells them
	 * apart.
	 */
	private void handleCircuitResult(int requestCode, String addrStart,
			String addrEnd) {

		if (circuitData == null || circuitData.equals("")) {
			Toast.makeText(getContext(), "暂无数据！！！！", Toast.LENGTH_SHORT).show();
			return;
		} else {
			String code = ResponseParser.getInstance().getField(circuitData,
					"ret");
			if (code != null && code.equals("500")) {
				ToastUtil.show(getContext(), "暂无可选线路", Toast.LENGTH_LONG);
				return;
			}
			if (code == null || code.equals(""))
				return;
			if (!code.equals("200"))
				return;
		}

		// Checked after ret, so a 500 response reports no routes before any start-area message.
		if (requestCode == 1 && addrStart == null) {
			Toast.makeText(getContext(), "请选择起始区域！", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(getContext(), ChoosePlaceActivity.class);
		String respCircuit = ResponseParser.getInstance().getField(circuitData,
				"data");
		if (respCircuit == null || respCircuit.equals("")
				|| respCircuit.trim().equals("[]")) {
			Toast.makeText(getContext(), "暂无线路！", Toast.LENGTH_SHORT).show();
			return;
		}
		intent.putExtra("data", respCircuit);
		intent.putExtra("addrStart", addrStart);
		intent.putExtra("addrEnd", addrEnd);
		intent.putExtra("addrType", requestCode);
		// The chosen bean comes back in onActivityResult.
		startActivityForResult(intent, REQUEST_START_AREA);
	}

	/**
	 * Sends the user id, the encrypted token, msg "chooseLine" and, when cityAdCode is non-zero,
	 * the city id; a cityAdCode of 0 leaves cityid out. initCallBack only preselects a start and
	 * never opens the chooser.
	 */
	private void loadCircuits() {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("p_id", getUserId());
		String token = getToken();
		String usedToken = TokenManager.getInstance().encryptToken(token);
		ajaxParams.put("token", usedToken);

		if (MyApplication.getInstance().cityAdCode != 0)
			ajaxParams.put("cityid",
					String.valueOf(MyApplication.getInstance().cityAdCode));

		ajaxParams.put("msg", "chooseLine");
		sendRequest("https://api.taxi.example/xxx/index.php/sectionpa/user/circuit",
				ajaxParams, initCallBack);
	}

	/**
	 * Same request as loadCircuits, but answered by startCallBack, so the chooser opens once the
	 * response arrives.
	 */
	private void loadStartCircuits() {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("p_id", getUserId());
		String token = getToken();
		String usedToken = TokenManager.getInstance().encryptToken(token);
		ajaxParams.put("token", usedToken);

		ajaxParams.put("msg", "chooseLine");
		if (MyApplication.getInstance().cityAdCode != 0)
			ajaxParams.put("cityid",
					String.valueOf(MyApplication.getInstance().cityAdCode));

		sendRequest("https://api.taxi.example/xxx/index.php/sectionpa/user/circuit",
				ajaxParams, startCallBack);
	}

	/**
	 * Same request again, answered by endCallBack; the base implementation runs only after the
	 * request is sent.
	 */
	@Override
	public void allCircuitSingleEnd() {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("p_id", getUserId());
		String token = getToken();
		String usedToken = TokenManager.getInstance().encryptToken(token);
		ajaxParams.put("token", usedToken);

		ajaxParams.put("msg", "chooseLine");
		if (MyApplication.getInstance().cityAdCode != 0)
			ajaxParams.put("cityid",
					String.valueOf(MyApplication.getInstance().cityAdCode));

		sendRequest("https://api.taxi.example/xxx/index.php/sectionpa/user/circuit",
				ajaxParams, endCallBack);


		super.allCircuitSingleEnd();
	}

	@Override
	public int setContentId() {
		return R.layout.fragment_b;
	}

	@Override
	public void exeGetAreaInfo() {
		if (getUserId() != null && !getUserId().equals(""))
			loadCircuits();
		super.exeGetAreaInfo();
	}

	@Override
	public View initView(View view) {

		// This fetch runs without the user id check that exeGetAreaInfo makes.
		loadCircuits();

		tvStartAddress.setText("");

		tvStartAddress.setHint("请选择起点区域");
		tvDestinationAddress.setHint("请选择终点区域");

		tvStartAddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap without a user id opens LoginActivity and fetches nothing.
				if (getUserId() == null || getUserId().equals("")) {
					Intent intent = new Intent(getContext(), LoginActivity.class);
					startActivity(intent);
					return;
				}
				requestStartAreaData();
			}
		});
		tvDestinationAddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getUserId() == null || getUserId().equals("")) {
					Intent intent = new Intent(getContext(), LoginActivity.class);
					startActivity(intent);
					return;
				}
				requestEndAreaData();
			}
		});

		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_START_AREA && resultCode == RESPONSE_START_AREA) {
			// 由ChoosePlaceActivity反馈
			if (data == null)
				return;

			// A missing addrType extra is read as 0, so it is treated as a start selection.
			int addrType = data.getIntExtra("addrType", 0);
			RouteDataBean routeBean = (RouteDataBean) data
					.getSerializableExtra("bean");

			String respCircuit = data.getStringExtra("data");
			if (addrType == 0) {
				// Start selection replaces selectedRoute and shows its start name; the destination
				// field is left as it is.
				selectedRoute = routeBean == null ? null : routeBean;
				tvStartAddress.setText(selectedRoute.getStartAddr());
			} else if (addrType == 1) {
				selectedRoute = routeBean == null ? null : routeBean;
				// End selection hands the chosen bean and the cached full response to
				// CallCarActivity. areaPosition is added only when setObj stored an object, and
				// that object is cast to HomeFragment, so any other type throws
				// ClassCastException.
				Intent intent = new Intent(getContext(), CallCarActivity.class);
				intent.putExtra("bean", selectedRoute);
				intent.putExtra("result", circuitData);
				if (extraData != null) {
					AreaPositionBean areaData = ((HomeFragment) extraData)
							.getAreaPosition();
					if (areaData != null)
						intent.putExtra("areaPosition", areaData);
				}

				startActivity(intent);
			}

		}
	}

	@Override
	public void setObj(Object obj) {
		// Stores the object that onActivityResult later casts to HomeFragment.
		extraData = obj;
	}

	/**
	 * 起始
	 */
	public void requestStartAreaData() {

		// getText().toString() never returns null, so only empty text and the placeholder become
		// null here.
		String startName = tvStartAddress.getText().toString();

		if (startName == null || startName.equals("")
				|| startName.equals("请选择")) {
			startName = null;

		}

		// With a cached response the chooser opens at once; otherwise loadStartCircuits fetches
		// and startCallBack opens it.
		if (circuitData == null || circuitData.trim().equals("")) {
			loadStartCircuits();
		} else {
			handleCircuitResult(0, startName, null);
		}
	}

	/**
	 * 目的
	 */
	public void requestEndAreaData() {

		String startName = tvStartAddress.getText().toString();

		if (startName == null || startName.equals("")
				|| startName.equals("请选择")) {
			startName = null;

		}
		if (startName != null && !startName.equals("")
				&& startName.equals("请选择"))
			;
		// Without a cached response, allCircuitSingleEnd fetches, and endCallBack can then fill in
		// the start area from the nearest-area choice before the chooser opens.
		if (circuitData == null || circuitData.trim().equals("")) {
			allCircuitSingleEnd();
		} else {
			handleCircuitResult(1, startName, null);
		}
	}
}
