/*
 * Turns a home navigation response into banner entries on MainActivity. onSuccess casts the result
 * to String and passes it on. The parser then reads the "home" array of img/link objects into
 * activity.navigationImgs and calls setBanners if any exist. Failures only reach the superclass.
 */
package com.dralelia.android.fragment;

import com.dralelia.model.entity.NavigationImgBean;
import com.dralelia.model.parse.ResponseParser;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MainAdvertiseCallback extends AjaxCallBack {
   final MainActivity activity;

   MainAdvertiseCallback(MainActivity activity) {
      super();
      this.activity = activity;
   }

   public void handleHomeNavigationResponse(String response) {
      super.onSuccess(response);
      // skip empty replies and HTML error pages
      if(response != null && !response.equals("") && !response.startsWith("<!DOCTYPE html PUBLIC") && ResponseParser.getInstance().getCode(response) == 200) {
         String data = ResponseParser.getInstance().getData(response);
         try {
            JSONObject dataObject = new JSONObject(data);
            JSONArray homeArray = dataObject.getJSONArray("home");
            // The list is replaced before the loop, so a JSONException midway leaves a partial
            // list that still reaches setBanners. A missing "home" key throws earlier and keeps
            // the old list.
            this.activity.navigationImgs = new ArrayList<>();
            if(homeArray != null && homeArray.length() > 0) {
               for(int i = 0; i < homeArray.length(); ++i) {
                  JSONObject item = (JSONObject)homeArray.get(i);
                  String img = item.getString("img");
                  String link = item.getString("link");
                  NavigationImgBean bean = new NavigationImgBean();
                  bean.setImg(img);
                  bean.setLink(link);
                  this.activity.navigationImgs.add(bean);
               }
            }
         } catch (JSONException e) {
            e.printStackTrace();
         }

         if(this.activity.navigationImgs != null && this.activity.navigationImgs.size() > 0) {
            this.activity.setBanners(this.activity.navigationImgs);
         }
      }

   }

   @Override
   public void onFailure(Throwable error, int errorNo, String message) {
      super.onFailure(error, errorNo, message);
   }

   @Override
   public void onSuccess(Object result) {
      this.handleHomeNavigationResponse((String)result);
   }
}
