/*
 * Holds a device id, an IMEI and a format version, and converts them to and from a JSON object
 * with the keys "deviceid", "imei" and "ver". fromJson returns null for empty text, malformed
 * JSON, a missing key or an empty device id. toJson returns null if building the object fails.
 * getKey joins the device id with the reversed IMEI.
 */
package com.baidu.trace.net;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

class DeviceIdentity
{
  public String deviceId;
  public String imei;
  private int version = 2;

  private DeviceIdentity()
  {
  }

  DeviceIdentity(byte unused)
  {
    this();
  }

  public static DeviceIdentity fromJson(String json)
  {
    DeviceIdentity result = null;
    if (!TextUtils.isEmpty(json))
    {
      try
      {
        JSONObject object = new JSONObject(json);
        String deviceId = object.getString("deviceid");
        String imei = object.getString("imei");
        int version = object.getInt("ver");
        // An empty IMEI is accepted here; only the device id must be non-empty.
        if ((!TextUtils.isEmpty(deviceId)) && (null != imei))
        {
          DeviceIdentity identity = new DeviceIdentity();
          identity.deviceId = deviceId;
          identity.imei = imei;
          identity.version = version;
          result = identity;
        }
      }
      catch (JSONException e)
      {
        DeviceIdManager.handleException(e);
      }
    }
    return result;
  }

  public final String getKey()
  {
    String imei = this.imei;
    if (TextUtils.isEmpty(imei))
      imei = "0";
    // Example: device id "abc" with IMEI "1234" gives "abc|4321", and an empty or null IMEI gives
    // "abc|0".
    String reversed = new StringBuffer(imei).reverse().toString();
    String key = this.deviceId + "|" + reversed;
    return key;
  }

  public final String toJson()
  {
    String json;
    try
    {
      json = new JSONObject().put("deviceid", this.deviceId).put("imei", this.imei).put("ver", this.version).toString();
    }
    catch (JSONException e)
    {
      DeviceIdManager.handleException(e);
      json = null;
    }
    return json;
  }
}
