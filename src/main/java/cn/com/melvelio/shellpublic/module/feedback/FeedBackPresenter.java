/*
 * Submits new feedback entries, or text and picture follow-ups to an existing feedback id.
 */
package cn.com.melvelio.shellpublic.module.feedback;

import java.util.List;

public interface FeedBackPresenter {

    void saveFeedback(String content, String mold, String type, List<String> pictures);

    void saveFeedbackStr(String feedbackId, String content);

    void saveFeedbackPic(String feedbackId, String picUrl);

}
