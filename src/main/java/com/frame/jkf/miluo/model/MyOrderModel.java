/*
 * Order row with eight string fields and one double, all with plain accessors.
 */
package com.frame.jkf.miluo.model;

public class MyOrderModel extends BaseModel {
    private String pic;
    private String p_name;
    /**
     * state and comment are kept as raw strings; no set of allowed values is enforced here.
     */
    private String state;
    private String order;
    private String comment;
    /**
     * shop_id and p_id are string ids held alongside the order's own order string.
     */
    private String shop_id;
    private String p_id;
    private String times;
    /**
     * money is a primitive double, so it reads 0.0 when never set rather than null, and an unset
     * amount cannot be told apart from zero.
     */
    private double money;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getP_name() {
        return p_name;
    }

    public void setP_name(String p_name) {
        this.p_name = p_name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }
}
