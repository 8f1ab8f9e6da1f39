// Stand-in helper for the Afinal HTTP library: maps the app's *.example hosts to the server set in dralelia.server.
package net.tsz.afinal.http;

import java.util.Locale;

public final class HostMapper {

    private HostMapper() {
    }

    /**
     * Returns url with its scheme, host and port replaced by the base URL in the system property
     * "dralelia.server" when the host ends in ".example"; path and query are kept. Without that
     * property, or for any other host, url is returned unchanged.
     */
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
        String host = url.substring(start, end);
        host = host.substring(host.lastIndexOf('@') + 1);
        int colon = host.indexOf(':');
        if (colon >= 0) {
            host = host.substring(0, colon);
        }
        if (!host.toLowerCase(Locale.ROOT).endsWith(".example")) {
            return url;
        }
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + url.substring(end);
    }
}
