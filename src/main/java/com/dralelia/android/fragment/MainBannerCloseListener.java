/*
 * Closes MainActivity's banner dialog and, when autoplay is on and a home fragment exists,
 * restarts the home fragment's auto-play.
 */
package com.dralelia.android.fragment;

import android.view.View;

import com.dralelia.android.R;

class MainBannerCloseListener implements View.OnClickListener {
   final MainActivity activity;

   MainBannerCloseListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      // Only iv_dialog_close acts; other ids reach the empty default.
      switch(view.getId()) {
      case R.id.iv_dialog_close:
         if(this.activity.loadingDialog != null) {
            this.activity.loadingDialog.dismiss();
         }

         if(this.activity.autoPlay && this.activity.homeFragment != null) {
            this.activity.homeFragment.startAutoPlay(this.activity.getActivityContext());
         }
      default:
      }
   }
}
