/*
 * Callback that receives the raw response of the home news request.
 */
package cn.com.melvelio.shellpublic.module.main.home;

import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.module.base.IBaseMvpView;

public interface IHomeInfoView extends IBaseMvpView {
    void getHomeList(HttpEntity httpEntity);
}
