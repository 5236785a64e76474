/*
 * Declares a single action: submitting a typed sign code.
 */
package cn.com.melvelio.shellpublic.module.sign;

/***
 * 功能:签到
 */

public interface SignPresenter {
    void sign(String signCode);

}
