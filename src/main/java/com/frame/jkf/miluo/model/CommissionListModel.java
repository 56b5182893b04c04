/*
 * One commission list row: title, times, types and money, all strings with plain accessors.
 */
package com.frame.jkf.miluo.model;

public class CommissionListModel extends BaseModel {
    private String title;
    private String times;
    private String types;
    /**
     * money is a String here, so any arithmetic needs parsing by the caller.
     */
    private String money;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getTypes() {
        return types;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
