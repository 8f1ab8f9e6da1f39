// Stand-in helper for the Afinal HTTP library: maps the app's *.example hosts to the server set in dralelia.server.
package net.tsz.afinal.http;

import java.util.Locale;

public final class HostMapper {

    private HostMapper() {
    }

    /** url with scheme, host and port replaced by "dralelia.server" when its host ends in ".example"; else url. */
    public static String map(String url) {
        String base = System.getProperty("dralelia.server");
        if (url == null || base == null || base.isEmpty()) {
            return url;
        }
        int start = url.indexOf("://");
        if (start < 0) {
            return url;
        }
        start += 3;
        int end = start;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        if (!url.substring(start, end).toLowerCase(Locale.ROOT).endsWith(".example")) {
            return url;
        }
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + url.substring(end);
    }
}
