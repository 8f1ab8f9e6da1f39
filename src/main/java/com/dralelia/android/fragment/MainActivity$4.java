package com.dralelia.android.fragment;

import android.view.View;

class MainActivity$4 implements View.OnClickListener {
   final MainActivity activity;

   MainActivity$4(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      if(this.activity.updateDialog != null) {
         this.activity.updateDialog.dismiss();
      }

      this.activity.checkAdvertise();
   }
}
