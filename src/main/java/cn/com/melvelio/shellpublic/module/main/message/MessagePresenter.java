package cn.com.melvelio.shellpublic.module.main.message;

import java.util.List;

/**
 * System notices of the message tab.
 */
public interface MessagePresenter {
    /**
     * 获取未读通知
     */
    void getUnreadList();

    /**
     * 通知设为已读
     *
     * @param msgType DialogueModel.TYPE_SYS or TYPE_JOB
     * @param ids     ids of the notices read
     */
    void readNotice(int msgType, List<String> ids);
}
