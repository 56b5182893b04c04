/*
 * City entry with name, cityid and open strings, plus a public citylist of City objects.
 */
package com.frame.jkf.miluo.model;

import java.util.List;

public class OpenCityModel extends BaseModel {
    /**
     * Public field used directly with no accessor; null unless assigned.
     */
    public List<City> citylist;

    private String name;
    private String cityid;
    /**
     * open is a raw string; its values are not checked here.
     */
    private String open;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }
}
