/*
 * Tab fragment built on the fragment_a layout. Tapping the start or destination field records the
 * address being picked (type 0 or 1, request 101) in the shared HomeFragment. It recentres that
 * fragment's Baidu map at its current mapZoom and calls MainActivity.setTabSelected(0, ...). A
 * menu button sends a broadcast whose action is HomeFragment.BROADCAST_LIBMENU.
 */
package com.dralelia.android.fragment;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.dralelia.android.R;

public class TaxiFragment extends TopMenuBaseFragment {
	private ImageButton menuButton;


	@Override
	public View initView(View view) {
		// Looked up here because the base class only finds the two address text views.
		menuButton =(ImageButton)view.findViewById(R.id.imgbtn_menu);
		tvStartAddress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				homeFragment.selectAddressType = 0;
				homeFragment.selectAddressRequest = 101;
				LatLng latLng = new LatLng(homeFragment.sliddinglat, homeFragment.sliddinglon);
				// Keeps the map's current zoom, unlike SendSbFragment, which always uses 14.
				homeFragment.mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
						.target(latLng).zoom(homeFragment.mapZoom).build()));

				((MainActivity) getActivity()).setTabSelected(0, new Object[] { 0 });
			}
		});
		tvDestinationAddress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				homeFragment.selectAddressType = 1;
				homeFragment.selectAddressRequest = 101;
				LatLng latLng = new LatLng(homeFragment.sliddinglat, homeFragment.sliddinglon);
				homeFragment.mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
						.target(latLng).zoom(homeFragment.mapZoom).build()));

				((MainActivity) getActivity()).setTabSelected(0, new Object[] { 0 });
			}
		});
		menuButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The intent carries only the action; any receiver registered for it reacts.
				getActivity().sendBroadcast(new Intent(homeFragment.BROADCAST_LIBMENU));
			}
		});
		return view;
	}
	
	
	@Override
	public int setContentId() {
		return R.layout.fragment_a;
	}

}
