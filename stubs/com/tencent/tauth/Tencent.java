// Stand-in for the QQ Connect SDK entry point: QQ is not here, so no QQ sign-in or share ever answers.
package com.tencent.tauth;

import android.content.Intent;

public class Tencent {

    /** Hands an activity result to listener when it came from QQ; none does here, so false. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
