// Stand-in for the AMap walk route result (never produced here: only driving routes are searched).
package com.amap.api.services.route;

public class WalkRouteResult {
}
