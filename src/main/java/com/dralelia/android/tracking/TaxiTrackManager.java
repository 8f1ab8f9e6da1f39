/*
 * Keeps one animated map marker per tracked entity name and moves each to the latest position
 * fetched through the application's trace client. updateEntities syncs the tracked set with a
 * given list, and startPolling runs queryTracks on the main thread every refreshInterval
 * milliseconds, or refreshNow forces one query. queryListener parses each entity's real-time
 * point, stores it in its VehicleTrack and calls updateMarker to move or fade the marker. The
 * points of one response go once to the TrackCallback, which is then cleared. stopPolling ends
 * polling and drops the info window view.
 */
package com.dralelia.android.tracking;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.animation.AlphaAnimation;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.amap.api.trace.TraceLocation;
import com.baidu.trace.EntityCallback;
import com.dralelia.android.R;
import com.dralelia.android.application.MyApplication;
import com.dralelia.control.util.CoordinateConverter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class TaxiTrackManager {
	/**
	 * Only updateEntities adds entries; updateEntities and clearTracks remove them and fade their
	 * markers out.
	 */
	HashMap<String, VehicleTrack> tracks = new HashMap<>();
	private AMap map;
	private Context context;
	private Subscription pollSubscription;
	/**
	 * Milliseconds between polls; also divided by 1000 for each track's move duration, so 6000
	 * gives 6.
	 */
	public int refreshInterval = 6000;
	/**
	 * Stamped on new tracks; updateMarker only moves tracks whose type equals the current value.
	 */
	public int vehicleType;
	int coordType = 1;
	int queryFlag = 1;
	int startTime = (int) (System.currentTimeMillis() / 1000);
	private String[] plateNumbers = new String[]{"宁AT2911","宁AT3778","宁AT4846","晋AT5128","宁AT0577",
			"宁AT0663","宁AT1758","宁AT4923","晋AT4743","宁AT0247"};
	TrackCallback callback;
	private View infoWindowView;
	private long lastQueryTime;
	/**
	 * The marker last passed to updateMarker; setInfoWindowView reopens the info window on it.
	 */
	private SmoothMoveMarker selectedMarker;

	public TaxiTrackManager(AMap map, Context context) {
		this.map = map;
		this.context = context;
		this.fadeInAnimation = new AlphaAnimation(0, 1);
		this.fadeInAnimation.setInterpolator(new LinearInterpolator());
		this.fadeInAnimation.setDuration(500);
		this.fadeOutAnimation = new AlphaAnimation(1, 0);
		this.fadeOutAnimation.setInterpolator(new LinearInterpolator());
		this.fadeOutAnimation.setDuration(500);
	}

	/**
	 * Shared by every marker; both last 500 ms, which fadeOutAndRemove also waits before removing.
	 */
	private AlphaAnimation fadeInAnimation, fadeOutAnimation;

	/**
	 * 更新小车到位置信息（含动画）
	 */
	private synchronized void updateMarker(VehicleTrack track) {
		// Holds only the newest position, because the response handler clears the list before
		// adding one.
		List<LatLng> newPoints = track.getPoints();
		if (newPoints.size() == 0) {
			return;
		}
		SmoothMoveMarker smoothMarker = track.getMarker();
		if (smoothMarker.getMarker() != null) {
			// Prepending the drawn position makes the move start where the car is shown, e.g.
			// drawn A and fetched B give [A, B].
			newPoints.add(0, smoothMarker.getMarker().getPosition());
		}
		selectedMarker = smoothMarker;
		// A track no longer in the map or of another vehicle type is faded out instead of moved.
		if (tracks.get(track.getEntityName()) != null && tracks.get(track.getEntityName()).getVehicleType() == vehicleType) {
			LatLng firstPoint = newPoints.get(0);
			// The returned index is where the path is cut; firstPoint is written there so the kept
			// path starts from it.
			Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(newPoints, firstPoint);
			newPoints.set(pair.first, firstPoint);
			List<LatLng> sub = newPoints.subList(pair.first, newPoints.size());
			// Type 7 jumps rather than sliding: a first placement fades in, later ones set the
			// marker straight to the fetched point.
			if (vehicleType == 7){
				if (newPoints.size() == 1){
					smoothMarker.setPoint(sub.get(0));
					smoothMarker.getMarker().setAnimation(fadeInAnimation);
					smoothMarker.getMarker().startAnimation();
				}
				else{
					smoothMarker.setPoint(sub.get(1));
				}
			}
			else{
				smoothMarker.setPoints(sub);
				// Size 1 means no map marker existed yet, so nothing was prepended and this is the
				// first placement.
				if (newPoints.size() == 1) {
					// Bearings of 10 degrees or less, or 350 or more, leave the marker's rotation
					// unchanged.
					if (track.getBearing()>10 && track.getBearing()<350)
						smoothMarker.setRotate(track.getBearing());
					smoothMarker.getMarker().setAnimation(fadeInAnimation);
					smoothMarker.getMarker().startAnimation();
				} else if (!(AMapUtils.calculateLineDistance(newPoints.get(0), newPoints.get(1)) < 15)) {
					smoothMarker.setTotalDuration((int) (track.getLocTime()));
					smoothMarker.startSmoothMove();
				}
				// The adapter is set again and the window reopened after every update while an
				// info window view is set.
				if (smoothMarker.getMarker() != null && infoWindowView != null) {
					map.setInfoWindowAdapter(infoWindowAdapter);
					smoothMarker.getMarker().showInfoWindow();
				}
			}

		} else if (smoothMarker.getMarker() != null) {
			fadeOutAndRemove(smoothMarker.getMarker());
		}
	}

	/**
	 * 查询车辆位置
     */
	private void queryTracks(boolean force) {
		// Does nothing unless polling is active, so refreshNow before startPolling sends no
		// request.
		if (pollSubscription == null || pollSubscription.isUnsubscribed())
			return;

		// 3秒内的非强制查询只更新时间，不发起请求
		if (lastQueryTime != 0 &&  !force && (System.currentTimeMillis() - lastQueryTime) <  3000) {
			lastQueryTime = System.currentTimeMillis();
			return;
		}
		lastQueryTime = System.currentTimeMillis();

		// Joins the keys and drops the trailing comma, e.g. keys A and B give "A,B"; with no
		// tracks no request is sent.
		String entityNames = "";
		Iterator<String> it = tracks.keySet().iterator();
		while(it.hasNext()){
			entityNames += it.next() + ",";
		}

		if (!entityNames.equals("")) {
			entityNames = entityNames.substring(0, entityNames.length() - 1);
			// The response is delivered to queryListener.
			MyApplication.getInstance().getTraceClient().a(traceServiceId, entityNames, filter, pageIndex, 0, pageSize, sortType, queryListener);
		}
	}

	long traceServiceId = 123292L;

	/**
	 * Positions from the latest response, reset at the start of each one and handed to the
	 * callback.
	 */
	List<LatLng> trackPoints = new ArrayList<>();

	private void fadeOutAndRemove(final Marker marker){
		marker.hideInfoWindow();
		marker.setAnimation(fadeOutAnimation);
		marker.startAnimation();
		// Removal waits out the 500 ms fade and runs on the main thread.
		Observable.timer(500, TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Long>() {
					@Override
					public void call(Long aLong) {
						marker.remove();
					}
				});
	}


	public View getInfoWindowView(Marker marker){
		return infoWindowView;
	}

	/**
	 * Supplies infoWindowView as the whole info window for any marker, so getInfoContents is not
	 * needed.
	 */
	AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {
		@Override
		public View getInfoWindow(Marker marker) {
			return getInfoWindowView(marker);
		}

		@Override
		public View getInfoContents(Marker marker) {
			return null;
		}
	};

	public synchronized void clearTracks() {
		Iterator<String> iterator = tracks.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			Marker marker = tracks.get(key).getMarker().getMarker();
			if (marker != null){
				fadeOutAndRemove(marker);
			}
			// Removing through the iterator avoids a ConcurrentModificationException while walking
			// the key set.
			iterator.remove();
		}
	}

	/**
	 * The poll period is fixed when the interval starts, so a new value only applies at the next
	 * startPolling after stopPolling; move durations use it from the next response.
	 */
	public void setRefreshInterval(int refreshIntervalMilliseconds){
		this.refreshInterval = refreshIntervalMilliseconds;
	}

	public void setInfoWindowView(View view){
		// Passing null keeps updateMarker from showing windows until a view is set again.
		if (infoWindowView != view)
			infoWindowView = view;

		if (infoWindowView != null && selectedMarker != null  && selectedMarker.getMarker() != null){
			map.setInfoWindowAdapter(infoWindowAdapter);
			selectedMarker.getMarker().showInfoWindow();
		}
	}

	public void setCallback(TrackCallback callback){
		// One-shot: the response handler sets it to null after its first call.
		this.callback = callback;
	}

	String processOptions = "need_denoise=1,need_vacuate=1,need_mapmatch=1";

	/**
	 * Names match case-insensitively, and matches are removed from the caller's list so only new
	 * names remain; e.g. tracks {A, B} and list [b, C] fade out A, keep B and add C.
	 */
	public void updateEntities(List<String> entityList){
		boolean found = false;
		Iterator<String> iterator = tracks.keySet().iterator();
		while(iterator.hasNext()){
			String entityName = iterator.next();
			found = false;
			for (String id:entityList) {
				if (id.equalsIgnoreCase(entityName)){
					entityList.remove(id);
					found = true;
					break;
				}
			}
			if (!found){
				if (tracks.get(entityName).getMarker().getMarker() != null)
					fadeOutAndRemove(tracks.get(entityName).getMarker().getMarker());
				iterator.remove();
			}
		}

		if (entityList.size() != 0) {
			for (String entityName : entityList) {
				SmoothMoveMarker smoothMarker = new SmoothMoveMarker(map);
				View view = LayoutInflater.from(context).inflate(R.layout.car_marker_item, null);
				ImageView imageView = (ImageView) view.findViewById(R.id.car_image_view);
				// Values of 20 or more all use image level 2; e.g. 25 shows level 2 and 7 shows
				// level 7.
				if (vehicleType >= 20){
					imageView.setImageLevel(2);
				}
				else {
					imageView.setImageLevel(vehicleType);
				}
				smoothMarker.setDescriptor(BitmapDescriptorFactory.fromView(view));
				tracks.put(entityName, new VehicleTrack(smoothMarker, entityName, vehicleType));
			}
		}
	}

	/**
	 * These four are passed unchanged with every query.
	 */
	String filter = "";
	int pageIndex = 0;
	int pageSize = 10;
	int sortType = 1;

	private EntityCallback queryListener = new EntityCallback() {
		@Override
		public void a(String arg0) {}

        @Override
		public synchronized void b(String response) {
			TraceLocation firstLocation = new TraceLocation();
			trackPoints.clear();
			try {
				JSONObject json = new JSONObject(response);
				// A missing or nonzero status, or a size of 0 or less, gives the waiting callback
				// null.
				if (json == null || !json.has("status") || json.getInt("status") != 0 || !json.has("size")
						|| json.getInt("size") <= 0) {
					if (callback != null) {
						callback.onTracksLoaded(null, vehicleType);
						callback = null;
					}
					return;
				}
				JSONArray jsonArray = json.getJSONArray("entities");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String entityName = jsonObject.getString("entity_name");
					// An entity not in tracks ends the handler at once, without calling the
					// callback.
					VehicleTrack track = tracks.get(entityName);
					if (track != null) {
                        JSONObject realTimePoint = jsonObject.getJSONObject("realtime_point");
						int locTime = realTimePoint.getInt("loc_time");
						int direction = realTimePoint.getInt("direction");
						double speed = realTimePoint.getDouble("speed");
						JSONArray loc = realTimePoint.getJSONArray("location");
						// The location array is read as longitude at index 0 and latitude at index
						// 1, then converted before use.
						LatLng latLng = CoordinateConverter.convert(new LatLng(loc.getDouble(1), loc.getDouble(0)));
						TrackPoint point = new TrackPoint(latLng, locTime);
						// Clearing first keeps each track at exactly one point per response.
						track.getTimedPoints().clear();
						track.getPoints().clear();
						track.setBearing(direction);
						track.setSpeed(speed);
						// Stores the refresh period in seconds, not loc_time, as the next move
						// duration: 6000 gives 6.
						track.setLocTime(refreshInterval / 1000);
						track.getTimedPoints().add(point);
						track.getPoints().add(latLng);
						trackPoints.add(latLng);
						updateMarker(track);
					} else {
						return;
					}
				}
				if (callback != null) {
					callback.onTracksLoaded(trackPoints, vehicleType);
					callback = null;
				}
			} catch (JSONException e) {
				// A parse error still hands the points loaded so far to the waiting callback.
				if (callback != null) {
					callback.onTracksLoaded(trackPoints, vehicleType);
					callback = null;
				}
			}
		}

		@Override
		public void c(String arg0){}
	};

	public void refreshNow(){queryTracks(true);}

	public void setVehicleType(int type){this.vehicleType = type;}

	/**
	 * Interval starts with no delay, so the first query is immediate, and no second subscription
	 * is made while one is active.
	 */
	public void startPolling() {
		lastQueryTime = 0;
		if (pollSubscription == null || pollSubscription.isUnsubscribed()) {
			pollSubscription = Observable.interval(0, refreshInterval, TimeUnit.MILLISECONDS)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<Long>() {

						@Override
						public void call(Long aLong) {
							queryTracks(false);
						}
					});
		}
	}

	public boolean isPolling() {
		// True from startPolling until stopPolling sets the subscription to null.
		return pollSubscription != null;
	}

	public void stopPolling(){
		if (pollSubscription != null) {
			pollSubscription.unsubscribe();
			pollSubscription = null;
			// Also stops updateMarker from reopening info windows until setInfoWindowView is
			// called.
			infoWindowView = null;
		}

	}

}
