// Stand-in for the AMap location SDK client: the fix comes from the system property dralelia.location.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Without dralelia.location (or with a malformed value) the fix carries error code 12, as on a device that cannot locate. */
public class AMapLocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private boolean started;

	public AMapLocationClient(Context context) {
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	/**
	 * The options are dropped in this stub, whereas the real client applies them to how it
	 * locates.
	 */
	public void setLocationOption(AMapLocationClientOption option) {
	}

	public void startLocation() {
		started = true;
		// Each startLocation gives one fix, read from dralelia.location on the main thread, while
		// the real client by default keeps sending fixes at an interval until stopLocation.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (started && listener != null) {
					listener.onLocationChanged(readFix());
				}
			}
		});
	}

	public void stopLocation() {
		started = false;
	}

	public void onDestroy() {
		started = false;
		listener = null;
	}

	private static AMapLocation readFix() {
		AMapLocation location = new AMapLocation("lbs");
		String value = System.getProperty("dralelia.location");
		String[] parts = value == null ? new String[0] : value.split(",", 5);
		try {
			location.setLatitude(Double.parseDouble(parts[0].trim()));
			location.setLongitude(Double.parseDouble(parts[1].trim()));
			location.city = parts[2].trim();
			location.adCode = parts[3].trim();
			location.address = parts[4].trim();
			location.setTime(System.currentTimeMillis());
		} catch (RuntimeException e) {
			location = new AMapLocation("lbs");
			location.errorCode = 12;
		}
		return location;
	}
}
