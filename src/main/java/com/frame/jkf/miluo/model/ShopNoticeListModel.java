/*
 * Same shop record as ShopListModel, plus a read-only shop_date String.
 */
package com.frame.jkf.miluo.model;

public class ShopNoticeListModel extends ShopListModel {
    private String shop_date;

    public String getShop_date() {
        return shop_date;
    }
}
