/*
 * Serializable carrier for the user's preferences. The preference screen reads each of the four
 * choice strings as a '|'-separated list of codes and carries id along without setting it.
 */
package cn.com.melvelio.shellpublic.module.myset;

import java.io.Serializable;

public class MySetModel implements Serializable {

    private String id;
    private String partJobType;//兼职类型
    private String partTimeType;//兼职工作时间
    /**
     * Zone codes of chosen districts, or an empty string when the city-wide entry was chosen.
     */
    private String workArea;//城市
    private String workTime;//工作时间段

    public String getPartJobType() {
        return partJobType;
    }

    public void setPartJobType(String partJobType) {
        this.partJobType = partJobType;
    }

    public String getPartTimeType() {
        return partTimeType;
    }

    public void setPartTimeType(String partTimeType) {
        this.partTimeType = partTimeType;
    }

    public String getWorkArea() {
        return workArea;
    }

    public void setWorkArea(String workArea) {
        this.workArea = workArea;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }
}
