// Stand-in for the AMap SDK map view: a plain background holding an AMap; no tiles are drawn.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TextureMapView extends FrameLayout {
	private final AMap map = new AMap();

	public TextureMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xE8, 0xE6, 0xDF));
	}

	public AMap getMap() {
		return map;
	}

	/**
	 * Empty here, while the real view must get this call before its map works.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onDestroy() {
		map.destroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		map.dispatchTouch(event);
		return true;
	}
}
