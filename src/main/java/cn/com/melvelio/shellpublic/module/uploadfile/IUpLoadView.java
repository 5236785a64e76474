/*
 * View callback receiving the server object id and the uploaded file's local path.
 */
package cn.com.melvelio.shellpublic.module.uploadfile;

import cn.com.melvelio.shellpublic.module.base.IBaseMvpView;

public interface IUpLoadView extends IBaseMvpView {
    void upLoadSuccess(String objectId, String localUrl);
}
