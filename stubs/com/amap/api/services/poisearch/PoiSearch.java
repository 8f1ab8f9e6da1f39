// Stand-in for the AMap POI search: answers from stubs/amap_places.txt on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceData;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

	public static class Query {
		final String keyword;
		final String category;
		final String city;
		int pageSize = 20;
		int pageNum;

		/** Keywords and categories may each list several words separated by "|"; city may be null (everywhere). */
		public Query(String keyword, String category, String city) {
			this.keyword = keyword;
			this.category = category;
			this.city = city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		/** Pages count from 0. */
		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	public static class SearchBound {
		final LatLonPoint center;
		final int radius;
		final boolean distanceSort;

		/** A circle of radius metres around center; distanceSort orders results nearest first. */
		public SearchBound(LatLonPoint center, int radius, boolean distanceSort) {
			this.center = center;
			this.radius = radius;
			this.distanceSort = distanceSort;
		}

		public LatLonPoint getCenter() {
			return center;
		}

		float distanceTo(LatLonPoint point) {
			float[] results = new float[1];
			Location.distanceBetween(center.getLatitude(), center.getLongitude(), point.getLatitude(),
					point.getLongitude(), results);
			return results[0];
		}
	}

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemSearched(PoiItem item, int rCode);
	}

	private final Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	/** The listener gets the result on the main thread, with 1000 for success. */
	public void searchPOIAsyn() {
		final OnPoiSearchListener target = listener;
		final SearchBound searchBound = bound;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				PoiResult result;
				int code = AMapException.CODE_AMAP_SUCCESS;
				try {
					result = search(searchBound);
				} catch (Exception e) {
					result = null;
					code = AMapException.CODE_AMAP_SERVICE_UNKNOWN_ERROR;
				}
				if (target != null) {
					target.onPoiSearched(result, code);
				}
			}
		});
	}

	private PoiResult search(final SearchBound searchBound) throws Exception {
		List<PoiItem> found = PlaceData.findPois(query.keyword, query.category, query.city);
		if (searchBound != null) {
			List<PoiItem> inside = new ArrayList<>();
			for (PoiItem poi : found) {
				if (searchBound.distanceTo(poi.getLatLonPoint()) <= searchBound.radius) {
					inside.add(poi);
				}
			}
			found = inside;
			if (searchBound.distanceSort) {
				Collections.sort(found, new Comparator<PoiItem>() {
					@Override
					public int compare(PoiItem a, PoiItem b) {
						return Float.compare(searchBound.distanceTo(a.getLatLonPoint()), searchBound.distanceTo(b.getLatLonPoint()));
					}
				});
			}
		}
		ArrayList<PoiItem> page = new ArrayList<>();
		int from = Math.max(0, query.pageNum) * query.pageSize;
		for (int i = from; i < found.size() && i < from + query.pageSize; i++) {
			page.add(found.get(i));
		}
		List<SuggestionCity> cities = new ArrayList<>();
		if (found.isEmpty() && query.city != null && !query.city.trim().isEmpty()) {
			cities = PlaceData.suggestCities(query.keyword, query.category);
		}
		return new PoiResult(query, searchBound, page, cities);
	}
}
