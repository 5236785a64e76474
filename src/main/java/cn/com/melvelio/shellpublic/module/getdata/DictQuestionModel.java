/*
 * Serializable holder for the question_type dictionary list, named after the dictType that
 * GetDataPresenterImpl.getQuestionData requests.
 */
package cn.com.melvelio.shellpublic.module.getdata;

import java.io.Serializable;
import java.util.List;

public class DictQuestionModel implements Serializable {
    private List<DictModel> question_type;

    public List<DictModel> getQuestion_type() {
        return question_type;
    }

    public void setQuestion_type(List<DictModel> question_type) {
        this.question_type = question_type;
    }
}
