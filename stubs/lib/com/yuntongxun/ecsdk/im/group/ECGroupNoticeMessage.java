// Stand-in for the YunTongXun IM SDK's ECGroupNoticeMessage, written from this app's calls: it is
// only the parameter type of OnChatReceiveListener.OnReceiveGroupNoticeMessage. The app has no
// groups, so the stand-in never delivers one.
package com.yuntongxun.ecsdk.im.group;

public class ECGroupNoticeMessage {
}
