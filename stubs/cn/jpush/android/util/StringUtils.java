// Stand-in for JPush's string helper.
package cn.jpush.android.util;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
