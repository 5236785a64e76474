package cn.com.melvelio.shellpublic.module.onlinejob;

import cn.com.melvelio.shellpublic.module.base.IBaseMvpView;

/**
 * 描述：兼职-灵活用工-详情接口
 */

public interface IOnlineJobDetailView extends IBaseMvpView {
    void getDetail(OnlineJobDetailModel model);
    /**
     * Called with the id of the new take and the time left to submit it.
     */
    void takeSuccess(String takeId, long submitEndTimeCountDownMills);
}
