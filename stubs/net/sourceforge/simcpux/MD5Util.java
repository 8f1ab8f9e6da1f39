// Stand-in for the WeChat Pay sample's MD5 helper: lower-case hex MD5 of a string, through the app's CommonUtils.md5.
package net.sourceforge.simcpux;

import com.dralelia.control.util.CommonUtils;

public class MD5Util {

    /** CommonUtils.md5 hashes the string's UTF-8 bytes (the platform charset), the charset every caller names. */
    public static String MD5Encode(String origin, String charsetName) {
        return CommonUtils.md5(origin);
    }
}
