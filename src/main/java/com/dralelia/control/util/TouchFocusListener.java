/*
 * Touch listener that calls requestFocusFromTouch on the touched view on both ACTION_DOWN and
 * ACTION_UP and ignores every other action; CommonUtils.requestFocusOnTouch installs it on
 * WebViews.
 */
package com.dralelia.control.util;

import android.view.MotionEvent;
import android.view.View;

final class TouchFocusListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            //当触摸的时候请求焦点传递给触摸的webview
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                v.requestFocusFromTouch();
                break;
        }

        //没有消化点击事件，让webview自行处理
        return false;
    }
}

/*
 * 为webview设置请求焦点的touch listener
 */
