package cn.com.melvelio.shellpublic.view.joboption;

import java.io.Serializable;

/**
 * One sort option of the job list: id is sent as "sort", label is shown.
 */
public class JobSortModel implements Serializable {

    /**
     * Set once in the constructor. JobSortDialog ticks by id equality, so rows sharing an id tick
     * together.
     */
    private String id;
    private String label;

    public JobSortModel(String id, String label) {
        this.id = id;
        this.label = label;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }
}
