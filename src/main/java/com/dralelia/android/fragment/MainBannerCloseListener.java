package com.dralelia.android.fragment;

import android.view.View;

class MainBannerCloseListener implements View.OnClickListener {
   final MainActivity activity;

   MainBannerCloseListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      switch(view.getId()) {
      case 2131493738:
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
