/*
 * View callback that receives a wallet list response as the raw HttpEntity.
 */
package cn.com.melvelio.shellpublic.module.wallet;

import cn.com.melvelio.shellpublic.http.HttpEntity;
import cn.com.melvelio.shellpublic.module.base.IBaseMvpView;

public interface IWalletListView extends IBaseMvpView {

    void getList(HttpEntity httpEntity);
}
