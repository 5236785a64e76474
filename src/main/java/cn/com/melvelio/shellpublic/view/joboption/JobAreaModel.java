package cn.com.melvelio.shellpublic.view.joboption;

import java.io.Serializable;
import java.util.List;

/**
 * A node of the area tree: province, its cities in nextArray, their districts in nextArray.
 * A district code containing "*" stands for the whole city.
 */
public class JobAreaModel implements Serializable {

    /**
     * The code is what JobCityDialog passes on as the chip's value; the name is only shown.
     */
    private String zoneCode;
    private String zoneName;
    //下级区域
    private List<JobAreaModel> nextArray;

    public String getZoneCode() {
        return zoneCode;
    }

    public void setZoneCode(String zoneCode) {
        this.zoneCode = zoneCode;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public List<JobAreaModel> getNextArray() {
        return nextArray;
    }

    public void setNextArray(List<JobAreaModel> nextArray) {
        this.nextArray = nextArray;
    }
}
