/*
 * View callback reporting upload success with object id and local path, or failure by local path.
 */
package cn.com.melvelio.shellpublic.module.uploadfile;

import cn.com.melvelio.shellpublic.module.base.IBaseMvpView;

public interface IUpLoadView2 extends IBaseMvpView{
    void upLoadSuccess(String objectId, String localUrl);
    void upLoadFail(String localUrl);
}
