/*
 * View callbacks for the chat record screen, adding delivery of the raw chat-record response to
 * the base MVP view.
 */
package cn.dorvilix.module.chatrecord;

import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.module.base.IBaseMvpView;

public interface IChatRecordView extends IBaseMvpView {
    void getChatRecord(HttpEntity httpEntity);
}
