/*
 * Implements HostnameVerifier by returning true for every host name and session, so the host-name
 * check never fails a connection that uses it.
 */
package com.dralelia.android.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/** Accepts any host name. */
public class LenientHostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return true;
    }
}
