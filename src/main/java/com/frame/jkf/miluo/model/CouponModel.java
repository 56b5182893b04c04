/*
 * Coupon with price and need strings; neither is parsed or checked, and unset values read null.
 */
package com.frame.jkf.miluo.model;

public class CouponModel extends BaseModel {
    private String price;
    private String need;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getNeed() {
        return need;
    }

    public void setNeed(String need) {
        this.need = need;
    }
}
