/*
 * Serializable bean for one city with its code, display name and province code. All three are
 * strings that stay null until set, and there are only getters and setters.
 */
package cn.com.melvelio.shellpublic.module.setcity;

import java.io.Serializable;

/**
 * A city the service runs in; province is the province code.
 */
public class CityModel implements Serializable {

    private String cityCode;
    private String cityName;
    /**
     * Holds the province's code, not its name, so matching cities to a province means comparing
     * codes.
     */
    private String province;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }
}
