/*
 * User coupon row with shop_name, need, times, endtime and price strings.
 */
package com.frame.jkf.miluo.model;

public class MyCouponModel extends BaseModel {
    private String shop_name;
    private String need;
    /**
     * times and endtime are separate strings; nothing here parses them or checks their order.
     */
    private String times;
    private String endtime;
    /**
     * price is a String, unlike MyOrderModel.money, which is a double.
     */
    private String price;

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getNeed() {
        return need;
    }

    public void setNeed(String need) {
        this.need = need;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
