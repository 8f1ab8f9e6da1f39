/*
 * Base activity for screens with an AMap map that show the user's position, the driver's card and
 * the driver's route. onInitAfterCreate calls initMap to set up the map and its listeners.
 * LocationReceiver feeds location broadcasts into updateLocationMarker, and showDriverCard takes
 * each driver position and switches between the waiting card and the ongoing card. Helper classes
 * in this package work directly on its fields: ArrivalCardTask, CountdownTask and
 * CountdownUiUpdate build cards, MarkerAnimThread drains routeList to move carMarker, and
 * RouteSearchListener draws routeOverlay. The static flags animating and markerShowing are shared
 * by every instance.
 */
package com.dralelia.android.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.route.RouteSearch;
import com.dralelia.android.R;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.tracking.TaxiTrackManager;
import com.dralelia.control.util.CommonUtils;
import com.dralelia.control.util.MathUtil;
import com.dralelia.overlay.RouteOverlay;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 支持地图的activity基类
 */
public abstract class BaseMapActivity extends BaseActivity implements AMap.OnCameraChangeListener, AMap.OnMapTouchListener, AMap.OnMarkerClickListener{

	/**
	 * 司机等待卡片
	 */
	View waitingView;
	
	/**
	 * 司机已到达卡片
	 */
	View arrivedView;


	/**
	 * 进行中司机卡片
	 */
	View ongoingView;

	/**
	 * 进行中回调
	 */
	View.OnClickListener ongoingClickListener;

	/**
	 * 等待接驾
	 */
	protected RelativeLayout waitingPanel;

	/**
	 * 进行中
	 */
	protected RelativeLayout ongoingPanel;
	
	/**
	 * 订单状态
	 */
	protected int state = 0;
	
	
	
	/**
	 * Set by showDriverCard to the previous driver position, or to the new target on the first
	 * call.
	 */
	private LatLng startPosition;
	
	private LatLng currentPosition;

	/**
	 * 状态提示文字
	 */
	protected TextView statusText;

	/**
	 * 动画线程
	 */
	protected Thread animThread;

    private final int initialCode = 100;

	/**
	 * Static, so shared by all instances. MarkerAnimThread loops while it is true, and initData
	 * resets it to true.
	 */
	protected static boolean animating = true;
	
	/**
	 * 已标绘司机标记
	 */
	protected static boolean markerShowing = false;

	/**
	 * 地图实例
	 */
	protected TextureMapView mapView;
	
	/**
	 * aMap对象
	 */
	protected AMap aMap;
	
	/**
	 * 我的位置标记
	 */
	protected Marker myMarker;
	
	/**
	 * 司机标记
	 */
	protected Marker carMarker;

	/**
	 * 车辆图标
	 */
	BitmapDescriptor carIcon;
	
	/**
	 * 装载司机标记位置的容器
	 */
	protected List<RouteInfo> routeList;

	/**
	 * 我的位置
	 */
	private LatLng myPosition = null;

	/**
	 * 上个司机位置
	 */
	protected LatLng previousPosition = null;
	/**
	 * 司机位置
	 */
	protected LatLng targetPosition = null;
	
	/**
	 * Last distance from myPosition to the driver in kilometres, as text from calcDistance.
	 */
	private String distanceText = null;
	
	/**
	 * 我的位置图标
	 */
	protected BitmapDescriptor locationIcon;
	

	/**
	 * These four icons are loaded from drawables in initData.
	 */
	protected BitmapDescriptor iconStart;
	protected BitmapDescriptor iconCar;
	protected BitmapDescriptor iconTaxi;
	protected BitmapDescriptor iconEnd;

	
	/**
	 * 状态(等待接驾)
	 */
	protected final int state_waiting = 341;
	
	/**
	 * 状态(进行中)
	 */
	protected final int state_ongoing = 342;
	
	/**
	 * 状态（已上车）
	 */
	protected final int state_arrived = 343;
	
	/**
	 * 状态（已完成）
	 */
	protected final int state_finished = 344;
	
