/*
 * Serializable holder for the balance_type dictionary list, named after the dictType that
 * GetDataPresenterImpl.getPayType requests.
 */
package cn.com.melvelio.shellpublic.module.getdata;

import java.io.Serializable;
import java.util.List;

public class DictPayTypeModel implements Serializable {
    private List<DictModel> balance_type;

    public List<DictModel> getBalance_type() {
        return balance_type;
    }

    public void setBalance_type(List<DictModel> balance_type) {
        this.balance_type = balance_type;
    }
}
