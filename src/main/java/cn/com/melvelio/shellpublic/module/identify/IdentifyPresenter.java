/*
 * Contract for submitting identity data and fetching stored identity data.
 */
package cn.com.melvelio.shellpublic.module.identify;

import java.util.List;

public interface IdentifyPresenter {
    void identify(String realName, String idCard, List<String> pictures);

    void getIdentify();
}
