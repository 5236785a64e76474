// Stand-in for KJFrame's HttpCallBack, written from this app's calls: the result callback of
// KJHttp.jsonPost, always called on the main thread.
package org.kymjs.kjframe.http;

import android.util.Log;

public abstract class HttpCallBack {

    /** The response body of a 2xx answer (may be null). */
    public abstract void onSuccess(String t);

    /**
     * An HTTP error (status code and message) or a transport error (-1 and the exception message).
     * Subclasses call super, so this is concrete: it logs the failure.
     */
    public void onFailure(int errorNo, String strMsg) {
        Log.w("KJHttp", "request failed: " + errorNo + " " + strMsg);
    }
}