	/**
	 * Not assigned in this class. showDriverCard, ArrivalCardTask and CountdownUiUpdate all call
	 * setInfoWindowView on it, so it must be set before they run.
	 */
	protected TaxiTrackManager overlayManager;

	/**
	 * 提示dialog
	 */
	protected AlertDialog dialog;

	/**
	 * 路线覆盖物
	 */
	protected RouteOverlay routeOverlay;
	
	/**
	 * One player is reused by every playSound call and released in onDestroy.
	 */
	private MediaPlayer mediaPlayer = new MediaPlayer();
	
	/**
	 * 是否请求清除路线
	 */
	protected boolean clearRequested = false;
	
	/**
	 * When false, LocationReceiver ignores location broadcasts.
	 */
	protected boolean locationEnabled = true;
	
	/**
	 * Returns the straight-line distance in kilometres, rounded up to 0.1 km, or null when either
	 * point is null.
	 */
	private String calcDistance(LatLng startPoint, LatLng targetPoint){
		if(startPoint == null || targetPoint == null){
			return null;
		}
		float rawDistance = AMapUtils.calculateLineDistance(startPoint, targetPoint);
		// Metres are turned into tenths of a kilometre, rounded up, then divided by 10. Example:
		// 1234 m gives 12.34, ceil gives 13, and the result is "1.3".
		double distance = Math.ceil(rawDistance / 100.0f) / 10.0;
		return String.valueOf(distance);
	}
	
	/**
	 * 当前卡片
	 */
	View currentCard = null;
	
	/**
	 * 设置司机卡片可视化
	 * 
	 * @param state 0 - 隐藏 1 - 显示
	 */
	protected void setCardVisible(int state){
		// Any state other than 1 hides the card. Nothing happens while no card has been chosen
		// yet.
		int visibility = View.GONE;
		if(state == 1){
			visibility = View.VISIBLE;
		}else{
			visibility = View.GONE;
		}
		if(currentCard != null){
			currentCard.setVisibility(visibility);
		}
	}
	
