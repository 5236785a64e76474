/*
 * Serializable bean carrying what to share: title, content, link, an optional image URL, a name
 * and a fallback drawable id. Only accessors are present, and no rule between the fields is
 * enforced here.
 */
package cn.com.melvelio.shellpublic.module.share;

import java.io.Serializable;

/**
 * What to share: icon is an image URL; without it the drawable resID is used.
 */
public class ShareInfoModel implements Serializable {

    private String title;
    private String content;
    private String url;
    private String icon;
    private String name;
    /**
     * This field stays 0 when never set. Since 0 is never a valid Android resource id, a model
     * with neither icon nor resID carries no usable image.
     */
    private int resID;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Read this only when icon is absent, following the rule stated on the class.
     */
    public int getResID() {
        return resID;
    }

    public void setResID(int resID) {
        this.resID = resID;
    }
}
