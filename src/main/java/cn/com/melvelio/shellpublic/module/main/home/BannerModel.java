/*
 * Holds the home page banner list as received; each entry has a picture address, a type and a URL.
 */
package cn.com.melvelio.shellpublic.module.main.home;

import java.io.Serializable;
import java.util.List;

/**
 * Banner entries of the home page.
 */
public class BannerModel implements Serializable {

    /**
     * This stays null until set; no empty list is created here.
     */
    private List<BannerItemModel> list;

    public List<BannerItemModel> getList() {
        return list;
    }

    public void setList(List<BannerItemModel> list) {
        this.list = list;
    }

    /**
     * menuType and url are only stored here; nothing in this class acts on the "view" type.
     */
    public static class BannerItemModel implements Serializable {

        //图片地址
        private String menuIcon;
        //"view": 点击打开url
        private String menuType;
        private String url;

        public String getMenuIcon() {
            return menuIcon;
        }

        public void setMenuIcon(String menuIcon) {
            this.menuIcon = menuIcon;
        }

        public String getMenuType() {
            return menuType;
        }

        public void setMenuType(String menuType) {
            this.menuType = menuType;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