	/**
	 * 增加司机位置标记
	 * 
	 * @param target 司机要到达的位置
	 * @param cardIcon 司机卡片图标
	 * @param orderType 订单类型
	 * @param hideLayout 是否隐藏
	 * @param orderTime 预约出发时间
	 */
	protected synchronized void showDriverCard(LatLng target, BitmapDescriptor cardIcon, final int orderType,
											   boolean startOrder, String price, String carNo, String orderStatus,
											   String kilometerNum, String timeNum, boolean hideLayout, String orderTime){
		// Nothing runs until the map exists. The state comes only from startOrder.
		if(aMap == null){
			return;
		}
		
		if(!startOrder){
			state = state_waiting;
		}else{
			state = state_ongoing;
		}
		
		targetPosition = target;
		
		// startPosition and currentPosition are recorded before the switch, but previousPosition
		// is updated only at the end. An early return inside the waiting branch therefore leaves
		// previousPosition at the older value.
		startPosition = previousPosition == null ? target : previousPosition;
		currentPosition = target;
		switch(state){
		
		case state_waiting:
			
			// The waiting view is inflated once and reused by later updates.
			if(waitingView == null) {
				waitingView = LayoutInflater.from(this).inflate(R.layout.marker_layout, null);
			}
			LinearLayout driverCardContainer = (LinearLayout) waitingView.findViewById(R.id.driver_card_container);
			TextView driverName = (TextView) waitingView.findViewById(R.id.driver_name);
			TextView carBrand = (TextView) waitingView.findViewById(R.id.car_brand);
			TextView distance = (TextView) waitingView.findViewById(R.id.distance);
			ImageView markerImg = (ImageView) waitingView.findViewById(R.id.driver_img);

			// currentCard becomes waitingPanel unless it already has the id notice_panel.
			if(currentCard == null || currentCard.getId() != R.id.notice_panel){
				currentCard = waitingPanel;
			}
			
			if(hideLayout){
				driverCardContainer.setVisibility(View.GONE);
			}else{
				driverCardContainer.setVisibility(View.VISIBLE);
			}


			//取得新位置
			if(myPosition != null && targetPosition != null){
				//计算距离
				distanceText = calcDistance(myPosition, targetPosition);
				// Returning here skips the rest of the waiting branch, including the
				// previousPosition update.
				if(distanceText == null || distanceText.equals("")){
					return;
				}
				double distanceInt = Double.parseDouble(distanceText);

				// The distance is passed with 0.5 to MathUtil.divide and rounded up. A zero result
				// is raised to 1 minute.
				int minutes = (int) Math.ceil(MathUtil.divide(distanceInt, 0.5));
				if(minutes == 0){
					minutes = 1;
				}

				//是否已接驾、已标绘司机标签
				if(driverAssigned || markerShowing){
					// Once driverAssigned or markerShowing is set, the distance text is no longer
					// refreshed. The first such pass plays the sound and starts the countdown, and
					// markerShowing then blocks further starts until the ongoing branch clears it.
					Log.d("声音","addMaker-1111-" + driverAssigned + "---" + markerShowing);
					if(!markerShowing){
						//倒计时
						countingDown = true;
						playSound(R.raw.wait_time);
						// countingDown is set true just before, because CountdownTask loops only
						// while it is true.
						new Thread(new CountdownTask(this, orderType)).start();
						markerShowing = true;
					}
					return;
				}
				String minuteText = ",司机预计<font color='#FFAC1E'>" + minutes + "</font>分钟后到达";
				String distanceHtml = "距离您<font color='#FFAC1E'>" + distanceInt + "</font>公里";
				distance.setText(Html.fromHtml(distanceHtml + minuteText));


				//预计到达时间
				long currentTime = System.currentTimeMillis();
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
				// The local expectedTime is now plus the estimate in HH:mm form. Example: at 14:05
				// with 3 minutes it is 14:08. The field this.expectedTime is separate.
				String expectedTime = sdf.format(currentTime + 60 * minutes * 1000);

				// The field is fixed at now plus 10 minutes on the first pass, and the prompt
				// shows it as the cancel time. It is kept until the ongoing branch sets
				// timeCalcPending again.
				if(timeCalcPending){
					this.expectedTime = sdf.format(currentTime + 60 * 10 * 1000);

					timeCalcPending = false;
				}

				String promptText = null;
				// Booked orders, with a time that is not empty and not "0", show the booked time
				// instead. The input format is yyyy-MM-dd HH:mm:ss. Calendar months are 0-based,
				// hence the +1. If parsing fails, promptText stays null and the status text is kept.
				if(orderTime != null && !orderTime.equals("") && !orderTime.equals("0")){
					SimpleDateFormat booktimeSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					try{
						Date otDate = booktimeSdf.parse(orderTime);

						Calendar calendar = Calendar.getInstance();
						calendar.setTime(otDate);

						int orderMonth = calendar.get(Calendar.MONTH) + 1;
						int orderDay = calendar.get(Calendar.DAY_OF_MONTH);
						int hour = calendar.get(Calendar.HOUR_OF_DAY);
						int minute = calendar.get(Calendar.MINUTE);
						String minuteStr = "";
						if(minute < 10){
							minuteStr = String.valueOf("0" + minute);
						}else{
							minuteStr = String.valueOf(minute);
						}

						promptText = String.format("等待司机接驾，预约出发时间<font color='#22A82C'>%1$s月%2$s日%3$s:%4$s</font>，请提前做好出发准备。",
								orderMonth, orderDay, hour, minuteStr);


					}catch(Exception e){

					}
				}else{
					promptText = String.format("等待司机接驾，预计<font color='#22A82C'>%1$s</font>达到，%2$s后司机未达到可免费取消订单。", expectedTime, this.expectedTime);
				}
				if(statusText != null && promptText != null){
					statusText.setText(Html.fromHtml(promptText));
				}
			}
			
			// The chosen panel is hidden, and the waiting view is handed to overlayManager
			// instead.
			currentCard.setVisibility(View.GONE);
			RelativeLayout.LayoutParams params = null;

			// Order type picks the marker image. 1 uses taxi_back; 2, 3, 4, 5 and any code in
			// order_type_show use private_car_back; 7 uses mutiplay_taxi_back. All of them are
			// 30x39 dp.
			if(orderType == 1){
				markerImg.setBackgroundResource(R.drawable.taxi_back);
				params = new RelativeLayout.LayoutParams(CommonUtils.dpToPx(getContext(), 30.0f), CommonUtils.dpToPx(getContext(), 39.0f));
			}else if(orderType == 2 || orderType == 3 || orderType == 4 || containsCode(String.valueOf(orderType))){
				markerImg.setBackgroundResource(R.drawable.private_car_back);
				params = new RelativeLayout.LayoutParams(CommonUtils.dpToPx(getContext(), 30.0f), CommonUtils.dpToPx(getContext(), 39.0f));
			}else if(orderType == 7){
				markerImg.setBackgroundResource(R.drawable.mutiplay_taxi_back);
				params = new RelativeLayout.LayoutParams(CommonUtils.dpToPx(getContext(), 30.0f), CommonUtils.dpToPx(getContext(), 39.0f));
			}else if(orderType == 5) {
				markerImg.setBackgroundResource(R.drawable.private_car_back);
				params = new RelativeLayout.LayoutParams(CommonUtils.dpToPx(getContext(), 30.0f), CommonUtils.dpToPx(getContext(), 39.0f));
			}

			// The image is centred horizontally below the card container.
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params.addRule(RelativeLayout.BELOW, R.id.driver_card_container);
			markerImg.setLayoutParams(params);

			waitingView.requestLayout();

			overlayManager.setInfoWindowView(waitingView);
			
			break;
		// Starting the trip clears markerShowing and driverAssigned and sets timeCalcPending. A
		// later waiting phase can then start a new countdown and compute a new cancel time, and
		// the state change also ends a running CountdownTask loop.
		case state_ongoing:
			markerShowing = false;
			driverAssigned = false;
			timeCalcPending = true;
			if(currentCard == null || currentCard.getId() != R.id.ongoing_panel){
				if(currentCard != null){
					currentCard.setVisibility(View.GONE);
				}
				currentCard = ongoingPanel;
			}

			// The card is built through runOnUiThread, and orderStatus is passed as the task's
			// remark.
			runOnUiThread(new ArrivalCardTask(this, orderType, kilometerNum, timeNum, price, carNo, orderStatus));

			break;
		}

		// The next call uses this value as its startPosition.
		previousPosition = target;
	}

