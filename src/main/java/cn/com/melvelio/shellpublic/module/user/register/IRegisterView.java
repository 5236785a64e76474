/*
 * View callbacks for registration, adding a success notification to the base MVP view.
 */
package cn.com.melvelio.shellpublic.module.user.register;

import cn.com.melvelio.shellpublic.module.base.IBaseMvpView;

public interface IRegisterView extends IBaseMvpView {

    void registerSuccess();

}
