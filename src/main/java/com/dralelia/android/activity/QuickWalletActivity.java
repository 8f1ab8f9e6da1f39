/*
 * Shows a fixed "账户信息" title screen whose only action is a back button that closes it, and reports
 * pause and resume to the Umeng MobclickAgent analytics.
 */
package com.dralelia.android.activity;

import com.dralelia.android.R;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public class QuickWalletActivity extends Activity implements View.OnClickListener{
	
	private ImageButton backButton;
	private TextView titleText;
	
	  private void initView()
	  {
	    this.backButton = ((ImageButton)findViewById(R.id.wallet_quick_back));
	    this.titleText = ((TextView)findViewById(R.id.act_tv_title));
	    this.titleText.setText("账户信息");
	    this.backButton.setOnClickListener(this);
	  }
	  
	  @Override
	  public void onClick(View view)
	  {
	    switch (view.getId())
	    {
	    case R.id.wallet_quick_back:
	      finish();
	      break;
	    default:
	      break;
	    }
	  }
	  
	  @Override
	  protected void onCreate(Bundle savedInstanceState)
	  {
	    super.onCreate(savedInstanceState);
	   // Window features must be requested before setContentView, so this order cannot change.
	   requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.activity_quick_wallet);
	    initView();
	  }
	  
	  @Override
	  public void onPause()
	  {
	    super.onPause();
	    // Paired with onResume so MobclickAgent can time the visits to this screen.
	    MobclickAgent.onPause(this);
	  }
	  
	  @Override
	  public void onResume()
	  {
	    super.onResume();
	    MobclickAgent.onResume(this);
	  }
}
