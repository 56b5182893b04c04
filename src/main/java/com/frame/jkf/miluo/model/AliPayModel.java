/*
 * Carries a paydata string and an orderid string. Setters store values unchanged, and getters
 * return null until a setter runs.
 */
package com.frame.jkf.miluo.model;

public class AliPayModel extends BaseModel{
    private String paydata;
    private String orderid;

    public String getPaydata() {
        return paydata;
    }

    public void setPaydata(String paydata) {
        this.paydata = paydata;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }
}
