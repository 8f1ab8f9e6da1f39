/*
 * Handles the update dialog's download button: it closes the dialog and calls checkAdvertise. For
 * a logged-in user with a usable URL, it then starts UpdateService and calls
 * registerRefreshReceiver.
 */
package com.dralelia.android.fragment;

import android.content.Intent;
import android.view.View;

import com.dralelia.control.check.LoginChecker;
import com.dralelia.control.download.DownloadConfig;
import com.dralelia.control.download.UpdateService;
import com.dralelia.control.util.ToastUtil;

class MainUpdateDownloadListener implements View.OnClickListener {
   final MainActivity activity;
   final String downloadUrl;

   MainUpdateDownloadListener(MainActivity activity, String downloadUrl) {
      this.activity = activity;
      this.downloadUrl = downloadUrl;
   }

   @Override
   public void onClick(View view) {
      Intent intent;
      if(this.activity.updateDialog != null) {
         this.activity.updateDialog.dismiss();
      }

      this.activity.checkAdvertise();
      // A user who is not logged in gets neither the download nor a message.
      if(LoginChecker.getInstance(this.activity.getActivityContext()).isLoggedIn()) {
         if(this.downloadUrl != null && !this.downloadUrl.equals("")) {
            intent = new Intent(this.activity, UpdateService.class);
            // The title id joins "car" with the code stored by MainVersionCheckCallback; for
            // example, 37 gives "car37".
            intent.putExtra("titleId", "car" + DownloadConfig.latestVersionCode);
            intent.putExtra("downloadPath", this.downloadUrl);
            this.activity.startService(intent);
            this.activity.registerRefreshReceiver();
         } else {
            // An empty or null URL shows a toast instead of starting the service.
            ToastUtil.show(this.activity.getActivityContext(), "\u4e0b\u8f7d\u5730\u5740\u51fa\u9519\uff0c\u8bf7\u70b9\u51fb\u8fd4\u56de\u952e\uff0c\u8fdb\u5165\u5e94\u7528\uff0c\u6216\u8005\u5173\u95ed\u8f6f\u4ef6\u91cd\u542f\u5e94\u7528!", 1);
         }
      }

   }
}
