package com.baidu.trace.net;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

class DeviceIdentity
{
  public String deviceId;
  public String imei;
  /**
   * Used when no "ver" is read. fromJson overwrites it.
   */
  private int version = 2;

  private DeviceIdentity()
  {
  }

  DeviceIdentity(byte paramByte)
  {
    this();
  }

  /**
   * Needs "deviceid", "imei" and "ver". A missing key or an empty deviceid gives null, but an
   * empty imei is accepted.
   */
  public static DeviceIdentity fromJson(String paramString)
  {
    DeviceIdentity localDeviceIdentity = null;
    if (!TextUtils.isEmpty(paramString))
    {
      try
      {
        JSONObject localJSONObject = new JSONObject(paramString);
        String str1 = localJSONObject.getString("deviceid");
        String str2 = localJSONObject.getString("imei");
        int i = localJSONObject.getInt("ver");
        if ((!TextUtils.isEmpty(str1)) && (null != str2))
        {
          DeviceIdentity localDeviceIdentity2 = new DeviceIdentity();
          localDeviceIdentity2.deviceId = str1;
          localDeviceIdentity2.imei = str2;
          localDeviceIdentity2.version = i;
          localDeviceIdentity = localDeviceIdentity2;
        }
      }
      catch (JSONException localJSONException)
      {
        DeviceIdManager.handleException(localJSONException);
      }
    }
    return localDeviceIdentity;
  }

  /**
   * The imei is reversed, and an empty one becomes "0". For example, deviceId "abc" with imei
   * "123" gives "abc|321".
   */
  public final String getKey()
  {
    String str1 = this.imei;
    if (TextUtils.isEmpty(str1))
      str1 = "0";
    String str2 = new StringBuffer(str1).reverse().toString();
    String str3 = this.deviceId + "|" + str2;
    return str3;
  }

  public final String toJson()
  {
    String str;
    try
    {
      // Uses the same keys fromJson reads, so the output parses back. Returns null on failure.
      str = new JSONObject().put("deviceid", this.deviceId).put("imei", this.imei).put("ver", this.version).toString();
    }
    catch (JSONException localJSONException)
    {
      DeviceIdManager.handleException(localJSONException);
      str = null;
    }
    return str;
  }
}
