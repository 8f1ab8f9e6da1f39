/*
 * Tab fragment built on the fragment_c layout. Tapping the start or destination field records in
 * the shared HomeFragment which address is being picked (type 0 or 1, request 101). It then
 * recentres HomeFragment's Baidu map on its sliding coordinates at zoom 14 and calls
 * MainActivity.setTabSelected(1, ...). Those recorded flags decide whether a destination passed
 * back later is shown, and this fragment keeps its destination text when asked to reset it.
 */
package com.dralelia.android.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.dralelia.android.R;

public class SendSbFragment extends TopMenuBaseFragment {
	

@Override
public View initView(View view) {
	tvStartAddress.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			// setTvDestinationAddress reads these flags back when an address is delivered later.
			homeFragment.selectAddressType = 0;
			homeFragment.selectAddressRequest = 101;
			  LatLng latLng = new LatLng(homeFragment.sliddinglat,homeFragment.sliddinglon);
			  homeFragment.mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(14).build()));

			((MainActivity)getActivity()).setTabSelected(1,new Object[]{0});
		}
	});
	tvDestinationAddress.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			homeFragment.selectAddressType = 1;
			homeFragment.selectAddressRequest = 101;
			  LatLng latLng = new LatLng(homeFragment.sliddinglat,homeFragment.sliddinglon);
			  homeFragment.mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(14).build()));

			((MainActivity)getActivity()).setTabSelected(1,new Object[]{0});
		}
	});
	return view;
}


/**
 * Writes unconditionally, skipping the selection check that setTvDestinationAddress applies.
 */
public void setTvDestinationAddressFirst(String dest) {
	tvDestinationAddress.setText(dest);
}
	
	
	
	@Override
	public int setContentId() {
		return R.layout.fragment_c;
	}
	
	
	 @Override
	public void setTvDestinationAddress(String dest) {
         // For example, after the start field was tapped the type is 0 and the address is ignored;
         // after the destination field was tapped (type 1, request 101) it is shown.
         if(homeFragment.selectAddressType == 1 && homeFragment.selectAddressRequest ==101)
         {
        	 tvDestinationAddress.setText(dest);
         }
		}
         /**
          * Overrides the base version, which clears the text, so the destination survives a reset
          * here.
          */
         @Override
     	public void restTvDestination() {
     	}
	
}
