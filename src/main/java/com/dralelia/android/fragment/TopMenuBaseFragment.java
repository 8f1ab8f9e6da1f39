/*
 * Base for the top-menu fragments. onCreateView creates an Afinal requester, takes HomeFragment
 * from the host MainActivity, and inflates the layout named by setContentId. It finds the start
 * and destination text views, then passes the view to initView, whose return value becomes the
 * fragment's view. Subclasses get address getters and setters, user id and token read from the
 * "user_id" preferences, and empty hooks to override.
 */
package com.dralelia.android.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.http.AfinalRequestManager;
import com.dralelia.android.http.ApiRequester;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public abstract class TopMenuBaseFragment extends Fragment{
	public TextView tvStartAddress,tvDestinationAddress;
	public HomeFragment homeFragment;
	protected Object extraData;
	public ApiRequester requester;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		requester = new AfinalRequestManager(getActivity());
		// The host must be MainActivity or the cast throws. Click handlers in subclasses use
		// homeFragment directly, so it must not be null.
		homeFragment = ((MainActivity)getActivity()).getHomeFragment();
		
		// Inflated without a parent, so layout_ attributes on the layout's root element are not
		// applied.
		View view = inflater.inflate(setContentId(),null);
		tvStartAddress = (TextView)view.findViewById(R.id.currentAddress);
		tvDestinationAddress = (TextView)view.findViewById(R.id.tv_destination_address);
		return initView(view);
	}
	
	protected String getUserId()
	{
		SharedPreferences shared = getActivity().getSharedPreferences("user_id", 0);
		// Returns null when no uid has been saved; mode 0 is Context.MODE_PRIVATE.
		return shared.getString("uid", null);
	}
	
	protected void sendRequest(String url,AjaxParams param,AjaxCallBack cb)
	{
		requester.requestWithParams(url, param, cb);
	}
	
	public void exeGetAreaInfo(){};
	
	
	protected String getToken()
	{
		SharedPreferences shared = getActivity().getSharedPreferences("user_id", 0);
		return shared.getString("token", null);
	}
	
	public String getTvDestinationAddress(){
		// getText returns a CharSequence; the cast holds only while the text was set as a plain
		// String.
		return (String) tvDestinationAddress.getText();
	}
	public String getTvStartAddress() {
		return (String) tvStartAddress.getText();
	}
	public void setTvDestinationAddress(String dest) {
		tvDestinationAddress.setText(dest);
	}
	public void setTvStartAddress(String start) {
		tvStartAddress.setText(start);
	}
	/**
	 * Always the start field, whichever address is being edited.
	 */
	public TextView getCurTextView(){
		return tvStartAddress;
	}
	public abstract View initView(View v);
	public void allCircuitSingleEnd(){}


	public abstract int setContentId();
	/**
	 * Clears the destination; SendSbFragment overrides this to keep it.
	 */
	public void restTvDestination(){
		tvDestinationAddress.setText("");
	}
	public void setObj(Object obj){};
}
