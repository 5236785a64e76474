package cn.com.melvelio.shellpublic.view.joboption;

import java.io.Serializable;

/**
 * One job_type dictionary entry: label is shown, value is sent to the server.
 */
public class JobTypeModel implements Serializable {

    /**
     * An entry whose value is null is left out of JobTypeDialog's grid.
     */
    private String label;
    private String value;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
