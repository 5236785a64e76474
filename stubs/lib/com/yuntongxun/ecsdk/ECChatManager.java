// Stand-in for the YunTongXun IM SDK's ECChatManager, written from this app's calls
// (SDKCoreHelper, IMChattingHelper). Messages of the stand-in carry no remote media, so a
// download request completes at once (code 200) with the message itself, on the main thread.
package com.yuntongxun.ecsdk;

import android.os.Handler;
import android.os.Looper;

public class ECChatManager {

    public interface OnSetPersonInfoListener {
        void onSetPersonInfoComplete(ECError error, int version);
    }

    public interface OnSendMessageListener {
        void onSendMessageComplete(ECError error, ECMessage message);

        void onProgress(String msgId, int totalByte, int progressByte);
    }

    public interface OnDownloadMessageListener {
        void onDownloadMessageComplete(ECError error, ECMessage message);

        void onProgress(String msgId, int totalByte, int progressByte);
    }

    ECChatManager() {
    }

    public void downloadThumbnailMessage(ECMessage message, OnDownloadMessageListener listener) {
        complete(message, listener);
    }

    public void downloadMediaMessage(ECMessage message, OnDownloadMessageListener listener) {
        complete(message, listener);
    }

    private void complete(final ECMessage message, final OnDownloadMessageListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadMessageComplete(new ECError(ECDevice.CODE_SUCCESS), message);
            }
        });
    }
}
