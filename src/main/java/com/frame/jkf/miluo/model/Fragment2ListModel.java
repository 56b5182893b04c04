/*
 * Shop list row with nine string fields and plain accessors; no value is parsed or validated.
 */
package com.frame.jkf.miluo.model;

public class Fragment2ListModel extends BaseModel {
    /**
     * The shop id lives in id here, while BrowseRecordModel has both id and shop_id.
     */
    private String id;
    private String shop_logo;
    /**
     * shop_pf is a String here but a double in ProductDetailModel.ShopBean, so moving a value
     * between them needs a conversion.
     */
    private String shop_pf;
    private String shop_name;
    private String renjun;
    private String shop_add;
    private String shop_type;
    /**
     * juli and tag are also plain strings, returned as stored.
     */
    private String juli;
    private String tag;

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

    public String getShop_pf() {
        return shop_pf;
    }

    public void setShop_pf(String shop_pf) {
        this.shop_pf = shop_pf;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getRenjun() {
        return renjun;
    }

    public void setRenjun(String renjun) {
        this.renjun = renjun;
    }

    public String getShop_add() {
        return shop_add;
    }

    public void setShop_add(String shop_add) {
        this.shop_add = shop_add;
    }

    public String getShop_type() {
        return shop_type;
    }

    public void setShop_type(String shop_type) {
        this.shop_type = shop_type;
    }

    public String getJuli() {
        return juli;
    }

    public void setJuli(String juli) {
        this.juli = juli;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
