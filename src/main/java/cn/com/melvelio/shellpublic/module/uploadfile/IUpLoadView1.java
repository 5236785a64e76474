/*
 * View callback for chat item uploads: success returns the server object id with the same chat
 * item, and failure returns the item.
 */
package cn.com.melvelio.shellpublic.module.uploadfile;

import cn.com.melvelio.shellpublic.module.base.IBaseMvpView;
import cn.dorvilix.module.chatrecord.ChatItemModel;

public interface IUpLoadView1 extends IBaseMvpView{
    void upLoadSuccess(String objectId, ChatItemModel chatItemModel);
    void upLoadFail(ChatItemModel chatItemModel);
}
