/*
 * View contract that is told whether a sign-in request succeeded or failed.
 */
package cn.com.melvelio.shellpublic.module.sign;

import cn.com.melvelio.shellpublic.module.base.IBaseMvpView;

/***
 * 功能:签到 M视图定义
 */

public interface ISignView extends IBaseMvpView {

   void signSuccess();
   void signFail();
}
