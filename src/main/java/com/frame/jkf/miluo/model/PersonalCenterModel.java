/*
 * Personal center profile with nine strings: picture, nickname, vip, shop, message, birthday, sex,
 * username and money. It implements Serializable as well as extending BaseModel.
 */
package com.frame.jkf.miluo.model;

import java.io.Serializable;

public class PersonalCenterModel extends BaseModel implements Serializable {
    private String pic;
    private String nickname;
    /**
     * vip and shop are strings, not booleans, so callers must compare the text themselves.
     */
    private String vip;
    private String shop;
    private String message;
    /**
     * birthday and sex are raw strings; no date parsing or value check happens here.
     */
    private String birthday;
    private String sex;
    private String username;
    /**
     * money is a String here, while MyOrderModel keeps its amount as a double.
     */
    private String money;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getShop() {
        return shop;
    }

    public void setShop(String shop) {
        this.shop = shop;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
