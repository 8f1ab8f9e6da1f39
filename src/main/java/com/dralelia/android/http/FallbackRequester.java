/*
 * Subclass of AfinalRequestManager with no overrides. Each instance holds its own FinalHttp,
 * separate from the default requester's.
 */
package com.dralelia.android.http;

import android.content.Context;

/** The requester BaseActivity keeps beside its default one: the Afinal one as it is. */
public class FallbackRequester extends AfinalRequestManager {

    public FallbackRequester(Context context) {
        super(context);
    }
}
