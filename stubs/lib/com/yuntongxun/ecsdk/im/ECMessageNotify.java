// Stand-in for the YunTongXun IM SDK's ECMessageNotify, written from this app's calls
// (IMChattingHelper.onReceiveMessageNotify reads getNotifyType() and compares it with DELETE).
package com.yuntongxun.ecsdk.im;

public class ECMessageNotify {

    public enum NotifyType {
        DELETE
    }

    private final NotifyType notifyType;

    public ECMessageNotify(NotifyType notifyType) {
        this.notifyType = notifyType;
    }

    public NotifyType getNotifyType() {
        return notifyType;
    }
}
