/*
 * Stateless static helpers: a fixed build tag, dp to pixel conversion, the OS release string,
 * two-decimal formatting, an MD5 hex digest, a focus-on-touch hook for WebViews, and a check for
 * any connected network.
 */
package com.dralelia.control.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.webkit.WebView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

public class CommonUtils {

    /**
     * 版本号加标识字串
     */
    public static final String getBuildTag() {
        // Returns a fixed suffix string; it is not read from the build.
        return ".170421";
    }

    /**
     * dp转像素
     */
    public static final int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive results to the nearest pixel: 3dp at density
        // 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 获取系统版本
     */
    public static final String getSystemVersion() {
        String strSysVer = Build.VERSION.RELEASE;
        if (strSysVer == null) {
            // A null release string comes back as empty, so callers never get null.
            strSysVer = "";
        }
        return strSysVer;
    }

    /**
     * 保留2位小数
     */
    public static String formatTwoDecimals(double num) {
        // Always gives at least one integer digit and exactly two decimals, e.g. 0.5 becomes
        // "0.50"; DecimalFormat rounds half-even by default.
        DecimalFormat dm = new DecimalFormat("#0.00");
        return dm.format(num);
    }

    /**
     * 加密
     */
    public static String md5(String text) {
        String hash = new String();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so the digest of non-ASCII text
            // depends on that charset.
            messageDigest.update(text.getBytes());
            byte[] digest = messageDigest.digest();
            StringBuffer hex = new StringBuffer("");
            for (int i = 0; i < digest.length; i++) {
                int intDigest = digest[i];
                // Maps a signed byte to 0..255, e.g. -1 becomes 255.
                if (intDigest < 0) {
                    intDigest = 256 + intDigest;
                }
                // Pads values below 16 with a zero, e.g. 10 becomes "0a", so the result is always
                // 32 lowercase hex characters; it stays empty if MD5 is unavailable.
                if (intDigest < 16) {
                    hex.append("0");
                }
                hex.append(Integer.toHexString(intDigest));
            }
            hash = hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hash;
    }

    // 为webview设置触摸时请求焦点的监听
    public static void requestFocusOnTouch(WebView view) {
        view.setOnTouchListener(new TouchFocusListener());
    }

    /**
     * 网络监测
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager != null) {
            // Returns true as soon as any listed network is CONNECTED, whatever its type.
            NetworkInfo[] mNetworkInfo = mConnectivityManager.getAllNetworkInfo();
            if (mNetworkInfo != null) {
                for (int i = 0; i < mNetworkInfo.length; i++) {
                    if (mNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
