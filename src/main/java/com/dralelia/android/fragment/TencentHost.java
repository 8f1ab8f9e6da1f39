/*
 * Has one method, so a caller can fetch the listener without knowing the host's type.
 */
package com.dralelia.android.fragment;

import com.tencent.tauth.IUiListener;

/** A screen that shares to QQ and hands QQ's answers to this listener. */
public interface TencentHost {

    IUiListener getTencentListener();
}
