/*
 * Holds two advertisement strings, ads and ads_end, with no checks. Both stay null until their
 * setters run.
 */
package com.frame.jkf.miluo.model;

public class AdvertisementModel extends BaseModel{
    private String ads;
    private String ads_end;

    public String getAds() {
        return ads;
    }

    public void setAds(String ads) {
        this.ads = ads;
    }

    public String getAds_end() {
        return ads_end;
    }

    public void setAds_end(String ads_end) {
        this.ads_end = ads_end;
    }
}
