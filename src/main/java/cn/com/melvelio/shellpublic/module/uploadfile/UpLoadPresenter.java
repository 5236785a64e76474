/*
 * Upload contract with three variants, each sending a file under a key; the middle one takes its
 * file from a chat item.
 */
package cn.com.melvelio.shellpublic.module.uploadfile;

import cn.dorvilix.module.chatrecord.ChatItemModel;

import java.io.File;

public interface UpLoadPresenter {
    void upLoad(File file, String key);
    void upLoad1(ChatItemModel chatItemModel, String key);
    void upLoad2(File file, String key);
}
