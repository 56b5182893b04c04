/*
 * Holds a shop's id, logo and name together with four figures (money, all, day, yesterday). Every
 * value is a String with a plain getter and setter, so any figure used in a calculation has to be
 * parsed by the caller, and a null or empty string must be handled there.
 */
package com.frame.jkf.miluo.model;

public class ShopInfoModel extends BaseModel {
    private String id;
    private String shop_logo;
    private String shop_name;
    private String money;
    private String all;
    private String day;
    private String yesterday;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShop_logo() {
        return shop_logo;
    }

    public void setShop_logo(String shop_logo) {
        this.shop_logo = shop_logo;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getAll() {
        return all;
    }

    public void setAll(String all) {
        this.all = all;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getYesterday() {
        return yesterday;
    }

    public void setYesterday(String yesterday) {
        this.yesterday = yesterday;
    }
}
