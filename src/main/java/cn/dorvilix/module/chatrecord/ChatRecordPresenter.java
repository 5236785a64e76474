/*
 * Contract for requesting one page of chat history for a dialogue.
 */
package cn.dorvilix.module.chatrecord;

public interface ChatRecordPresenter {
    void getListBydialogule(int page,String dialoguleId);
}
