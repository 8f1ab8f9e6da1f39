/*
 * Adds nothing to AfinalRequestManager, so its GET and POST behaviour is exactly that class's.
 */
package com.dralelia.android.http;

import android.content.Context;

/** The app's default requester: the Afinal one as it is. */
public class DefaultRequester extends AfinalRequestManager {

    public DefaultRequester(Context context) {
        super(context);
    }
}
