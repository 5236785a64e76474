// Stand-in for the YunTongXun IM SDK's OnChatReceiveListener, written from this app's calls
// (implemented by IMChattingHelper; method names are written exactly as the app overrides them).
package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import java.util.List;

public interface OnChatReceiveListener {

    void OnReceivedMessage(ECMessage msg);

    void OnReceiveGroupNoticeMessage(ECGroupNoticeMessage notice);

    void onOfflineMessageCount(int count);

    int onGetOfflineMessage();

    void onReceiveOfflineMessage(List<ECMessage> msgs);

    void onServicePersonVersion(int version);

    void onReceiveOfflineMessageCompletion();

    void onReceiveDeskMessage(ECMessage message);

    void onSoftVersion(String version, int sUpdateMode);

    void onReceiveMessageNotify(ECMessageNotify msg);
}
