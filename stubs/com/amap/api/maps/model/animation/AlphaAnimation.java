// Stand-in for the AMap SDK marker fade animation.
package com.amap.api.maps.model.animation;

public class AlphaAnimation extends Animation {
	public AlphaAnimation(float fromAlpha, float toAlpha) {
	}
}
