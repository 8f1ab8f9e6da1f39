// Stand-in for the AMap SDK marker animation base (duration and interpolator).
package com.amap.api.maps.model.animation;

import android.view.animation.Interpolator;

public abstract class Animation {
	long duration;
	Interpolator interpolator;

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}
}
