package com.dralelia.android.pay;

/** Held by the pay screen for its payment calls; they go through PayBaseActivity. */
public class PayHelper {
}
