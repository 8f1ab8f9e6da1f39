// Stand-in for the AMap SDK marker animation base (nothing is drawn).
package com.amap.api.maps.model.animation;

import android.view.animation.Interpolator;

public abstract class Animation {
	public void setDuration(long duration) {
	}

	public void setInterpolator(Interpolator interpolator) {
	}
}
