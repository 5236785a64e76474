/*
 * Row actions that the adapter forwards to its handler, using ids taken from the tapped job item.
 */
package cn.com.melvelio.shellpublic.module.myJob;

public interface MyJobAction {
    //联系商家
    void contact(String adminUserId);

    //取消报名
    void cancel(String rId);

    //删除工作
    void delete(String rId);

    //重新报名
    void resign(String jobId,String jobName);

    //签到
    void sign(String rId);

    //签到记录
    void signRecord(String jobId);
}
