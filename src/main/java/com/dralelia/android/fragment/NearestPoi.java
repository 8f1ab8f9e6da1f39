/*
 * Mutable holder; distance starts at 0 and poi at null until a result is stored.
 */
package com.dralelia.android.fragment;

import com.amap.api.services.core.PoiItem;

/** The POI found closest to a search centre so far. */
class NearestPoi {
    float distance;
    PoiItem poi;

    NearestPoi(MapPoiAroundFragment fragment) {
    }
}
