/*
 * Holds what a payment screen needs about one shop offer: logo, name, brand name, price, coupon
 * price, shop id and shop name. Each is a String with a plain getter and setter, so the two prices
 * must be parsed before any arithmetic, and a missing coupon price arrives as null, not zero.
 */
package com.frame.jkf.miluo.model;

public class ShopPayModel extends BaseModel {
    private String logo;
    private String name;
    private String brandname;
    private String coupon_price;
    private String price;
    private String shop_id;
    private String shop_name;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrandname() {
        return brandname;
    }

    public void setBrandname(String brandname) {
        this.brandname = brandname;
    }

    public String getCoupon_price() {
        return coupon_price;
    }

    public void setCoupon_price(String coupon_price) {
        this.coupon_price = coupon_price;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }
}
