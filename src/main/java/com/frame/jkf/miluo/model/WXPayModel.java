/*
 * Holds the fields of a prepared WeChat payment order: partner id, prepay id, nonce string,
 * signature and order id as Strings, and the timestamp as an int. Each field has a plain getter
 * and setter, and the timestamp defaults to 0 until it is set.
 */
package com.frame.jkf.miluo.model;

public class WXPayModel extends BaseModel {
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String sign;
    private String orderid;
    private int timestamp;

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }
}
