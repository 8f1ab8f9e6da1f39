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

/**
 * A one-shot request. ResponseHandler.sendRequest sets every field before start(). run reports
 * exactly once, either as a failure with code 0 or through ResponseHandler.handleResponse.
 */
final class HttpRequestThread extends Thread
{
  String baseUrl;
  Object callback;
  String method;
  String params;
  int requestId;
  String serviceName;

  /**
   * GET carries params in the query string, and POST sends them as the body. Any other method
   * gives null, which run reports as failure.
   */
  private URL buildUrl()
  {
    URL localURL;
    try
    {
      if ("GET".equals(this.method))
      {
        localURL = new URL(this.baseUrl + "?" + this.params);
      }
      else if ("POST".equals(this.method))
      {
        localURL = new URL(this.baseUrl);
      }
      else
      {
        localURL = null;
      }
    }
    catch (MalformedURLException localMalformedURLException)
    {
      GeofenceHandler.logError("creates a new URL instance failed");
      localURL = null;
    }
    return localURL;
  }

  private boolean initConnection(HttpURLConnection paramHttpURLConnection)
  {
    boolean bool;
    try
    {
      paramHttpURLConnection.setRequestMethod(this.method);
      // Ten seconds to connect and fifteen seconds to read.
      paramHttpURLConnection.setConnectTimeout(10000);
      paramHttpURLConnection.setReadTimeout(15000);
      bool = true;
    }
    catch (IOException localIOException)
    {
      GeofenceHandler.logError("init HttpURLConnection  failed");
      bool = false;
    }
    return bool;
  }

  private String readResponse(HttpURLConnection paramHttpURLConnection)
  {
    String str1 = null;
    InputStream localInputStream = null;
    try
    {
      if ((paramHttpURLConnection instanceof HttpURLConnection))
      {
        if ("GET".equals(this.method))
        {
          // A non-200 GET leaves the stream null. readStream then returns null, which run reports
          // as failure.
          if (paramHttpURLConnection.getResponseCode() == 200)
            localInputStream = paramHttpURLConnection.getInputStream();
          else
            localInputStream = null;
        }
        else if ("POST".equals(this.method))
        {
          // The body is params in the platform default charset. getInputStream throws on an error
          // status; that ends here with a null result.
          paramHttpURLConnection.setDoOutput(true);
          OutputStream localOutputStream = paramHttpURLConnection.getOutputStream();
          localOutputStream.write(this.params.getBytes());
          localOutputStream.flush();
          localOutputStream.close();
          localInputStream = paramHttpURLConnection.getInputStream();
        }
        else
        {
          localInputStream = null;
        }
      }
      else if ((paramHttpURLConnection instanceof HttpsURLConnection))
      {
        if ("POST".equals(this.method))
        {
          byte[] arrayOfByte = this.params.getBytes();
          paramHttpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
          paramHttpURLConnection.setRequestProperty("Content-Length", String.valueOf(arrayOfByte.length));
          paramHttpURLConnection.setRequestMethod(this.method);
          paramHttpURLConnection.setDoOutput(true);
          paramHttpURLConnection.setDoInput(true);
          OutputStream localOutputStream2 = paramHttpURLConnection.getOutputStream();
          localOutputStream2.write(arrayOfByte);
          localOutputStream2.flush();
          localOutputStream2.close();
          localInputStream = paramHttpURLConnection.getInputStream();
        }
        else if ("GET".equals(this.method))
        {
          paramHttpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
          paramHttpURLConnection.setRequestMethod(this.method);
          if (paramHttpURLConnection.getResponseCode() == 200)
            localInputStream = paramHttpURLConnection.getInputStream();
          else
            localInputStream = null;
        }
        else
        {
          localInputStream = null;
        }
      }
      else
      {
        localInputStream = null;
      }
      str1 = ResponseHandler.readStream(localInputStream);
    }
    catch (Exception localException)
    {
      // Any exception leaves str1 null, which run turns into the failure report.
      GeofenceHandler.logError("parse https or http response failed");
    }
    finally
    {
      if (localInputStream != null)
      {
        try
        {
          localInputStream.close();
        }
        catch (IOException localIOException)
        {
        }
      }
    }
    return str1;
  }

  @Override
  public final void run()
  {
    String str = null;
    try
    {
      // Equal to the default means HTTPS. Otherwise plain HTTP is used only when
      // defaultProtocolType is 0, and in any other case str stays null and failure is reported.
      if (ResponseHandler.protocolType == ResponseHandler.defaultProtocolType)
      {
        SSLContext localSSLContext = SSLContext.getInstance("TLS");
        // default trust managers, so server certificates are verified
        localSSLContext.init(null, null, new SecureRandom());
        // This replaces the process-wide default factory for every HttpsURLConnection, not only
        // this one.
        HttpsURLConnection.setDefaultSSLSocketFactory(localSSLContext.getSocketFactory());
        int protocol = ResponseHandler.protocolType;
        URL localURL = buildUrl();
        if (localURL != null)
        {
          // A non-https baseUrl makes this cast throw. The catch below handles it and failure is
          // reported.
          HttpsURLConnection localHttpsURLConnection = (HttpsURLConnection)localURL.openConnection();
          localHttpsURLConnection.setSSLSocketFactory(localSSLContext.getSocketFactory());
          if (initConnection(localHttpsURLConnection))
            str = readResponse(localHttpsURLConnection);
          else
            str = null;
        }
        else
        {
          str = null;
        }
      }
      else if (ResponseHandler.defaultProtocolType == 0)
      {
        URL localURL = buildUrl();
        if (localURL != null)
        {
          HttpURLConnection localHttpURLConnection = (HttpURLConnection)localURL.openConnection();
          if (initConnection(localHttpURLConnection))
            str = readResponse(localHttpURLConnection);
        }
      }
    }
    catch (Exception localException)
    {
      GeofenceHandler.logError("open https or http connection failed");
    }
    if (str == null)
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
      ResponseHandler.handleResponse(str, this.serviceName, this.requestId, this.callback);
    }
  }
}
