// Stand-in for the Baidu map SDK map status change.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
}
