/*
 * Serializable holder for the work_time dictionary list, named after the dictType that
 * GetDataPresenterImpl.getJobTime requests.
 */
package cn.com.melvelio.shellpublic.module.getdata;

import java.io.Serializable;
import java.util.List;

public class DictTimeModel implements Serializable {

    private List<DictModel> work_time;

    public List<DictModel> getWork_time() {
        return work_time;
    }

    public void setWork_time(List<DictModel> work_time) {
        this.work_time = work_time;
    }
}
