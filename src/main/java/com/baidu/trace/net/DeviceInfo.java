/*
 * Static helpers that read device and build properties, compute the distance between two
 * coordinates, and track the surrounding Wi-Fi environment. The getters that take a Context catch
 * any exception and fall back to an empty string. scanWifi keeps a baseline scan in
 * previousScanResults and compares each new scan with it through isSameWifiEnvironment. It
 * replaces the baseline only when the environment is judged to have changed. The Wi-Fi state is
 * static and shared by all callers.
 */
package com.baidu.trace.net;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.trace.model.Coordinate;

import java.util.List;

public final class DeviceInfo
{
  private static double cachedAccuracy = 0.0D;
  private static float cachedBearing = 0.0F;
  private static Double cachedLatitude = null;
  private static Double cachedLongitude = null;
  private static float cachedSpeed = 0.0F;
  private static String deviceId = "";
  public static boolean initialized = false;
  private static int lastScanTime = 0;
  /**
   * Results of the most recent scanWifi call.
   */
  private static List lastScanResults;
  public static int mode = 0;
  /**
   * Baseline scan that later scans are compared against. It is replaced when it is null or empty,
   * or when a new scan does not match it.
   */
  private static List previousScanResults;
  private static WifiManager wifiManager = null;

  private static double toRadians(double degrees)
  {
    return 3.141592653589793D * degrees / 180.0D;
  }

  // great-circle distance by the haversine formula, in whole meters
  public static double calculateDistance(Coordinate from, Coordinate to)
  {
    double fromLatitude = toRadians(from.getLatitude());
    double toLatitude = toRadians(to.getLatitude());
    double longitudeDelta = toRadians(from.getLongitude()) - toRadians(to.getLongitude());
    double latitudeHaversine = Math.pow(Math.sin((fromLatitude - toLatitude) / 2.0D), 2.0D);
    // Haversine with an equatorial radius of 6378.137 km; multiplying by 10000 gives tenths of a
    // meter. Math.round rounds that value, and the long division by 10 truncates it, so 12345
    // tenths becomes 1234 m.
    return Math.round(Math.asin(Math.sqrt(Math.cos(fromLatitude) * Math.cos(toLatitude) * Math.pow(Math.sin(longitudeDelta / 2.0D), 2.0D) + latitudeHaversine))
        * 2.0D * 6378.137D * 10000.0D) / 10L;
  }

  public static int currentTimeSeconds()
  {
    return (int)(System.currentTimeMillis() / 1000L);
  }

  public static String getCpuAbi()
  {
    return Build.CPU_ABI;
  }

  public static String getCuid(Context context)
  {
    String str = "";
    try
    {
      str = CuidHelper.getCuid(context);
    }
    catch (Exception localException)
    {
    }
    return str;
  }

  public static String getDeviceModel()
  {
    String brand = Build.BRAND;
    String model = Build.MODEL;
    String deviceModel = brand + "-" + model;
    return deviceModel;
  }

  public static String getImei(Context context)
  {
    String str = "";
    try
    {
      // Whatever getDeviceId returns is passed through; "" is returned only when the lookup or the
      // call throws, for example a SecurityException when the phone-state permission is missing.
      str = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }
    catch (Exception localException)
    {
    }
    return str;
  }

  public static String getOsVersion()
  {
    String release = Build.VERSION.RELEASE;
    String osVersion = "android" + release;
    return osVersion;
  }

  public static String getPackageName(Context context)
  {
    String str = "";
    try
    {
      str = context.getPackageName();
    }
    catch (Exception localException)
    {
    }
    return str;
  }

  public static String getSdkVersion()
  {
    return "2.1.15";
  }

  public static String getSimSerialNumber(Context context)
  {
    String serialNumber = "";
    try
    {
      TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
      // Returns "" when the telephony service is unavailable or the SIM serial is null; a non-null
      // serial is read a second time before it is returned.
      if (telephonyManager != null)
      {
        String simSerial = telephonyManager.getSimSerialNumber();
        serialNumber = "";
        if (simSerial != null)
          serialNumber = telephonyManager.getSimSerialNumber();
      }
      else
      {
        serialNumber = "";
      }
    }
    catch (Exception localException)
    {
    }
    return serialNumber;
  }

  public static boolean isInRange(int value, int min, int max)
  {
    // Both bounds are inclusive: isInRange(5, 1, 5) is true.
    return (value >= min) && (value <= max);
  }

  // compares two wifi scans by the BSSIDs they have in common
  public static boolean isSameWifiEnvironment(List paramList1, List paramList2)
  {
    boolean bool;
    if ((paramList1 != null) && (paramList2 != null))
    {
      // m counts entries of the first list whose non-null BSSID occurs anywhere in the second
      // list. Entries with a null BSSID never count, and a null or empty list gives false.
      int i = paramList1.size();
      int j = paramList2.size();
      int k = i + j;
      if ((i != 0) && (j != 0))
      {
        int m = 0;
        for (int n = 0; n < i; n++)
        {
          String str = ((ScanResult)paramList1.get(n)).BSSID;
          if (str != null)
          {
            for (int i1 = 0; i1 < j; i1++)
            {
              if (str.equals(((ScanResult)paramList2.get(i1)).BSSID))
              {
                m++;
                break;
              }
            }
          }
        }
        // With more than five results in each list, 2m must exceed (int)(k * 0.5): for 6 and 8
        // results k is 14 and the threshold 7, so 4 shared BSSIDs suffice. Smaller scans need 2m
        // to equal k: 3 and 3 need all 3 matched, while 2 and 4 would need 3 matches from a list
        // of 2, so they fail.
        if ((i > 5) && (j > 5))
          bool = m << 1 > (int)(k * 0.5F);
        else
          bool = m << 1 == k;
      }
      else
      {
        bool = false;
      }
    }
    else
    {
      bool = false;
    }
    return bool;
  }

  /**
   * Returns null for null or empty text, or when split throws, such as for an invalid regex.
   */
  public static String[] splitString(String text, String regex)
  {
    String[] parts = null;
    if (!TextUtils.isEmpty(text))
    {
      try
      {
        parts = text.split(regex);
      }
      catch (Exception localException)
      {
      }
    }
    return parts;
  }

  // starts a scan and reports whether it matches the previously kept one
  public static boolean scanWifi(Context context)
  {
    // The manager is looked up once, from the first Context passed in, and reused on later calls.
    if (wifiManager == null)
      wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
    // startScan only asks for a scan; getScanResults returns the results the system currently
    // holds, which may come from an earlier scan.
    wifiManager.startScan();
    lastScanResults = wifiManager.getScanResults();
    boolean bool;
    if ((previousScanResults != null) && (previousScanResults.size() != 0))
    {
      // On a match the baseline stays as it is, so gradual drift keeps being measured against the
      // same older scan until a mismatch replaces it.
      if (isSameWifiEnvironment(lastScanResults, previousScanResults))
      {
        bool = true;
      }
      else
      {
        previousScanResults = null;
        previousScanResults = lastScanResults;
        bool = false;
      }
    }
    else
    {
      // The first scan, or one taken while the baseline is empty, only becomes the baseline and
      // reports false.
      previousScanResults = lastScanResults;
      bool = false;
    }
    return bool;
  }
}
