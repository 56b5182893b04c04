/*
 * Order detail with nine string fields covering shop and product ids, order, ticket, prices,
 * picture and times, all with plain accessors.
 */
package com.frame.jkf.miluo.model;

public class OrderInfModel extends BaseModel {
    private String shop_id;
    private String order;
    private String p_name;
    private String p_id;
    /**
     * ticket is a plain string, returned exactly as stored.
     */
    private String ticket;
    private String price;
    /**
     * price and coupon_price are both strings; no payable amount is computed from them here.
     */
    private String coupon_price;
    private String pic;
    /**
     * Every field, including times, starts null and stays null until its setter runs.
     */
    private String times;

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getP_name() {
        return p_name;
    }

    public void setP_name(String p_name) {
        this.p_name = p_name;
    }

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCoupon_price() {
        return coupon_price;
    }

    public void setCoupon_price(String coupon_price) {
        this.coupon_price = coupon_price;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }
}
