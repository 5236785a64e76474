/*
 * Callbacks through which a presenter hands the info list a loaded page or a failure.
 */
package cn.com.melvelio.shellpublic.module.info;

import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.module.base.IBaseMvpView;

public interface IInfoView extends IBaseMvpView {
    void error();


    void getList(HttpEntity httpEntity);
}
