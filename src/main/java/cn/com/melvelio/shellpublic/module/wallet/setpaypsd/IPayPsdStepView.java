/*
 * Lets a step fragment move the wizard host to a step index and read the password entered in step
 * one.
 */
package cn.com.melvelio.shellpublic.module.wallet.setpaypsd;

import cn.com.melvelio.shellpublic.module.base.IBaseMvpView;

public interface IPayPsdStepView extends IBaseMvpView {

    void step(int index);

    String getPsd();
}
