/*
 * Opens a banner's link in WebActivity when a banner item is tapped, reading it from the
 * NavigationImgBean stored as the view's tag; MenuFragment attaches it to its sidebar ad image,
 * whose tag setAdInfo sets.
 */
package com.dralelia.android.fragment;

import android.content.Intent;
import android.view.View;

import com.dralelia.android.activity.web.WebActivity;
import com.dralelia.control.listener.BannerItemListener;
import com.dralelia.model.entity.NavigationImgBean;

class MainBannerClickListener extends BannerItemListener {
   final MainActivity activity;

   MainBannerClickListener(MainActivity activity) {
      super();
      this.activity = activity;
   }

   @Override
   protected void onItemClick(View view) {
      // The cast expects a NavigationImgBean tag; a null or empty link does nothing.
      String link = ((NavigationImgBean)view.getTag()).getLink();
      if(link != null && !link.equals("")) {
         Intent intent = new Intent(this.activity, WebActivity.class);
         intent.putExtra("webUrl", link);
         this.activity.startActivity(intent);
      }

   }
}
