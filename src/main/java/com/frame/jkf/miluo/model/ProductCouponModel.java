package com.frame.jkf.miluo.model;

public class ProductCouponModel extends BaseModel {
    private String p_name;
    private String p_price;
    private String p_price_tuan;
    private String count;
    private String p_logo;
    private String p_id;

    public String getP_name() {
        return p_name;
    }

    public void setP_name(String p_name) {
        this.p_name = p_name;
    }

    public String getP_price() {
        return p_price;
    }

    public void setP_price(String p_price) {
        this.p_price = p_price;
    }

    public String getP_price_tuan() {
        return p_price_tuan;
    }

    public void setP_price_tuan(String p_price_tuan) {
        this.p_price_tuan = p_price_tuan;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getP_logo() {
        return p_logo;
    }

    public void setP_logo(String p_logo) {
        this.p_logo = p_logo;
    }

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }
}
