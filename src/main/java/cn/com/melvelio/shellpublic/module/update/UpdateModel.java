/*
 * Carries the update-check response that UpdatePresenterImpl parses and UpdateUtil shows in its
 * dialog.
 */
package cn.com.melvelio.shellpublic.module.update;

import java.io.Serializable;

public class UpdateModel implements Serializable {

    /**
     * Newest version, shown in the dialog with a "v" prefix.
     */
    private String lastVersion;

    /**
     * When true, the dialog shows its close icon; when false, the icon is hidden.
     */
    private boolean curVerEnable;

    /**
     * UpdatePresenterImpl shows the dialog only when this is true.
     */
    private boolean needConfirm;

    /**
     * Release notes put into the dialog body as given.
     */
    private String publicDescription;

    private String currentVersion;

    /**
     * Download address passed to UpdateService; null or empty means the update button only
     * dismisses the dialog.
     */
    private String url;


    public String getLastVersion() {
        return lastVersion;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }

    public boolean isCurVerEnable() {
        return curVerEnable;
    }

    public void setCurVerEnable(boolean curVerEnable) {
        this.curVerEnable = curVerEnable;
    }

    public boolean isNeedConfirm() {
        return needConfirm;
    }

    public void setNeedConfirm(boolean needConfirm) {
        this.needConfirm = needConfirm;
    }

    public String getPublicDescription() {
        return publicDescription;
    }

    public void setPublicDescription(String publicDescription) {
        this.publicDescription = publicDescription;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
