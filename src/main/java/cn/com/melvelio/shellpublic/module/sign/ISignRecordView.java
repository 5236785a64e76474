/*
 * View contract that receives the raw response of a sign record list request.
 */
package cn.com.melvelio.shellpublic.module.sign;

import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.module.base.IBaseMvpView;

/***
 * 功能:签到记录 M视图定义
 */

public interface ISignRecordView extends IBaseMvpView {

   void getList(HttpEntity httpEntity);
}
