/*
 * init has an empty body, so calling it changes no state.
 */
package com.dralelia.control.util;

/** Told after a login; the screens read the session from the "user_id" preferences themselves. */
public class SessionManager {

    public static void init() {
    }
}
