/*
 * Address bar for the pick-someone-up tab, built on TopMenuBaseFragment. Both address views open
 * the fragment's destination address activity with the current car type. The start view passes 1
 * and the destination view passes 0. searchPoiPosition copies the text and tag of
 * homeFragment.addressText into the start view.
 */
package com.dralelia.android.fragment;

import android.view.View;

import com.dralelia.android.R;

/**
 * Address bar for picking someone else up: its start is the pick-up point, taken from the map
 * centre when the tab is chosen and kept when the map moves on.
 */
public class PickSbUpFragment extends TopMenuBaseFragment {

    @Override
    public View initView(View view) {
        tvStartAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second argument tells the address screen which field is being chosen: 1 here
                // for the start, 0 below for the destination.
                homeFragment.getDestinationAddressActivity(homeFragment.carType, 1);
            }
        });
        tvDestinationAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeFragment.getDestinationAddressActivity(homeFragment.carType, 0);
            }
        });
        return view;
    }

    /** Takes the place under the map centre as the pick-up point. */
    public void searchPoiPosition() {
        // Does nothing if the view is not inflated yet or the fragment has no address text.
        if (tvStartAddress != null && homeFragment.addressText != null) {
            tvStartAddress.setText(homeFragment.addressText.getText());
            // The tag is copied with the text, so any data attached to the map-centre address
            // moves with it.
            tvStartAddress.setTag(homeFragment.addressText.getTag());
        }
    }

    @Override
    public int setContentId() {
        return R.layout.fragment_pick_sb_up;
    }
}
