/*
 * Callbacks for a banner request: the raw response on success, or a failure with no details.
 */
package cn.com.melvelio.shellpublic.module.main.home;

import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.module.base.IBaseMvpView;

public interface IBannerView extends IBaseMvpView {
    void getBanner(HttpEntity httpEntity);
    void getBannerFail();
}
