/*
 * Six string fields with plain accessors: product name, price, num, coupon_price, order and times.
 */
package com.frame.jkf.miluo.model;

public class HeXiaoSuccessModel extends BaseModel {
    private String p_name;
    /**
     * price, num and coupon_price are strings, so any total built from them must be parsed by the
     * caller; this class computes nothing.
     */
    private String price;
    private String num;
    private String coupon_price;
    /**
     * order is a string field; getOrder returns it as stored.
     */
    private String order;
    private String times;

    public String getP_name() {
        return p_name;
    }

    public void setP_name(String p_name) {
        this.p_name = p_name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getCoupon_price() {
        return coupon_price;
    }

    public void setCoupon_price(String coupon_price) {
        this.coupon_price = coupon_price;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }
}
