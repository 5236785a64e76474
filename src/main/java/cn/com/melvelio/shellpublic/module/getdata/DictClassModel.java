/*
 * Serializable holder for the work_class dictionary list, the dictType that
 * GetDataPresenterImpl.getJobClass requests.
 */
package cn.com.melvelio.shellpublic.module.getdata;

import java.io.Serializable;
import java.util.List;

public class DictClassModel implements Serializable {
    private List<DictModel> work_class;

    public List<DictModel> getWork_class() {
        return work_class;
    }

    public void setWork_class(List<DictModel> work_class) {
        this.work_class = work_class;
    }
}
