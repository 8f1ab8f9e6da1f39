/*
 * Handles the update dialog's postpone button by closing the dialog, if any, then calling
 * checkAdvertise, the same follow-up the download button runs.
 */
package com.dralelia.android.fragment;

import android.view.View;

class MainUpdateLaterListener implements View.OnClickListener {
   final MainActivity activity;

   MainUpdateLaterListener(MainActivity activity) {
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
