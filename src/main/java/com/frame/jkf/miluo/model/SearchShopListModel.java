/*
 * Read-only record of one shop in a search result: name, type, area, date, picture and id, all
 * Strings. The class has getters and no setters, and nothing in it writes the fields.
 */
package com.frame.jkf.miluo.model;

public class SearchShopListModel extends BaseModel {
    private String shop_name;
    private String shop_type;
    private String shop_area;
    private String shop_date;
    private String shop_pic;
    private String id;

    public String getShop_name() {
        return shop_name;
    }

    public String getShop_type() {
        return shop_type;
    }

    public String getShop_area() {
        return shop_area;
    }

    public String getShop_date() {
        return shop_date;
    }

    public String getShop_pic() {
        return shop_pic;
    }

    public String getId() {
        return id;
    }
}
