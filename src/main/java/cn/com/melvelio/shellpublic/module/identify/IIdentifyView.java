/*
 * View side of identity submission: told on success and handed the raw identity response.
 */
package cn.com.melvelio.shellpublic.module.identify;

import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.module.base.IBaseMvpView;

public interface IIdentifyView extends IBaseMvpView {
    void identifySuccess();

    void getIdentify(HttpEntity httpEntity);
}
