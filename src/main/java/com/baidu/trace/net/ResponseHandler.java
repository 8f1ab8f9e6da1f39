/*
 * Builds outgoing requests and routes their responses back to the geofence, entity and track
 * handlers. sendRequest appends the common parameters to the caller's query and starts an
 * HttpRequestThread, which later calls readStream for the body and then handleResponse with it.
 * handleResponse URL-decodes the body for geofence and expands backslash-u escapes for entity and
 * track. It turns any exception from decoding or from the handler into a code 0 callback. The
 * request thread reads protocolType and defaultProtocolType to choose between HTTPS and HTTP.
 */
package com.baidu.trace.net;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.trace.EntityCallback;
import com.baidu.trace.EntityHandler;
import com.baidu.trace.GeofenceHandler;
import com.baidu.trace.TrackHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.regex.Pattern;

public final class ResponseHandler
{
  public static int defaultProtocolType;
  public static int protocolType;
  public static int requestMode;
  private static String cachedCuid = "";
  private static final Pattern HEX_PATTERN = Pattern.compile("[0-9A-Fa-f]{4}");

  static
  {
    // protocolType starts equal to defaultProtocolType, so requests use HTTPS until protocolType
    // is changed.
    defaultProtocolType = 1;
    requestMode = 0;
    protocolType = defaultProtocolType;
  }

  /**
   * Returns null for a null stream. Lines are joined with no separator, so line breaks in the body
   * are lost. A read error returns null, as the body is incomplete.
   */
  static String readStream(InputStream in)
  {
    if (in == null)
      return null;
    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
    String body = "";
    try
    {
      while (true)
      {
        String line = reader.readLine();
        if (line == null)
          break;
        body = body + line;
      }
    }
    catch (Exception localException)
    {
      body = null;
    }
    finally
    {
      try
      {
        reader.close();
      }
      catch (IOException localIOException)
      {
      }
    }
    return body;
  }

  private static void sendRequest(Context context, String serviceName, String baseUrl, String method, int requestId, String query, Object callback)
  {
    // query must not be null. Example: "a=1" becomes
    // "a=1&os=android<release>&sdk_version=2.1.15&cuid=<cuid>&pcn=<package>", and no value is
    // URL-encoded.
    StringBuffer params = new StringBuffer(query);
    params.append("&os").append("=").append(DeviceInfo.getOsVersion());
    params.append("&sdk_version").append("=").append(DeviceInfo.getSdkVersion());
    // The CUID is cached once it is non-empty; an empty result is fetched again on the next
    // request.
    if (TextUtils.isEmpty(cachedCuid))
      cachedCuid = DeviceInfo.getCuid(context);
    params.append("&cuid").append("=").append(cachedCuid);
    params.append("&pcn").append("=").append(DeviceInfo.getPackageName(context));
    HttpRequestThread request = new HttpRequestThread();
    request.serviceName = serviceName;
    request.requestId = requestId;
    request.baseUrl = baseUrl;
    request.method = method;
    request.params = params.toString();
    request.callback = callback;
    // The response is delivered on this new thread, not on the caller's thread.
    request.start();
  }

  static void handleResponse(String body, String serviceName, int requestId, Object callback)
  {
    if ("geofence".equals(serviceName))
    {
      try
      {
        // URLDecoder also turns '+' into a space, and a malformed percent escape throws, which
        // produces the parse-failure callback.
        GeofenceHandler.onResponse(requestId, URLDecoder.decode(body, "UTF-8"));
      }
      catch (Exception e)
      {
        GeofenceHandler.onResponse(0, "请求响应解析失败");
      }
    }
    else if ("entity".equals(serviceName))
    {
      try
      {
        EntityHandler.onResponse(requestId, decodeUnicodeEscapes(body), (EntityCallback)callback);
      }
      catch (Exception e)
      {
        EntityHandler.onResponse(0, "请求响应解析失败", (EntityCallback)callback);
      }
    }
    else if ("track".equals(serviceName))
    {
      try
      {
        TrackHandler.onResponse(requestId, decodeUnicodeEscapes(body));
      }
      catch (Exception e)
      {
        TrackHandler.onResponse(0, "请求响应解析失败");
      }
    }
  }

  static String decodeUnicodeEscapes(String text)
  {
    String result;
    if (TextUtils.isEmpty(text))
    {
      result = "";
    }
    else
    {
      StringBuilder decoded = new StringBuilder("");
      int length = text.length();
      // Example: the text a, backslash, u0041, b becomes "aAb". A backslash before any other
      // character keeps both characters, so an escaped backslash pair stops a following u from
      // being decoded.
      for (int j = 0; j < length; j++)
      {
        char c = text.charAt(j);
        // A lone backslash at the very end fails this test and is copied as it is.
        if ((c == '\\') && (j < length - 1))
        {
          j++;
          char next = text.charAt(j);
          // The bound guarantees four characters after the u; a shorter tail, such as a text
          // ending in backslash, u, 1, 2, is copied unchanged.
          if ((next == 'u') && (j <= length - 5))
          {
            String hex = text.substring(j + 1, j + 5);
            // The pattern needs exactly four characters and the substring has four, so find
            // succeeds only when all four are hex digits.
            if (HEX_PATTERN.matcher(hex).find())
            {
              int code = Integer.parseInt(hex, 16);
              decoded.append((char)code);
              j += 4;
              continue;
            }
            // Not hex: the backslash and u are kept, and scanning resumes at the character after
            // the u.
            decoded.append(c).append(next);
            continue;
          }
          decoded.append(c).append(next);
          continue;
        }
        decoded.append(c);
      }
      result = decoded.toString();
    }
    return result;
  }

  /**
   * Sends the request as the "entity" service, so the result reaches EntityHandler together with
   * this callback.
   */
  public static void requestEntity(Context context, String baseUrl, String method, int requestId, String query, EntityCallback callback)
  {
    sendRequest(context, "entity", baseUrl, method, requestId, query, callback);
  }
}
