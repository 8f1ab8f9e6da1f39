/*
 * Base fragment for picking a place on an AMap map by searching for points of interest around a
 * coordinate. searchNearby runs a 3000 m bounded search whose results nearbySearchListener draws
 * as a PoiMarkerOverlay, but only at camera zoom 17 or closer. searchAround runs a 10-result
 * search whose callback picks the result nearest the searched point and hands it to the subclass
 * through onPoiSelected. Marker taps write the chosen name and coordinates into selectedName,
 * selectedLat, selectedLng and the address views. suspendSearch and resumeSearch gate searchNearby
 * and its callback through searchSuspended, and searchAround's callback resets searchIdle to true
 * on every path that ends without calling onPoiSelected.
 */
package com.dralelia.android.fragment;

import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dralelia.android.R;
import com.dralelia.control.util.DensityUtil;
import com.dralelia.control.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图周边POI搜索与地点选择
 */
public abstract class MapPoiAroundFragment extends MapFragment{
    /**
     * Top menu fragments that onMarkerSelected updates with the chosen start address; instances of
     * exactly AreaCarFragment or PickSbUpFragment are skipped.
     */
    protected List<TopMenuBaseFragment> menuFragments=new ArrayList<TopMenuBaseFragment>();
	PoiResult poiResult; // poi返回的结果
	/**
	 * Reset to 0 before every query, so each search asks only for the first page.
	 */
	private int pageIndex = 0;
	/**
	 * Centre of the latest searchAround bound; lastCenterPoint plays the same role for
	 * searchNearby.
	 */
	private LatLonPoint centerPoint;
	private LatLonPoint lastCenterPoint = null;
	private String searchKeyword = "";
	List<PoiItem> pois;
    /**
     * Holds the query of the latest searchNearby call; nearbySearchListener drops any result whose
     * query is not equal to it, so a late response for an earlier camera position is ignored.
     */
    PoiSearch.Query searchQuery ;// 第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
    /**
     * Holds the latest searchAround query, used the same way to discard stale around-search
     * results.
     */
    PoiSearch.Query aroundQuery;
    Marker selectedMarker;
    /**
     * The highlighted marker whose icon resetPreviousMarkerIcon restores before clearing this
     * field.
     */
    Marker previousMarker;
    protected RelativeLayout topLayout;
    protected RelativeLayout bottomLayout;
    protected TextView addressView;
    protected String cityLoc;
    /**
     * Overlay built from the latest accepted nearby results; it is removed and rebuilt as a whole
     * rather than updated.
     */
    PoiMarkerOverlay markerOverlay;
    protected boolean clickInProgress=false;//点击地图进行的周边搜索是否正在进行
    protected boolean searchSuspended=false;//地点选择过程中对周边搜坐的滚动监听是否被禁用了
    protected boolean autoSearchEnabled=true;
    /**
     * Set back to true by searchAround's callback whenever a search ends without a selection;
     * nothing in this class sets it to false.
     */
    protected boolean searchIdle=true;
    /**
     * A value of 0 in either coordinate is treated as "no position": the address tag is then
     * cleared instead of set.
     */
    protected double selectedLat;//选中地点的坐标
    protected double selectedLng;
    protected String selectedName;
    private PoiSearch nearbySearch;
    private PoiSearch aroundSearch;
    private RelativeLayout detailLayout;
    private TextView titleView;
    private TextView snippetView;
	/**
	 * Takes the marker object's toString as the place name and copies it with the marker position
	 * into the selection fields and address views.
	 */
	private AMap.OnInfoWindowClickListener infoWindowClickListener = new AMap.OnInfoWindowClickListener() {
		@Override
		public void onInfoWindowClick(Marker marker) {
			LatLng latLng = marker.getPosition();
			Object object=marker.getObject();
			if(object!=null){
				String poiname=object.toString();
                clickInProgress=false;
				selectedName=poiname;
				selectedLat=latLng.latitude;
				selectedLng=latLng.longitude;
				addressText.setText(selectedName);

                // Only a position with both coordinates non-zero is stored in the tag, as a
                // two-element string array; e.g. 31.2 and 121.5 give {"31.2","121.5"}.
                if (selectedLat != 0 && selectedLng != 0) {
                    String[] tag = new String[]{String.valueOf(selectedLat), String.valueOf(selectedLng)};
                    addressText.setTag(tag);
                    if(addressView!=null){
                    	addressView.setText(selectedName);
                    }
                } else {
                    addressText.setTag(null);
                }
			}
            clickInProgress=false;
		}
	};

