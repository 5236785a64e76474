package cn.com.melvelio.shellpublic.module.main.message;

import cn.com.melvelio.shellpublic.module.base.IBaseMvpView;

/**
 * View of the unread-notice request; the notices themselves arrive through the notice table and
 * the UpdateDialogue / UpdateUnreadMsg events.
 */
public interface IMessageView extends IBaseMvpView {
    /**
     * Called after a successful fetch of unread notices. It carries no data, because the notices
     * arrive through the notice table and the events.
     */
    void getUnreadList();

    /**
     * Called after a failed fetch, once the message has been shown.
     */
    void error();
}
