/*
 * Relays update-download broadcasts to MainActivity: the isStartDownload extra selects the phase
 * and progress carries the value to show, each phase mapping to a showDownloadProgress call, and
 * the last phase also calling dismissProgress.
 */
package com.dralelia.android.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MainDownloadProgressReceiver extends BroadcastReceiver {
   final MainActivity activity;

   MainDownloadProgressReceiver(MainActivity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      if(intent != null) {
         // Missing extras read as 0, so a broadcast without isStartDownload matches no phase and
         // is ignored.
         int downloadState = intent.getIntExtra("isStartDownload", 0);
         int progress = intent.getIntExtra("progress", 0);
         // 1: started, 2: in progress, 3: finished
         if(downloadState == 1) {
            this.activity.showDownloadProgress(true, 0);
         } else if(downloadState == 2) {
            this.activity.showDownloadProgress(false, progress);
         } else if(downloadState == 3) {
            intent.getStringExtra("path");
            this.activity.showDownloadProgress(false, progress);
            this.activity.dismissProgress();
         }
      }

   }
}
