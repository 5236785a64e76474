package cn.dorvilix.module.sendmessage;

import cn.com.melvelio.shellpublic.module.base.IBaseMvpView;
import cn.dorvilix.module.chatrecord.ChatItemModel;

/**
 * Result of sending one chat message; the item handed back is the one passed to sendMessage.
 */
public interface ISendMessageView extends IBaseMvpView {
    /**
     * Receives the very object given to sendMessage, so the view can find its row by reference.
     */
    void success(ChatItemModel returnItem);

    /**
     * Also called when building the request throws, before anything is sent.
     */
    void fail(ChatItemModel returnItem);
}
