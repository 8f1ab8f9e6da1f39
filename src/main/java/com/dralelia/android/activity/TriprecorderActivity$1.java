package com.dralelia.android.activity;

import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.entity.RouteBean;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the trip list response. The dialog is dismissed before any parsing, so it closes even
 * when the body is bad JSON.
 */
class TriprecorderActivity$1 extends AjaxCallBack {
	final TriprecorderActivity activity;

	TriprecorderActivity$1(TriprecorderActivity triprecorderactivity) {
		super();
		activity = triprecorderactivity;
	}

	public void parseTripList(String s) {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismissDialog();
		}
		if (s != null) {
			try {
				JSONObject jsonobject = new JSONObject(s);
				String code = jsonobject.getString("ret");
				if (code != null && code.equals("200")) {
					String data = jsonobject.getString("data");
					// org.json returns the text "null" for a JSON null, which is how an empty trip
					// list arrives. The empty view is attached only in this case.
					if (data.equals("null")) {
						activity.listView.setEmptyView(activity.emptyView);
						activity.listView.setAdapter(activity.adapter);
						return;
					} else {
						JSONArray jsonarray = new JSONArray(data);
						// Each response gets a fresh list, so a reload never appends to old rows.
						activity.routes = new ArrayList<RouteBean>();
						for (int i = 0; i < jsonarray.length(); i++) {
							JSONObject tripObject = (JSONObject) jsonarray
									.get(i);
							// Every row must carry all eight fields. A missing one throws, and the
							// catch below then skips setAdapter for the whole response.
							String id = tripObject.getString("id");
							String time = tripObject.getString("time");
							String type = tripObject.getString("type");
							String status = tripObject.getString("status");
							String start = tripObject.getString("start_addr");
							String end = tripObject.getString("end_addr");
							String typeNum = tripObject.getString("typenum");
							String yytime = tripObject.getString("yytime");
							activity.route = new RouteBean(id, time, type, status, start,
									end, "", null, typeNum, yytime);
							activity.routes.add(activity.route);
							activity.runOnUiThread(new TriprecorderActivity$1$1(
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
			// Reached only for a non-null body, after parsing or after a caught exception.
			super.onSuccess(s);
		}
	}

	@Override
	public void onFailure(Throwable throwable, int i, String s) {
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
