/*
 * Processes the version check reply. onSuccess casts the body to String, and
 * handleVersionCheckResponse reads ret and the data fields. It stores install_code in
 * DownloadConfig.latestVersionCode, which the download button later reads. A forced update and a
 * normal one both call checkAppUpdate and differ only in the last flag. Every other outcome, and
 * the forced one, posts a Runnable to MainActivity's uiHandler that calls checkAdvertise, so the
 * advertisement check runs from that handler's queue rather than inside this callback.
 */
package com.dralelia.android.fragment;

import net.tsz.afinal.http.AjaxCallBack;

import com.dralelia.control.download.DownloadConfig;
import com.dralelia.model.parse.ResponseParser;

class MainVersionCheckCallback extends AjaxCallBack {
   final MainActivity activity;

   MainVersionCheckCallback(MainActivity activity) {
      super();
      this.activity = activity;
   }

   public void handleVersionCheckResponse(String response) {
      super.onSuccess(response);
      if(response == null) {
         // An empty body is treated as no update and goes straight to the advertisement check.
         this.activity.uiHandler.post(new AdvertiseAfterEmptyCheck(this));
      } else {
         String ret = ResponseParser.getInstance().getValue(response, "ret");
         if(ret.equals("200")) {
            String data = ResponseParser.getInstance().getValue(response, "data");
            String versionNumber = ResponseParser.getInstance().getValue(data, "version_number");
            // This static value is shared app-wide and is set before the stop check, so both
            // update paths see the newest code.
            DownloadConfig.latestVersionCode = Integer.parseInt(ResponseParser.getInstance().getValue(data, "install_code"));
            String stop = ResponseParser.getInstance().getValue(data, "stop");
            String urlAddress = ResponseParser.getInstance().getValue(data, "url_address");
            String updateContent = ResponseParser.getInstance().getValue(data, "update_content");
            // the server marks this version as disabled
            if(stop.equals("停用")) {
               // In the forced case the advertisement check is posted in addition to the update
               // prompt.
               this.activity.uiHandler.post(new AdvertiseAfterForcedUpdate(this));
               this.activity.checkAppUpdate(this.activity.getActivityContext(), urlAddress, updateContent, versionNumber, true);
            } else {
               // The normal path posts nothing here; the update dialog's buttons call
               // checkAdvertise when pressed.
               this.activity.checkAppUpdate(this.activity.getActivityContext(), urlAddress, updateContent, versionNumber, false);
            }
         } else {
            // Any ret other than "200" skips the update and goes to the advertisement check.
            this.activity.uiHandler.post(new AdvertiseAfterRefusedCheck(this));
         }
      }

   }

   @Override
   public void onFailure(Throwable error, int errorNo, String message) {
      super.onFailure(error, errorNo, message);
      // A network failure ends the same way as an empty reply.
      this.activity.uiHandler.post(new AdvertiseAfterFailedCheck(this));
   }

   @Override
   public void onSuccess(Object result) {
      this.handleVersionCheckResponse((String)result);
   }

   /**
    * The four Runnables behave identically and hold the callback only to reach its activity; the
    * class names record which outcome posted them.
    */
   static class AdvertiseAfterFailedCheck implements Runnable {
      final MainVersionCheckCallback parent;

      AdvertiseAfterFailedCheck(MainVersionCheckCallback parent) {
         this.parent = parent;
      }

      @Override
      public void run() {
         this.parent.activity.checkAdvertise();
      }
   }

   static class AdvertiseAfterEmptyCheck implements Runnable {
      final MainVersionCheckCallback parent;

      AdvertiseAfterEmptyCheck(MainVersionCheckCallback parent) {
         this.parent = parent;
      }

      @Override
      public void run() {
         this.parent.activity.checkAdvertise();
      }
   }

   static class AdvertiseAfterForcedUpdate implements Runnable {
      final MainVersionCheckCallback parent;

      AdvertiseAfterForcedUpdate(MainVersionCheckCallback parent) {
         this.parent = parent;
      }

      @Override
      public void run() {
         this.parent.activity.checkAdvertise();
      }
   }

   static class AdvertiseAfterRefusedCheck implements Runnable {
      final MainVersionCheckCallback parent;

      AdvertiseAfterRefusedCheck(MainVersionCheckCallback parent) {
         this.parent = parent;
      }

      @Override
      public void run() {
         this.parent.activity.checkAdvertise();
      }
   }
}