    private AMap.InfoWindowAdapter infoWindowAdapter=new AMap.InfoWindowAdapter(){
        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }
    };


    //点击标记时点亮该标记并显示其信息
    private AMap.OnMarkerClickListener markerClickListener=new AMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            if(marker.getObject()!=null){
                setDetailVisible(true);
                // The cast is inside the try, so a marker whose object is not a PoiItem changes no
                // icon or text, although the detail panel has already been made visible.
                try{
                    PoiItem poi= (PoiItem) marker.getObject();
                    // On the first highlight there is no earlier icon to restore.
                    if(previousMarker==null){//第一次点亮
                        previousMarker=marker;
                    }else{//恢复以前的图标,点亮现在的
                        resetPreviousMarkerIcon();
                        previousMarker=marker;
                    }
                    selectedMarker=marker;
                    selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.amap_bus)));
                    showPoiInfo(poi);
                }catch (Exception e){
                }
            }else{

                setDetailVisible(false);
                resetPreviousMarkerIcon();

            }

            return true;
        }
    };
    /**
     * Handles results of searchNearby only; the searchAround callback is registered separately
     * inside that method.
     */
    private PoiSearch.OnPoiSearchListener nearbySearchListener=new PoiSearch.OnPoiSearchListener() {
        @Override
        public void onPoiSearched(PoiResult result, int rCode) {
            // 此回调方法只处理 滚动周边搜索中拖动地图后用到的poi搜索的回调,点击地图的搜索在别处的回调中处理
            if(!searchSuspended){//搜索解冻的情况下才迈开我的步子
                // 1000 is the AMap success code; any other code leaves the current overlay as it
                // is.
                if (rCode == 1000) {
                    if (result != null && result.getQuery() != null) {// 搜索poi的结果
                        // Comparing with searchQuery keeps only the response to the most recent
                        // nearby request.
                        if (result.getQuery().equals(searchQuery)) {// 是否是同一条
                            poiResult = result;
                            // 取得搜索到的poi项
                            pois = poiResult.getPois();
                            List<SuggestionCity> suggestionCities = poiResult.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息

                            // The old overlay is removed only when new POIs arrive, so an empty
                            // result leaves the previous markers on the map.
                            if (pois != null && pois.size() > 0) {
                                if(markerOverlay!=null){
                                    markerOverlay.removeFromMap();
                                }

                                try{Log.e("MapPoiAroundFragment","onPoiSearched: "+ aMap.getCameraPosition().zoom);
                                    // Markers are drawn only at zoom 17 or closer; at a lower zoom
                                    // the old overlay has just been removed and nothing replaces
                                    // it.
                                    if(aMap.getCameraPosition().zoom>=17){
                                        markerOverlay = new PoiMarkerOverlay(MapPoiAroundFragment.this, aMap, pois);//在地图上点亮标记
                                        markerOverlay.addToMap();
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }  else if (suggestionCities != null && suggestionCities.size() > 0) {
                                showSuggestionCities(suggestionCities);
                            }
                        }
                    }
                }
            }

        }

        @Override
        public void onPoiItemSearched(PoiItem poiItem, int i) {
        }
    };
    /**
     * Picks the POI nearest the bound centre like searchAround's callback, but keeps parking lots,
     * does not touch the address cache, and reports restore as false with no camera position.
     */
    private PoiSearch.OnPoiSearchListener aroundSearchListener=new PoiSearch.OnPoiSearchListener() {
        @Override
        public void onPoiSearched(PoiResult result, int rCode) {
            if(rCode==1000){
                if(result.getQuery().equals(aroundQuery)){
                    ArrayList<PoiItem> pois = result.getPois();
                    List<SuggestionCity> suggestionCities = result.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
                    if (pois != null && pois.size() > 0) {
                        //针对每个点进行遍历
                        double centerLat=result.getBound().getCenter().getLatitude();
                        double centerLng=result.getBound().getCenter().getLongitude();
                        LatLng center=new LatLng(centerLat,centerLng);
                        NearestPoi nearestPoi=null;
                        // Linear scan keeping the strictly smaller distance, so ties keep the
                        // earlier item; distances 120, 80, 80 select the second POI.
                        for (PoiItem item : pois) {
                            double poiLat=item.getLatLonPoint().getLatitude();
                            double poiLng=item.getLatLonPoint().getLongitude();
                            LatLng poiLatlng=new LatLng(poiLat,poiLng);
                            float distance=AMapUtils.calculateLineDistance(center,poiLatlng);
                               if(nearestPoi==null){
                                   nearestPoi=new NearestPoi(MapPoiAroundFragment.this);
                                   nearestPoi.distance=distance;
                                   nearestPoi.poi=item;
                               }else{
                                   if(nearestPoi.distance>distance){
                                       nearestPoi.distance=distance;
                                       nearestPoi.poi=item;
                                   }
                               }
                        }
                        if(nearestPoi!=null){
                            String province=nearestPoi.poi.getProvinceName();
                            String city=nearestPoi.poi.getAdName();
                            String adName=nearestPoi.poi.getTitle();
                            double lat=nearestPoi.poi.getLatLonPoint().getLatitude();
                            double lng=nearestPoi.poi.getLatLonPoint().getLongitude();
                            // Province goes in as the city-name argument and the district name as
                            // the adcode argument; the address is district name followed directly
                            // by the POI title.
                            onPoiSelected(false,null,province,city,city+adName,lat,lng);
                        }else{
                            searchIdle=true;
                        }

                    }else if (suggestionCities != null && suggestionCities.size() > 0) {
                            showSuggestionCities(suggestionCities);
                            searchIdle=true;
                     }else {
                         searchIdle=true;
                    }
                }else{
                    searchIdle=true;
                }
            }else{//请求错误
                searchIdle=true;
            }

        }

        @Override
        public void onPoiItemSearched(PoiItem poiItem, int i) {

        }
    };
	 /**
	  * Fills the detail panel's title and snippet text for the tapped POI.
	  */
	 private void showPoiInfo(PoiItem poi){
         titleView.setText(poi.getTitle());
         snippetView.setText(poi.getSnippet());
    }
	/**
	 * Builds one toast listing every suggested city with its name, city code and adcode, one city
	 * per line.
	 */
	private void showSuggestionCities(List<SuggestionCity> cities) {
		String infomation = "推荐城市\n";
		for (int i = 0; i < cities.size(); i++) {
			infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:"
					+ cities.get(i).getCityCode() + "城市编码:"
					+ cities.get(i).getAdCode() + "\n";
		}
        ToastUtil.show(getActivity(), infomation);
	}
    private void setDetailVisible(boolean visible){
        if(visible){
            detailLayout.setVisibility(View.VISIBLE);
        }else{
            detailLayout.setVisibility(View.GONE);
        }
    }
	/**
	 * 摆正topLayout的位置
	 */
	private void adjustTopLayout(){
        WindowManager windowManager = getActivity().getWindowManager();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // Uses the full display height, not the height of the fragment's own view.
        int screenHeight=displayMetrics.heightPixels;
        int screenCenter=screenHeight/2;
        int topLayoutHeight=DensityUtil.dpToPx(141);
        int pinHeight=DensityUtil.dpToPx(71);//71 图片高度
        int pinBottomOffset=DensityUtil.dpToPx(45);//marker销定位点据图片的距离
        int topLayoutMargin =screenCenter-pinHeight+pinBottomOffset;

        RelativeLayout.LayoutParams topLayoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,topLayoutHeight);
        topLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,1);
        topLayoutParams.topMargin=topLayoutMargin;
        topLayout.setLayoutParams(topLayoutParams);
	}

    /**
     * Blocks new nearby searches, makes in-flight nearby results be ignored, and clears the drawn
     * POI markers.
     */
    protected void suspendSearch(){
        searchSuspended=true;
        if(markerOverlay!=null){
            markerOverlay.removeFromMap();
        }
    }
    /**
     * Only lifts the block; markers return on the next searchNearby that succeeds.
     */
    protected void resumeSearch(){
        searchSuspended=false;
    }
    /**
     * Called with the nearest POI; restore and camPosition are passed through unchanged from
     * searchAround, while the nearby-style listener passes false and null.
     */
    protected abstract void onPoiSelected(boolean restore,LatLng camPosition,String currentCityName,String currentAdCode,String address,double lat,double lng);
    /**
     * 在中心点周围圈圈的范围内搜索关键字
     */
    protected void searchNearby(LatLng latLng) {
        if(!searchSuspended){
            scrollMode=344;
            String city = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getString("city_loc", null);
            if (cityLoc == null && city != null) {
                cityLoc = city;
            }
            if(latLng!=null&&latLng.latitude!=0&&latLng.longitude!=0){
                lastCenterPoint=new LatLonPoint(latLng.latitude,latLng.longitude);
                pageIndex=0;
                // Category-filtered query with no city restriction, 20 results per page, searched
                // within a 3000 m radius sorted by distance.
                searchQuery= new PoiSearch.Query("商务住宅|学校|地铁|公交站|景区|交通设施服务", "商务住宅|学校|地铁|公交站|景区|公交站|交通设施服务", null);
                searchQuery.setPageSize(20); // 设置每页最多返回多少条poiitem
                searchQuery.setPageNum(pageIndex);// 设置第一页

                if (lastCenterPoint != null) {
                    // A new PoiSearch is made for every call; results for older queries are then
                    // filtered out by the equality check in the listener.
                    nearbySearch = new PoiSearch(getActivity(), searchQuery);
                    nearbySearch.setOnPoiSearchListener(nearbySearchListener);
                    nearbySearch.setBound(new PoiSearch.SearchBound(
                            lastCenterPoint, 3000, true));
                    nearbySearch.searchPOIAsyn();// 异步搜索
                }
            }


        }
    }
    /**
     *进行周边搜索,
     */
    protected void searchAround(final LatLng center, final boolean restore, final LatLng currentCenterLatLng) {
        String city = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getString("city_loc", null);
        if (cityLoc == null && city != null) {
            cityLoc = city;
        }

        if (center != null&&center.latitude!=0&&center.longitude!=0) {
            centerPoint=new LatLonPoint(center.latitude,center.longitude);
            pageIndex = 0;
            aroundQuery = new PoiSearch.Query("商务住宅|学校|地铁|公交站|景区|交通设施服务", "商务住宅|学校|地铁|公交站|景区|交通设施服务", null);
            aroundQuery.setPageSize(10); // 设置每页最多返回多少条poiitem

            aroundQuery.setPageNum(pageIndex);// 设置第一页

            if (centerPoint != null) {
                aroundSearch = new PoiSearch(getActivity(), aroundQuery);
                aroundSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                    @Override
                    public void onPoiSearched(PoiResult result, int rCode) {
                        // 此回调方法只处理点击地图时候的周边搜索的回调.
                        if(rCode==1000){
                            if(result.getQuery().equals(aroundQuery)){
                                ArrayList<PoiItem> pois = result.getPois();
                                List<SuggestionCity> suggestionCities = result.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
                                if (pois != null && pois.size() > 0) {
                                    // The adcode saved to the address cache comes from the first
                                    // result returned, not from the nearest POI chosen below.
                                    getAddressCache().setAdCode(Integer.parseInt(pois.get(0).getAdCode()));
                                    //针对每个点进行遍历
                                    double centerLat=result.getBound().getCenter().getLatitude();
                                    double centerLng=result.getBound().getCenter().getLongitude();
                                    LatLng center=new LatLng(centerLat,centerLng);
                                    NearestPoi  nearestPoi=null;//最终最近的一个
                                    for (PoiItem item : pois) {
                                        double poiLat=item.getLatLonPoint().getLatitude();
                                        double poiLng=item.getLatLonPoint().getLongitude();
                                        LatLng poiLatlng=new LatLng(poiLat,poiLng);
                                        float distance=AMapUtils.calculateLineDistance(center,poiLatlng);
                                        //去除停车场
                                        if(!item.getTitle().contains("停车场")){
                                            if(nearestPoi==null){
                                                nearestPoi=new NearestPoi(MapPoiAroundFragment.this);
                                                nearestPoi.distance=distance;
                                                nearestPoi.poi=item;
                                            }else{
                                                if(nearestPoi.distance>distance){
                                                    nearestPoi.distance=distance;
                                                    nearestPoi.poi=item;
                                                }
                                            }
                                        }
                                    }
                                    if(nearestPoi!=null){
                                        String province=nearestPoi.poi.getProvinceName();
                                        String city=nearestPoi.poi.getAdName();
                                        String adName=nearestPoi.poi.getTitle();
                                        double lat=nearestPoi.poi.getLatLonPoint().getLatitude();
                                        double lng=nearestPoi.poi.getLatLonPoint().getLongitude();
                                        onPoiSelected(restore,currentCenterLatLng,province,city,city+adName,lat,lng);
                                    }else{
                                        searchIdle=true;
                                    }

                                }else if (suggestionCities != null && suggestionCities.size() > 0) {
                                    showSuggestionCities(suggestionCities);
                                    searchIdle=true;
                                }  else {
                                    searchIdle=true;
                                    // onSearchEmpty is called only when there are neither POIs nor
                                    // suggested cities.
                                    onSearchEmpty();
                                }
                            }else{
                                searchIdle=true;
                            }
                        }else{//请求错误
                            searchIdle=true;
                        }

                    }

                    @Override
                    public void onPoiItemSearched(PoiItem poiItem, int i) {

                    }
                });
                aroundSearch .setBound(new PoiSearch.SearchBound(centerPoint, 3000, true));
                aroundSearch.searchPOIAsyn();// 异步搜索
            }
        }
    }
	/**
	 * Called by searchAround's callback when a successful search returns no POIs and no suggested
	 * cities.
	 */
	protected abstract void onSearchEmpty();
    @Override
    protected void onMarkerSelected(final Marker marker) {
        if(markerOverlay!=null){
            int index=markerOverlay.getPoiIndex(marker);
            if(index!=-1){//点亮的marker点击才能起作用
                clickInProgress=false;
                LatLng latLng = marker.getPosition();
                PoiItem poiItem=(PoiItem)marker.getObject();
                if(poiItem!=null){
                    String poiname=poiItem.getTitle();
                    String cityname=poiItem.getAdName();
                    if(cityname!=null&&!cityname.equals("")){
                        // The district name is prefixed unless the title already contains it:
                        // district A区 with title B站 gives A区B站, while a title of A区B站 stays as it
                        // is.
                        if(poiname!=null&&!poiname.contains(cityname)){
                            poiname=cityname+poiname;
                        }
                    }
                    clickInProgress=false;
                    selectedName=poiname;
                    selectedLat=latLng.latitude;
                    selectedLng=latLng.longitude;
                    addressText.setText(selectedName);
                    for(TopMenuBaseFragment menuFragment:menuFragments){
                        // getClass is compared exactly, so only those two classes are excluded,
                        // not their subclasses.
                        if(menuFragment.getClass()!=AreaCarFragment.class&&menuFragment.getClass()!=PickSbUpFragment.class){
                            menuFragment.setTvStartAddress(selectedName);
                        }
                    }
                    if (selectedLat != 0 && selectedLng != 0) {
                        String[] tag = new String[]{String.valueOf(selectedLat), String.valueOf(selectedLng)};
                        addressText.setTag(tag);
                        if(addressView!=null){
                            addressView.setText(selectedName);
                        }
                    } else {
                        addressText.setTag(null);
                    }

                    // Lets the overlay mark the chosen position after the text fields and tag are
                    // updated.
                    markerOverlay.selectPosition(latLng);
                }
                clickInProgress=false;
            }
        }
    }
    /**
     * Icons restored by overlay index for the first ten markers; resetPreviousMarkerIcon falls
     * back to amap_bus for index 10 and above.
     */
    private int[] markerIcons=new int[]{
            R.drawable.amap_bus,
            R.drawable.amap_bus,
            R.drawable.amap_bus,
            R.drawable.amap_bus,
            R.drawable.amap_bus,
            R.drawable.amap_bus,
            R.drawable.amap_bus,
            R.drawable.amap_bus,
            R.drawable.amap_bus,
            R.drawable.amap_bus,
    };

    /**
     * 恢复上一个点亮标记的图标
     */
    private void resetPreviousMarkerIcon() {
        // Restores the icon of the last highlighted marker by its overlay index, then clears
        // previousMarker so the next tap is handled as a first highlight.
        int index=markerOverlay.getPoiIndex(previousMarker);
        if(index<markerIcons.length){
            previousMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), markerIcons[index])));
        }else{
            previousMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.amap_bus)));
        }
        previousMarker = null;
    }



	@Override
	protected void initViews(View view) {
        topLayout= (RelativeLayout) view.findViewById(R.id.layout_top_desc);
        bottomLayout= (RelativeLayout) view.findViewById(R.id.layout_bottom);
        addressView = (TextView) view.findViewById(R.id.tv_address);
        aMap.setOnInfoWindowClickListener(infoWindowClickListener);
        bottomLayout.setOnClickListener(this);
        adjustTopLayout();
	}
}
