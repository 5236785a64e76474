package cn.com.melvelio.shellpublic.module.main.home;

public interface BannerPresenter {

    void getBanner();
}
