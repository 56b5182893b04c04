/*
 * Holds money as a double and vip_rate as an int. Fields that are never set read as 0.0 and 0.
 */
package com.frame.jkf.miluo.model;

public class BecomeVipModel extends BaseModel{

    private double money;
    private int vip_rate;

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public int getVip_rate() {
        return vip_rate;
    }

    public void setVip_rate(int vip_rate) {
        this.vip_rate = vip_rate;
    }
}
