/*
 * Holds one page of help questions as received: the total page count and the entries of that page,
 * each an id with a title to show.
 */
package cn.com.melvelio.shellpublic.module.feedback;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the help list; page is the total page count.
 */
public class QuestionModel implements Serializable {

    //总页数
    private int page;
    /**
     * This stays null until set; no empty list is created here.
     */
    private List<QuestionItemModel> list;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<QuestionItemModel> getList() {
        return list;
    }

    public void setList(List<QuestionItemModel> list) {
        this.list = list;
    }

    /**
     * The class is static, so entries can be created without a QuestionModel instance, unlike
     * FBHistoryModel's items.
     */
    public static class QuestionItemModel implements Serializable {

        private String questionId;
        private String title;

        public String getQuestionId() {
            return questionId;
        }

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
