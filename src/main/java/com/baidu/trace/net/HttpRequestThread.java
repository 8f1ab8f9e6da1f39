/*
 * Runs one HTTP or HTTPS request on its own thread and hands the result to a handler chosen by
 * service name. The caller fills the package-private fields and then calls start. run picks the
 * transport from the static fields of ResponseHandler, builds the URL, applies timeouts and reads
 * the whole body through readResponse. For GET the params go into the query string, and for POST
 * into the request body. A null body from any step becomes a failure callback; any other body goes
 * to ResponseHandler.handleResponse, both on this thread.
 */
package com.baidu.trace.net;

import com.baidu.trace.EntityCallback;
import com.baidu.trace.EntityHandler;
import com.baidu.trace.GeofenceHandler;
import com.baidu.trace.TrackHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

final class HttpRequestThread extends Thread
{
  String baseUrl;
  /**
   * Passed through untouched; for the "entity" service it must be an EntityCallback, because it is
   * cast to one.
   */
  Object callback;
  /**
   * Compared case-sensitively with "GET" and "POST"; any other value yields no URL, and the
   * request is reported as a failure.
   */
  String method;
  String params;
  int requestId;
  String serviceName;

  private URL buildUrl()
  {
    URL url;
    try
    {
      if ("GET".equals(this.method))
      {
        // The params are appended as given, with no encoding, after a "?" that separates them from
        // baseUrl.
        url = new URL(this.baseUrl + "?" + this.params);
      }
      else if ("POST".equals(this.method))
      {
        url = new URL(this.baseUrl);
      }
      else
      {
        url = null;
      }
    }
    catch (MalformedURLException localMalformedURLException)
    {
      GeofenceHandler.logError("creates a new URL instance failed");
      url = null;
    }
    return url;
  }

  private boolean initConnection(HttpURLConnection connection)
  {
    boolean bool;
    try
    {
      connection.setRequestMethod(this.method);
      // Allows 10 s to connect and 15 s between reads; a request that exceeds either throws inside
      // readResponse and ends up reported as a failure.
      connection.setConnectTimeout(10000);
      connection.setReadTimeout(15000);
      bool = true;
    }
    catch (IOException localIOException)
    {
      GeofenceHandler.logError("init HttpURLConnection  failed");
      bool = false;
    }
    return bool;
  }

  private String readResponse(HttpURLConnection connection)
  {
    String response = null;
    InputStream in = null;
    try
    {
      if ((connection instanceof HttpURLConnection))
      {
        if ("GET".equals(this.method))
        {
          // A non-200 GET leaves the stream null. readStream then returns null, which run reports
          // as failure.
          if (connection.getResponseCode() == 200)
            in = connection.getInputStream();
          else
            in = null;
        }
        else if ("POST".equals(this.method))
        {
          // Output must be enabled before getOutputStream. The body is encoded with the platform
          // default charset, and getInputStream afterwards completes the request and waits for the
          // reply.
          connection.setDoOutput(true);
          OutputStream out = connection.getOutputStream();
          out.write(this.params.getBytes());
          out.flush();
          out.close();
          in = connection.getInputStream();
        }
        else
        {
          in = null;
        }
      }
      else if ((connection instanceof HttpsURLConnection))
      {
        if ("POST".equals(this.method))
        {
          byte[] body = this.params.getBytes();
          connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
          connection.setRequestProperty("Content-Length", String.valueOf(body.length));
          connection.setRequestMethod(this.method);
          connection.setDoOutput(true);
          connection.setDoInput(true);
          OutputStream out = connection.getOutputStream();
          out.write(body);
          out.flush();
          out.close();
          in = connection.getInputStream();
        }
        else if ("GET".equals(this.method))
        {
          connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
          connection.setRequestMethod(this.method);
          if (connection.getResponseCode() == 200)
            in = connection.getInputStream();
          else
            in = null;
        }
        else
        {
          in = null;
        }
      }
      else
      {
        in = null;
      }
      response = ResponseHandler.readStream(in);
    }
    catch (Exception localException)
    {
      // Any exception leaves response null, which run turns into the failure report.
      GeofenceHandler.logError("parse https or http response failed");
    }
    finally
    {
      // The stream is closed here even when reading failed, and errors from close are ignored.
      if (in != null)
      {
        try
        {
          in.close();
        }
        catch (IOException localIOException)
        {
        }
      }
    }
    return response;
  }

  @Override
  public final void run()
  {
    String response = null;
    try
    {
      // Equal to the default means HTTPS. Otherwise plain HTTP is used only when
      // defaultProtocolType is 0, and in any other case response stays null and failure is reported.
      if (ResponseHandler.protocolType == ResponseHandler.defaultProtocolType)
      {
        // A new TLS context is created for every request.
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // default trust managers, so server certificates are verified
        sslContext.init(null, null, new SecureRandom());
        // Installing the factory as the process-wide default also affects every HttpsURLConnection
        // opened later in the app, not only this one.
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        URL url = buildUrl();
        if (url != null)
        {
          // In HTTPS mode baseUrl must use the https scheme: for an http URL this cast throws
          // ClassCastException, which the catch below turns into a failure report.
          HttpsURLConnection connection = (HttpsURLConnection)url.openConnection();
          connection.setSSLSocketFactory(sslContext.getSocketFactory());
          if (initConnection(connection))
            response = readResponse(connection);
          else
            response = null;
        }
        else
        {
          response = null;
        }
      }
      else if (ResponseHandler.defaultProtocolType == 0)
      {
        URL url = buildUrl();
        if (url != null)
        {
          // An https URL also passes this cast, since HttpsURLConnection extends
          // HttpURLConnection.
          HttpURLConnection connection = (HttpURLConnection)url.openConnection();
          if (initConnection(connection))
            response = readResponse(connection);
        }
      }
    }
    catch (Exception localException)
    {
      GeofenceHandler.logError("open https or http connection failed");
    }
    // Failures go out with request id 0 and a fixed message; a service name other than the three
    // below gets no callback at all.
    if (response == null)
    {
      if ("geofence".equals(this.serviceName))
        GeofenceHandler.onResponse(0, "请求失败");
      else if ("entity".equals(this.serviceName))
        EntityHandler.onResponse(0, "请求失败", (EntityCallback)this.callback);
      else if ("track".equals(this.serviceName))
        TrackHandler.onResponse(0, "请求失败");
    }
    else
    {
      // Any non-null body counts as success here, even an empty one, and the service handler is
      // left to interpret it.
      ResponseHandler.handleResponse(response, this.serviceName, this.requestId, this.callback);
    }
  }
}
