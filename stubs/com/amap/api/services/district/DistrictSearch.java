// Stand-in for the AMap district search: answers from stubs/amap_places.txt on the main thread.
package com.amap.api.services.district;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PlaceData;

import java.util.ArrayList;
import java.util.List;

public class DistrictSearch {

	public interface OnDistrictSearchListener {
		void onDistrictSearched(DistrictResult result);
	}

	private DistrictSearchQuery query;
	private OnDistrictSearchListener listener;

	public DistrictSearch(Context context) {
	}

	public void setQuery(DistrictSearchQuery query) {
		this.query = query;
	}

	public void setOnDistrictSearchListener(OnDistrictSearchListener listener) {
		this.listener = listener;
	}

	/** The listener gets, on the main thread, the districts of the asked level named by the keywords, each with all below it. */
	public void searchDistrictAnsy() {
		final DistrictSearchQuery q = query;
		final OnDistrictSearchListener target = listener;
		// In this stub the file is read and searched on the main thread, while the real search
		// works in the background and only reports on the main thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ArrayList<DistrictItem> found = new ArrayList<>();
				AMapException status = new AMapException(AMapException.CODE_AMAP_SUCCESS, "success");
				try {
					collect(PlaceData.areas(), q, found);
				} catch (Exception e) {
					status = new AMapException(AMapException.CODE_AMAP_SERVICE_UNKNOWN_ERROR, String.valueOf(e));
				}
				if (target != null) {
					target.onDistrictSearched(new DistrictResult(status, found));
				}
			}
		});
	}

	private static void collect(List<PlaceData.Area> areas, DistrictSearchQuery q, List<DistrictItem> found) {
		for (PlaceData.Area area : areas) {
			if ((q.keywordsLevel == null || q.keywordsLevel.equals(area.level))
					&& (q.keywords == null || area.isNamed(q.keywords))) {
				found.add(new DistrictItem(area));
			}
			collect(area.children, q, found);
		}
	}
}
