/*
 * Presenter contract: load the saved preferences, and save an edited model.
 */
package cn.com.melvelio.shellpublic.module.myset;

public interface MySetPresenter {

    //获取个人爱好
    void getUserFavorite();

    //保存个人爱好
    void saveFavorite(MySetModel model);
}
