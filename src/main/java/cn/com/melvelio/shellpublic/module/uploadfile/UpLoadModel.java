package cn.com.melvelio.shellpublic.module.uploadfile;

import java.io.Serializable;

/**
 * Reply of a file upload: uri is the URL of the stored file.
 */
public class UpLoadModel implements Serializable {

    /**
     * Null when the reply carries no uri.
     */
    private String uri;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
