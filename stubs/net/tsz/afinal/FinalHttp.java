// Stand-in for Afinal's FinalHttp: real HTTP GET/POST over HttpURLConnection, answers on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HostMapper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalHttp {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final int TIMEOUT_MS = 15000;

    public void get(String url, AjaxCallBack<? extends Object> callBack) {
        send("GET", url, null, callBack);
    }

    public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
        send("POST", url, params, callBack);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void send(final String method, final String url, final AjaxParams params,
                      final AjaxCallBack callBack) {
        if (callBack != null) {
            callBack.onStart();
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int code = 0;
                Throwable error;
                String message;
                try {
                    // Unlike Afinal's FinalHttp, which sends to the URL as given, this stub first
                    // passes it through HostMapper.map, so a host ending in ".example" is sent to
                    // the server named in the "dralelia.server" system property instead.
                    HttpURLConnection conn = (HttpURLConnection) new URL(HostMapper.map(url)).openConnection();
                    try {
                        conn.setConnectTimeout(TIMEOUT_MS);
                        conn.setReadTimeout(TIMEOUT_MS);
                        conn.setRequestMethod(method);
                        if (params != null) {
                            writeBody(conn, params);
                        }
                        code = conn.getResponseCode();
                        if (code >= 200 && code < 300) {
                            final String body = readBody(conn);
                            deliver(callBack, new Runnable() {
                                @Override
                                public void run() {
                                    callBack.onSuccess(body);
                                }
                            });
                            return;
                        }
                        message = conn.getResponseMessage();
                        error = new IOException("HTTP " + code + " " + message);
                    } finally {
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    error = e;
                    message = e.getMessage();
                }
                final Throwable t = error;
                final int errorNo = code;
                final String strMsg = message;
                deliver(callBack, new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(t, errorNo, strMsg);
                    }
                });
            }
        });
    }

    private static void deliver(AjaxCallBack<?> cb, Runnable r) {
        if (cb != null) {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    private static void writeBody(HttpURLConnection conn, AjaxParams params) throws IOException {
        conn.setDoOutput(true);
        if (params.fileParams().isEmpty()) {
            byte[] body = params.getParamString().getBytes("UTF-8");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setFixedLengthStreamingMode(body.length);
            conn.getOutputStream().write(body);
            conn.getOutputStream().close();
            return;
        }
        String boundary = "----afinal" + Long.toHexString(System.nanoTime());
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        for (Map.Entry<String, String> e : params.textParams().entrySet()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
            out.write(e.getValue().getBytes("UTF-8"));
            out.write("\r\n".getBytes("UTF-8"));
        }
        byte[] buf = new byte[8192];
        for (Map.Entry<String, File> e : params.fileParams().entrySet()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"; filename=\"" + e.getValue().getName()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(e.getValue());
            try {
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
    }

    private static String readBody(HttpURLConnection conn) throws IOException {
        String charset = "UTF-8";
        String type = conn.getContentType();
        if (type != null) {
            int i = type.toLowerCase().indexOf("charset=");
            if (i >= 0) {
                charset = type.substring(i + 8).split(";")[0].trim().replace("\"", "");
            }
        }
        InputStream in = conn.getInputStream();
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            return bytes.toString(charset);
        } finally {
            in.close();
        }
    }
}
