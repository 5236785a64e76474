package cn.com.melvelio.shellpublic.module.onlinejob;

import cn.com.melvelio.shellpublic.module.base.IBaseMvpView;

/**
 * 描述：兼职-灵活用工-详情接口
 */

public interface IOnlineJobDetailView extends IBaseMvpView {
    void getDetail(OnlineJobDetailModel model);
    /**
     * robTime comes with the id of the task that was taken.
     */
    void takeSuccess(String id, long robTime);
}
