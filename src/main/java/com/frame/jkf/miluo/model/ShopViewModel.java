/*
 * Holds one shop's details, mostly as strings, with shop_pf as a double and four public lists of
 * coupons, products, comments and near_shop entries. Scalar fields go through getters and setters.
 * The lists are read and written directly and stay null until a caller assigns them. The
 * collection string also serves as a flag: isCollect and setCollect read and write it as "1" or
 * "0".
 */
package com.frame.jkf.miluo.model;

import java.util.List;

public class ShopViewModel    {

    private String id;
    private String shop_pic;
    private String shop_name;
    private double shop_pf;
    private String shop_tel;
    private String shop_add;
    private String shop_city;
    private String shop_area;
    private String shop_juli;
    private String open_time;
    private String shop_x;
    private String shop_y;
    /**
     * The counts are kept as strings, so a caller must parse them to get numbers.
     */
    private String shop_pic_count;
    private String shop_comment_count;
    private String collection;
    /**
     * These lists have no accessors and start null, so a reader must check for null before
     * iterating.
     */
    public List<ProductCouponModel> couponModelList;
    public List<ProductModel> productModelList;
    public List<ShopCommentModel> commentModelList;
    public List<Fragment1ListModel> near_shop;


    public String getShop_juli() {
        return shop_juli;
    }

    public void setShop_juli(String shop_juli) {
        this.shop_juli = shop_juli;
    }



    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShop_pic() {
        return shop_pic;
    }

    public void setShop_pic(String shop_pic) {
        this.shop_pic = shop_pic;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public double getShop_pf() {
        return shop_pf;
    }

    public void setShop_pf(double shop_pf) {
        this.shop_pf = shop_pf;
    }

    public String getShop_tel() {
        return shop_tel;
    }

    public void setShop_tel(String shop_tel) {
        this.shop_tel = shop_tel;
    }

    public String getShop_add() {
        return shop_add;
    }

    public void setShop_add(String shop_add) {
        this.shop_add = shop_add;
    }

    public String getShop_city() {
        return shop_city;
    }

    public void setShop_city(String shop_city) {
        this.shop_city = shop_city;
    }

    public String getShop_area() {
        return shop_area;
    }

    public void setShop_area(String shop_area) {
        this.shop_area = shop_area;
    }

    public String getOpen_time() {
        return open_time;
    }

    public void setOpen_time(String open_time) {
        this.open_time = open_time;
    }

    public String getShop_x() {
        return shop_x;
    }

    public void setShop_x(String shop_x) {
        this.shop_x = shop_x;
    }

    public String getShop_y() {
        return shop_y;
    }

    public void setShop_y(String shop_y) {
        this.shop_y = shop_y;
    }

    public String getShop_pic_count() {
        return shop_pic_count;
    }

    public void setShop_pic_count(String shop_pic_count) {
        this.shop_pic_count = shop_pic_count;
    }

    public String getShop_comment_count() {
        return shop_comment_count;
    }

    public void setShop_comment_count(String shop_comment_count) {
        this.shop_comment_count = shop_comment_count;
    }

    public String getCollection() {
        return collection;
    }

    /**
     * True only for the exact string "1". Null, "0" or any other value gives false, and calling
     * equals on the literal avoids a null dereference.
     */
    public boolean isCollect(){
        return "1".equals(collection);
    }

    /**
     * Writes the normalized form, so after setCollect(true), getCollection returns "1" and
     * isCollect returns true.
     */
    public void setCollect(boolean b){
        collection=b?"1":"0";
    }

    /**
     * Stores the value unchanged. A value such as "2" is kept as it is but makes isCollect return
     * false.
     */
    public void setCollection(String collection) {
        this.collection = collection;
    }
}
