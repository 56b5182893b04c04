/*
 * City entry with cityid and name strings; OpenCityModel.citylist holds a list of these.
 */
package com.frame.jkf.miluo.model;

public class City extends BaseModel {
    private String cityid;
    private String name;

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
