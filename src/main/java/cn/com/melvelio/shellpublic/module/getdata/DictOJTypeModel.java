/*
 * Serializable holder for the onlinetask_type dictionary list, named after the dictType requested
 * by GetDataPresenterImpl.getOnlineJobType.
 */
package cn.com.melvelio.shellpublic.module.getdata;

import java.io.Serializable;
import java.util.List;

public class DictOJTypeModel implements Serializable {
    private List<DictModel> onlinetask_type;

    public List<DictModel> getOnlinetask_type() {
        return onlinetask_type;
    }

    public void setOnlinetask_type(List<DictModel> onlinetask_type) {
        this.onlinetask_type = onlinetask_type;
    }
}
