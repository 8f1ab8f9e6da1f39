// Stand-in for the AMap SDK marker fade animation.
package com.amap.api.maps.model.animation;

public class AlphaAnimation extends Animation {
	final float fromAlpha;
	final float toAlpha;

	public AlphaAnimation(float fromAlpha, float toAlpha) {
		this.fromAlpha = fromAlpha;
		this.toAlpha = toAlpha;
	}
}
