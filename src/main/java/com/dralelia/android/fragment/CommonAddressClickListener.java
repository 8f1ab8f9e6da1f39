/*
 * Handles every clickable view of the saved-address dialog, dispatching on the view's id. The
 * home, work and common edit layouts check their address field on HomeFragment. Depending on it,
 * they start a user-info reload, open CommonAddressActivity to set the address, or reveal the
 * panel kept in the clicked view's tag and record the slot on the send button under R.id.tag_two.
 * The send button later reads that slot back, takes the matching address and coordinate, closes
 * the dialog and calls applyDestination. The shared state is the fragment's addresses,
 * coordinates, cityName, dialog and dialogLayout.
 */
package com.dralelia.android.fragment;

import android.content.Intent;
import android.view.View;

import com.dralelia.android.R;
import com.dralelia.android.activity.CommonAddressActivity;

/**
 * Click handler for the saved-address dialog. It edits, selects or sends the home, work or common
 * address.
 */
class CommonAddressClickListener implements View.OnClickListener {
    final HomeFragment fragment;

    CommonAddressClickListener(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public void onClick(View view) {
        // These locals are used only by the send case.
        long genTime;
        String addr;
        String coordinate;
        switch (view.getId()) {
            // An empty address means user info has not loaded yet, so a reload starts. "96166" or
            // the text "null" opens the editor instead, with request code 150.
            case R.id.show_common_address_edit_layout:
                if (this.fragment.commonAddress == null || this.fragment.commonAddress.equals("")) {
                    this.fragment.loadUserInfo(true);
                    this.fragment.showToast(this.fragment.getActivity().getString(R.string.notify_loading_address));
                    return;
                } else if (this.fragment.commonAddress.equals("96166") || this.fragment.commonAddress.equals("null")) {
                    Intent intent = new Intent(this.fragment.getActivity(), CommonAddressActivity.class);
                    // Type "3" is the common slot. Home is "1" and work is "2", matching the
                    // send-button slot values.
                    intent.putExtra("Type", "3");
                    intent.putExtra("City", this.fragment.cityName);
                    this.fragment.startActivityForResult(intent, 150);
                    return;
                } else {
                    ((View) view.getTag()).setVisibility(View.VISIBLE);
                    if (this.fragment.dialog != null) {
                        // The slot number 3 is written to the send button here and read back in
                        // the send case. It is recorded only while the dialog exists; otherwise a
                        // hint is shown.
                        this.fragment.dialogLayout.findViewById(R.id.btn_send_common).setTag(R.id.tag_two, 3);
                        return;
                    } else {
                        this.fragment.showToast(this.fragment.getActivity().getString(R.string.common_address_tips));
                        return;
                    }
                }
            case R.id.show_home_address_edit_layout:
                // The same three-way check as the common slot, for the home address, recording
                // slot 1.
                if (this.fragment.homeAddress == null || this.fragment.homeAddress.equals("")) {
                    this.fragment.loadUserInfo(true);
                    this.fragment.showToast(this.fragment.getActivity().getString(R.string.notify_loading_address));
                    return;
                } else if (this.fragment.homeAddress.equals("96166") || this.fragment.homeAddress.equals("null")) {
                    Intent intent = new Intent(this.fragment.getActivity(), CommonAddressActivity.class);
                    intent.putExtra("Type", "1");
                    intent.putExtra("City", this.fragment.cityName);
                    this.fragment.startActivityForResult(intent, 150);
                    return;
                } else {
                    ((View) view.getTag()).setVisibility(View.VISIBLE);
                    if (this.fragment.dialog != null) {
                        this.fragment.dialogLayout.findViewById(R.id.btn_send_common).setTag(R.id.tag_two, 1);
                        return;
                    } else {
                        this.fragment.showToast(this.fragment.getActivity().getString(R.string.common_address_tips));
                        return;
                    }
                }
            case R.id.show_work_address_edit_layout:
                // The same check again for the work address, recording slot 2.
                if (this.fragment.workAddress == null || this.fragment.workAddress.equals("")) {
                    this.fragment.loadUserInfo(true);
                    this.fragment.showToast(this.fragment.getActivity().getString(R.string.notify_loading_address));
                    return;
                } else if (this.fragment.workAddress.equals("96166") || this.fragment.workAddress.equals("null")) {
                    Intent intent = new Intent(this.fragment.getActivity(), CommonAddressActivity.class);
                    intent.putExtra("Type", "2");
                    intent.putExtra("City", this.fragment.cityName);
                    this.fragment.startActivityForResult(intent, 150);
                    return;
                } else {
                    ((View) view.getTag()).setVisibility(View.VISIBLE);
                    if (this.fragment.dialog != null) {
                        this.fragment.dialogLayout.findViewById(R.id.btn_send_common).setTag(R.id.tag_two, 2);
                        return;
                    } else {
                        this.fragment.showToast(this.fragment.getActivity().getString(R.string.common_address_tips));
                        return;
                    }
                }
            case R.id.common_confirm:
                this.fragment.dialog.dismiss();
                return;
            case R.id.clear_position:
                ((View) view.getTag()).setVisibility(View.GONE);
                return;
            case R.id.btn_send_common:
                // Sending needs both tags set: the panel to hide under R.id.tag_one and the slot
                // under R.id.tag_two.
                if (view.getTag(R.id.tag_one) != null && view.getTag(R.id.tag_two) != null) {
                    ((View) view.getTag(R.id.tag_one)).setVisibility(View.GONE);
                    // toString followed by parseInt accepts the Integer written by the edit cases.
                    // A non-numeric tag would throw NumberFormatException, which is not caught
                    // here.
                    String slot = view.getTag(R.id.tag_two).toString();
                    addr = null;
                    coordinate = null;
                    // Slot 0 only shows a hint. A value outside 0–3 reaches applyDestination with
                    // a null address and coordinate.
                    switch (Integer.parseInt(slot)) {
                        case 0:
                            this.fragment.showToast(this.fragment.getActivity().getString(R.string.common_address_tips));
                            return;
                        case 1:
                            addr = this.fragment.homeAddress;
                            coordinate = this.fragment.homeCoordinate;
                            break;
                        case 2:
                            addr = this.fragment.workAddress;
                            coordinate = this.fragment.workCoordinate;
                            break;
                        case 3:
                            addr = this.fragment.commonAddress;
                            coordinate = this.fragment.commonCoordinate;
                            break;
                    }
                    if (this.fragment.dialog != null) {
                        this.fragment.dialog.dismiss();
                    }
                    // The current time is passed as the generation time of the destination.
                    genTime = System.currentTimeMillis();
                    // The address or the coordinate is null when the chosen slot's field is null.
                    this.fragment.applyDestination(addr, coordinate, false, true, false, genTime);
                    return;
                }
                // If either tag is missing, nothing changes and the dialog stays open.
                return;
            default:
                return;
        }
    }
}
