// Stand-in for the AMap trace SDK location point.
package com.amap.api.trace;

public class TraceLocation {
}
