/*
 * Splits result handling into two calls: setData for the rows and notifyDataSetChanged for the
 * redraw.
 */
package com.dralelia.android.adapter;

import com.dralelia.model.entity.PositionBean;

import java.util.ArrayList;

/** A list that shows POI search results: append adds the next page, otherwise they replace it. */
public interface PoiCallback {

    void setData(ArrayList<PositionBean> list, boolean append);

    void notifyDataSetChanged();
}
