/*
 * View callbacks: receive the saved preferences, then confirm a finished save.
 */
package cn.com.melvelio.shellpublic.module.myset;

import cn.com.melvelio.shellpublic.module.base.IBaseMvpView;

public interface IMySetView extends IBaseMvpView {
    void getUserFavorite(MySetModel model);

    void saveSuccess();
}
