/*
 * Opens the cancellation rules page in WebActivity when tapped, started with plain startActivity,
 * so no result comes back.
 */
package com.dralelia.android.fragment;

import android.content.Intent;
import android.view.View;

import com.dralelia.android.activity.web.WebActivity;

class CancelRulesClickListener
  implements View.OnClickListener
{
  final HomeFragment fragment;

  CancelRulesClickListener(HomeFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onClick(View view)
  {
    // Opens the fixed page in WebActivity, passing the address under the "webUrl" extra.
    Intent intent = new Intent(this.fragment.getActivity(), WebActivity.class);
    intent.putExtra("webUrl", "https://taxi.example/xxx/about/delete_chuzuche.html");
    this.fragment.startActivity(intent);
  }
}
