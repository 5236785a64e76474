/*
 * View for first-time pay password setup, told when saving succeeds.
 */
package cn.com.melvelio.shellpublic.module.wallet.paypsdfirst;

import cn.com.melvelio.shellpublic.module.base.IBaseMvpView;

public interface IPayPsdFirstView extends IBaseMvpView{

    void saveSuccess();

}
