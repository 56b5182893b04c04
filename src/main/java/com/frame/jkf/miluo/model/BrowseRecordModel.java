/*
 * Browse record item with seven string fields and plain accessors; CollectionModel extends it with
 * nothing added, so both share this shape.
 */
package com.frame.jkf.miluo.model;

public class BrowseRecordModel extends BaseModel {
    /**
     * The record's own id, held apart from shop_id and p_id.
     */
    private String id;
    private String name;
    /**
     * Accessor names mirror the snake_case field names exactly, for example getShop_type, so
     * renaming a field means renaming its accessor pair too.
     */
    private String shop_type;
    private String shop_area;
    private String logo;
    private String shop_id;
    private String p_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShop_type() {
        return shop_type;
    }

    public void setShop_type(String shop_type) {
        this.shop_type = shop_type;
    }

    public String getShop_area() {
        return shop_area;
    }

    public void setShop_area(String shop_area) {
        this.shop_area = shop_area;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }
}
