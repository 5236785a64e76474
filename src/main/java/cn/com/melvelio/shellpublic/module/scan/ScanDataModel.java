package cn.com.melvelio.shellpublic.module.scan;

import java.io.Serializable;

/**
 * What the server did with a scanned code: module (e.g. "sign_in") and a message to show.
 */
public class ScanDataModel implements Serializable {

    private String module;
    private String message;

    /**
     * A string key: compare it with equals, e.g. "sign_in".equals(module), since == tests
     * identity.
     */
    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
