/*
 * Shows MainActivity's banner view inside its LoadingDialog when message 4 arrives, creating the
 * dialog on first use and dismissing an open one before showing it again; other message codes do
 * nothing.
 */
package com.dralelia.android.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.dralelia.android.customControls.LoadingDialog;

class MainBannerDialogHandler extends Handler {
   final MainActivity activity;

   MainBannerDialogHandler(MainActivity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public void handleMessage(Message message) {
      try {
         switch(message.what) {
         case 4:
            // The dialog is stored on the activity so MainBannerCloseListener later dismisses this
            // same instance.
            if(this.activity.loadingDialog == null) {
               this.activity.loadingDialog = new LoadingDialog(this.activity.getActivityContext());
            } else {
               this.activity.loadingDialog.dismiss();
            }

            // Without a banner view the handler stops after creating or dismissing the dialog, so
            // nothing is shown.
            if(this.activity.bannerRoot == null) {
               return;
            }

            // detach the view from its old parent before showing it again
            if(this.activity.bannerRoot.getParent() != null) {
               ((ViewGroup)this.activity.bannerRoot.getParent()).removeView(this.activity.bannerRoot);
            }

            this.activity.loadingDialog.show(this.activity.bannerRoot);
         default:
         }
      } catch (Exception e) {
         ;
      }
   }
}
