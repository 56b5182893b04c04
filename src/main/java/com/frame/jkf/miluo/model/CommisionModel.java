/*
 * Wraps a single pay_money string with plain get and set accessors.
 */
package com.frame.jkf.miluo.model;

public class CommisionModel extends BaseModel {
    private String pay_money;

    public String getPay_money() {
        return pay_money;
    }

    public void setPay_money(String pay_money) {
        this.pay_money = pay_money;
    }
}