	/**
	 * Zoom 16 is one level wider than the 17 used by updateLocationMarker. aMap must already
	 * exist.
	 */
	protected void moveCameraTo(LatLng target){
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(target, 16.0f);
		aMap.animateCamera(cameraUpdate);
	}
	
	/**
	 * 更新位置标记
	 * 
	 * @param city 城市
	 * @param latitude 纬度
	 * @param longitude 经度
	 */
	protected void updateLocationMarker(String city, double latitude, double longitude){
		// A fix that arrives before the view and the map exist is not stored in myPosition, so
		// showDriverCard cannot compute a distance until a later fix.
		if(mapView == null){
			return;
		}
		if(aMap == null){
			return;
		}
		
		LatLng latLng = new LatLng(latitude, longitude);
		
		// The marker is created on the first fix and only moved afterwards, so there is one
		// location marker.
		if(myMarker == null){
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.icon(locationIcon);
			markerOptions.position(latLng);
			myMarker = aMap.addMarker(markerOptions);
		}else{
			myMarker.setPosition(latLng);
		}
		//调整位置
		myPosition = latLng;
		// Each fix re-centres the camera on the user.
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 17.0f);
		aMap.animateCamera(cameraUpdate);
	}
		
	
	@Override
	protected String getUid(){
		// uid and token come from the "user_id" preferences file, and a missing entry gives an
		// empty string.
		SharedPreferences sp = getSharedPreferences("user_id", MODE_PRIVATE);
		return sp.getString("uid", "");
	}
	
	@Override
	protected String getToken(){
		SharedPreferences sp = getSharedPreferences("user_id", MODE_PRIVATE);
		return sp.getString("token", "");
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		
	}
	
	@Override
	protected void initData() {
		// The static flags are reset here because another instance may have changed them.
		animating = true;
		markerShowing = false;
		routeList = new ArrayList<RouteInfo>();
		
		iconStart = BitmapDescriptorFactory.fromResource(R.drawable.taxi_back);
		iconCar = BitmapDescriptorFactory.fromResource(R.drawable.private_car_back);
		iconTaxi = BitmapDescriptorFactory.fromResource(R.drawable.mutiplay_taxi_back);
		iconEnd = BitmapDescriptorFactory.fromResource(R.drawable.home_waiting_point);

		// The receiver listens for broadcasts whose action is this class's full name. A failed
		// registration is swallowed.
		IntentFilter filter = new IntentFilter("com.dralelia.android.activity.BaseMapActivity");

		try{
			registerReceiver(locationReceiver, filter);
		}catch(Exception e){
		}
	}

	protected synchronized void clearMarkers(){
		// Removes every cached marker and every marker AMap reports on screen, except myMarker
		// (compared by id), and then empties the cache. When the cache is empty the method returns
		// at once, so on-screen markers stay.
		if(aMap == null || cachedMarkers == null || cachedMarkers.size() == 0){
			return;
		}

		for(Marker marker : cachedMarkers){
			if(marker != null){
				if(myMarker == null || !marker.getId().equals(myMarker.getId())){
					marker.remove();
				}
			}
		}
		List<Marker> mapScreenMarkers = aMap.getMapScreenMarkers();
		for(int p = 0; p < mapScreenMarkers.size(); p++){
			Marker marker = mapScreenMarkers.get(p);
			if(myMarker == null || !marker.getId().equals(myMarker.getId())){
				marker.remove();
			}
		}
		cachedMarkers.clear();
	}

	public void playSound(int resId){
		try {
			// reset makes the shared player ready for a new resource. An IOException from
			// setDataSource or prepare is printed, and start is still called.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(getContext(), Uri.parse("android.resource://" + getPackageName() + "/" + resId));
			mediaPlayer.prepare();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mediaPlayer.start();
	}
	
	/**
	 * Static and shared by all instances. onInitAfterCreate recreates it and clearMarkers empties
	 * it.
	 */
	private static List<Marker> cachedMarkers;
	
	@Override
	protected void onDestroy() {
		mediaPlayer.release();
		super.onDestroy();
	}

	@Override
	protected void onInitAfterCreate(Bundle savedInstanceState) {
		// The map is set up before the base class's onInitAfterCreate runs, so aMap is already
		// assigned by then.
		cachedMarkers = new ArrayList<Marker>();
		
		//我的位置图标
		locationIcon = BitmapDescriptorFactory.fromResource(R.drawable.location_icon);

		initMap(savedInstanceState);
		super.onInitAfterCreate(savedInstanceState);
	}
	
	/**
	 * CountdownTask loops only while this is true, and it sets the flag false when the five
	 * minutes run out.
	 */
	protected boolean countingDown = true;
	/**
	 * Not set true in this class. When true, showDriverCard stops refreshing the waiting card and
	 * starts the countdown.
	 */
	protected boolean driverAssigned;

	@Override
	public void onTouch(MotionEvent motionEvent) {

	}

	protected void showConfirmDialog(String content, final ConfirmListener listener){
        // One dialog is reused. It is shown before its content view is set, and its width is 90%
        // of the screen: a 1080 px screen gives 972 px.
        if(dialog == null){
            dialog = new AlertDialog.Builder(getContext()).create();
        }
		dialog.setCanceledOnTouchOutside(false);
		dialog.dismiss();
		dialog.show();

		View root = LayoutInflater.from(getContext()).inflate(R.layout.comfirm_dialog, null);
		TextView contentText = (TextView) root.findViewById(R.id.content);
		TextView cancel = (TextView) root.findViewById(R.id.cancel);

		//设置内容
		if(content != null){
			contentText.setText(content);
		}

		// The view with id cancel dismisses the dialog and then calls onConfirm.
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(listener != null){
					listener.onConfirm();
				}
			}
		});

		//调整宽度
		Window window = dialog.getWindow();
		WindowManager.LayoutParams p = window.getAttributes();
		p.width = (int) (getContext().getResources()
				.getDisplayMetrics().widthPixels * 0.9);
		window.setAttributes(p);
		window.setContentView(root);

	}
	
	/**
	 * 开始车辆标记动画
	 */
	public void startAnimation(){
		// Each call starts a new MarkerAnimThread and overwrites animThread. A thread that is
		// already running keeps going.
		animThread = new MarkerAnimThread(this);
		animThread.start();
	}

	/**
	 * 更新路线列表
	 */
	synchronized void updateRoutes(int action, RouteInfo routeInfo){
		// Action 0 appends, 1 removes the head and does nothing on an empty list, and 2 clears.
		// Any other action changes nothing. The method is synchronized on the activity.
		if(routeList == null){
			return;
		}
		
		if(action == 0){//add
			routeList.add(routeInfo);
		}else if(action == 1){//remove
			if(routeList.size() > 0){
				routeList.remove(0);
			}
		}else if(action == 2){//clear
			routeList.clear();
		}
	}
	
	/**
	 * 设置手势可用
	 * 
	 * @param enable
	 */
	protected void setScrollEnabled(boolean enable){
		aMap.getUiSettings().setScrollGesturesEnabled(enable);
	}
	
	protected void setZoomEnabled(boolean enable){
		aMap.getUiSettings().setZoomGesturesEnabled(enable);
	}
	
	/**
	 * True when the type's text equals an entry of the order_type_show integer array.
	 */
	protected boolean containsCode(String orderType){
		return containsCode(this, orderType);
	}

	public static boolean containsCode(Context context, String orderType){
		boolean result = false;
		
		int[] orderTypes = context.getResources().getIntArray(R.array.order_type_show);
		
		for(int orderTypeItem : orderTypes){
			if(String.valueOf(orderTypeItem).equals(orderType)){
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * True until showDriverCard fixes the cancel time, and set true again by the ongoing branch.
	 */
	protected boolean timeCalcPending = true;
	
	/**
	 * HH:mm cancel time shown in the waiting prompt. It stays empty until first computed.
	 */
	String expectedTime = "";


    private void initMap(Bundle savedInstanceState){
		mapView = (TextureMapView) findViewById(R.id.mapview);
		mapView.onCreate(savedInstanceState);
		// getMap is taken only once, even if initMap runs again.
		if (aMap == null) {
			aMap = mapView.getMap();
		}

		aMap.setOnMapTouchListener(BaseMapActivity.this);

		//禁用旋转
		aMap.getUiSettings().setRotateGesturesEnabled(false);
		
		//禁用倾斜
		aMap.getUiSettings().setTiltGesturesEnabled(false);
		
		//禁用放大缩小按钮
		aMap.getUiSettings().setZoomControlsEnabled(false);
		
		//禁用定位按钮
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		//设置logo位置
		aMap.getUiSettings().setLogoPosition(2);

		// Starting camera at fixed coordinates and zoom 10, until a location fix moves it.
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(38.4864786144, 106.2324786834), 10.0f);
		aMap.animateCamera(cameraUpdate);

		aMap.setOnCameraChangeListener(this);
		aMap.setOnMarkerClickListener(BaseMapActivity.this);
		
		//定位
		String city = MyApplication.getInstance().city;
		double latitude = MyApplication.getInstance().latitude;
		double longitude = MyApplication.getInstance().longitude;

		// A zero latitude or longitude is treated as no fix yet, so no marker is placed.
		if(latitude != 0 && longitude != 0){
			updateLocationMarker(city, latitude, longitude);
		}
	}

	/**
	 * Created with the instance so that initData can register it.
	 */
	protected BroadcastReceiver locationReceiver = new LocationReceiver(this);

	protected RouteSearch.OnRouteSearchListener routeSearchListener = new RouteSearchListener(this);

}
