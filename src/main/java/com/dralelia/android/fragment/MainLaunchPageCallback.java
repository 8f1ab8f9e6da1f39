/*
 * Receives the launch-page configuration, saves its display, time, image URL and link fields in
 * the launch_page preferences, then has MainActivity load the launch image. onSuccess casts the
 * result to String and routes it to handleLaunchConfigResponse. Failures only reach the base
 * class, so the preferences and the image are left untouched.
 */
package com.dralelia.android.fragment;

import android.content.SharedPreferences;

import com.dralelia.model.parse.ResponseParser;

import net.tsz.afinal.http.AjaxCallBack;

class MainLaunchPageCallback extends AjaxCallBack {
   final MainActivity activity;

   MainLaunchPageCallback(MainActivity activity) {
      super();
      this.activity = activity;
   }

   public void handleLaunchConfigResponse(String response) {
      super.onSuccess(response);
      if(response != null) {
         SharedPreferences preferences = this.activity.getSharedPreferences("launch_page", 0);
         SharedPreferences.Editor editor = preferences.edit();
         // The key diaplay is spelled the same for the response field and the preference key, so
         // both sides must keep this spelling.
         String display = ResponseParser.getInstance().getValue(response, "diaplay");
         String time = ResponseParser.getInstance().getValue(response, "time");
         String imgUrl = ResponseParser.getInstance().getValue(response, "imgurl");
         String httpUrl = ResponseParser.getInstance().getValue(response, "httpurl");
         String savedDisplay = preferences.getString("diaplay", null);
         String savedTime = preferences.getString("time", null);
         String savedImgUrl = preferences.getString("imgurl", null);
         String savedHttpUrl = preferences.getString("httpurl", null);
         // only store the values that changed since the last launch
         if(savedDisplay == null || !savedDisplay.equals(display)) {
            editor.putString("diaplay", display);
         }

         if(savedTime == null || !savedTime.equals(time)) {
            editor.putString("time", time);
         }

         if(savedImgUrl == null || !savedImgUrl.equals(imgUrl)) {
            editor.putString("imgurl", imgUrl);
         }

         if(savedHttpUrl == null || !savedHttpUrl.equals(httpUrl)) {
            editor.putString("httpurl", httpUrl);
         }

         // commit writes synchronously and runs even when no key changed.
         editor.commit();
         // The freshly parsed imgUrl is passed here, not the value read from the preferences.
         this.activity.loadLaunchImage(imgUrl);
      }

   }

   @Override
   public void onFailure(Throwable error, int errorNo, String message) {
      super.onFailure(error, errorNo, message);
   }

   @Override
   public void onSuccess(Object result) {
      this.handleLaunchConfigResponse((String)result);
   }
}
