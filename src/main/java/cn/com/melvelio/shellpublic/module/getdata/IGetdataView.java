/*
 * Receives the raw response of each dictionary request from GetDataPresenterImpl, leaving the
 * parsing to the implementer.
 */
package cn.com.melvelio.shellpublic.module.getdata;

import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.module.base.IBaseMvpView;

public interface IGetdataView extends IBaseMvpView {
    void getDict(HttpEntity httpEntity);
}
