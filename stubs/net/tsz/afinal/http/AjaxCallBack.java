// Stand-in for Afinal's AjaxCallBack: the callback FinalHttp calls on the main thread.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

    /** Called on the caller's thread just before the request is sent. */
    public void onStart() {
    }

    /** Called with the response body, a String. */
    public void onSuccess(T t) {
    }

    /** Called when the request fails: errorNo is the HTTP status code, or 0 when no answer came. */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
