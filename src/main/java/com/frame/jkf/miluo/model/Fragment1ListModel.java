/*
 * List row with nine string fields covering a shop's logo and name, a juli value, and a product's
 * name, two prices, count, tag and id, each with plain accessors.
 */
package com.frame.jkf.miluo.model;

public class Fragment1ListModel extends BaseModel {
    private String shop_logo;
    private String shop_name;
    /**
     * juli is a String; no unit or format is imposed here.
     */
    private String juli;
    private String p_name;
    /**
     * p_price and p_price_tuan are separate strings; nothing here relates or compares them.
     */
    private String p_price;
    private String p_price_tuan;
    private String count;
    private String tag;
    /**
     * p_id is the only identifier field; this row has no shop id.
     */
    private String p_id;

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

    public String getJuli() {
        return juli;
    }

    public void setJuli(String juli) {
        this.juli = juli;
    }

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

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }
}
