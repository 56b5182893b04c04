/*
 * Groups a Ver, a Banner list and a City in public fields, all null until assigned.
 */
package com.frame.jkf.miluo.model;

import java.util.List;

public class HomeModel {
    public Ver ver;
    public List<Banner> bannerList;
    public City city;

}
