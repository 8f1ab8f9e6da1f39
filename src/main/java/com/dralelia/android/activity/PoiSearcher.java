/*
 * Runs asynchronous searches with the AMap PoiSearch library and feeds the results to an adapter.
 * One shared instance handles both nearby and keyword searches, and each search records whether
 * its results should be appended. onPoiSearched turns the POIs that have coordinates into
 * PositionBean items and passes them to the callback given most recently.
 */
package com.dralelia.android.activity;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dralelia.android.adapter.PoiCallback;
import com.dralelia.model.entity.PositionBean;

import java.util.ArrayList;
import java.util.List;

public class PoiSearcher implements PoiSearch.OnPoiSearchListener {
	private static PoiSearcher instance;
	private Context context;
	private PoiSearch search;
	private PoiSearch.Query query;
	private PoiCallback callback;
	private boolean append = false;

	private PoiSearcher(Context context) {
		this.context = context;
	}

	/**
	 * The first Context is kept for the life of the process. The callback is replaced on every
	 * call, so results always go to the latest caller.
	 */
	public static PoiSearcher getInstance(Context context, PoiCallback callback) {
		if (instance == null) {
			instance = new PoiSearcher(context);
		}
		instance.setCallback(callback);
		return instance;
	}

	private void setCallback(PoiCallback callback) {
		this.callback = callback;
	}

	/**
	 * Searches a fixed set of POI types within 3000 m of the center, returning the first page of
	 * 20. When center or city is null no search starts, but append and query are still updated.
	 */
	public void searchNearby(LatLonPoint center, String city, boolean append) {
		this.append = append;
		query = new PoiSearch.Query("", "商务住宅|学校|地铁|公交站|景区", city);

		query.setPageSize(20);
		query.setPageNum(0);
		if (center != null && city != null) {
			search = new PoiSearch(context, query);
			search.setOnPoiSearchListener(this);
			search.setBound(new PoiSearch.SearchBound(center, 3000, true));
			search.searchPOIAsyn();
		}
	}

	public void searchByKeyword(String keyword, String city, boolean append) {
		this.append = append;
		query = new PoiSearch.Query(keyword, "", city);
		search = new PoiSearch(context, query);
		search.setOnPoiSearchListener(this);
		search.searchPOIAsyn();
	}

	@Override
	public void onPoiItemSearched(PoiItem item, int resultCode) {
	}

	@Override
	public void onPoiSearched(PoiResult result, int resultCode) {
		// Only code 1000 with a non-null result is handled; any other outcome leaves the callback
		// untouched.
		if (resultCode == 1000 && result != null) {
			List<PoiItem> items = result.getPois();

			ArrayList<PositionBean> positions = new ArrayList<>();
			for (PoiItem item : items) {
				LatLonPoint latLonPoint = item.getLatLonPoint();
				if (latLonPoint != null) {
					double lon = latLonPoint.getLongitude();
					double lat = latLonPoint.getLatitude();
					String name = item.getTitle();
					String adName = item.getAdName();
					String addr = item.getSnippet();
					// Adds the district name in front when it is missing, with no separator:
					// adName "Xuhui" and snippet "1 Road" give "Xuhui1 Road".
					if (!addr.contains(adName)) {
						addr = adName + addr;
					}
					if (!name.contains(adName)) {
						name = adName + name;
					}
					PositionBean position = new PositionBean(lat, lon, name, addr, 0);
					positions.add(position);
				}

			}
			callback.setData(positions, append);
			callback.notifyDataSetChanged();
		}
	}

}
