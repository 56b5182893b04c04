/*
 * One shop in a list: name, type, area, clas, juli, picture and id, all Strings. Only getters
 * exist, and nothing in the class assigns the fields.
 */
package com.frame.jkf.miluo.model;

public class ShopListModel extends BaseModel {
    private String shop_name;
    private String shop_type;
    private String shop_area;
    private String clas;
    private String juli;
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

    public String getClas() {
        return clas;
    }

    public String getJuli() {
        return juli;
    }

    public String getShop_pic() {
        return shop_pic;
    }

    public String getId() {
        return id;
    }
}
