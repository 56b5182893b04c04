/*
 * Product detail payload in three parts: a ProductBean for the item, a ShopBean for its shop, and
 * a public list of ShopCommentModel entries. The two beans are static nested classes with plain
 * accessors and, unlike the outer class, do not extend BaseModel. Values are stored as given, with
 * nothing parsed, copied or validated, so unset strings read null and unset numbers read zero.
 */
package com.frame.jkf.miluo.model;

import java.util.List;

public class ProductDetailModel extends BaseModel {
    /**
     * Public field with no accessor, read and written directly; null until assigned.
     */
    public List<ShopCommentModel> list;

    /**
     * product and shop are reached only through their accessors, unlike list.
     */
    private ProductBean product;
    private ShopBean shop;

    public ProductBean getProduct() {
        return product;
    }

    public void setProduct(ProductBean product) {
        this.product = product;
    }

    public ShopBean getShop() {
        return shop;
    }

    public void setShop(ShopBean shop) {
        this.shop = shop;
    }

    /**
     * Product fields: all are strings except count, which is an int.
     */
    public static class ProductBean {
        private String pic;
        /**
         * shop_pic_count and shop_comment_count are counts held as strings, while count is a
         * primitive int that defaults to 0.
         */
        private String shop_pic_count;
        private String brandname;
        private String name;
        private String shop_comment_count;
        /**
         * price and price_tuan are two separate strings; nothing here compares them or derives a
         * discount.
         */
        private String price;
        private String price_tuan;
        /**
         * collection is a raw string; the class does not turn it into a boolean.
         */
        private String collection;
        private String id;
        private int count;

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getShop_pic_count() {
            return shop_pic_count;
        }

        public void setShop_pic_count(String shop_pic_count) {
            this.shop_pic_count = shop_pic_count;
        }

        public String getBrandname() {
            return brandname;
        }

        public void setBrandname(String brandname) {
            this.brandname = brandname;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getShop_comment_count() {
            return shop_comment_count;
        }

        public void setShop_comment_count(String shop_comment_count) {
            this.shop_comment_count = shop_comment_count;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getPrice_tuan() {
            return price_tuan;
        }

        public void setPrice_tuan(String price_tuan) {
            this.price_tuan = price_tuan;
        }

        public String getCollection() {
            return collection;
        }

        public void setCollection(String collection) {
            this.collection = collection;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    /**
     * Shop fields: all strings except shop_pf, which is a primitive double.
     */
    public static class ShopBean {
        private String id;
        private String shop_name;
        private String shop_add;
        /**
         * shop_juli is a String, matching juli in the list row models.
         */
        private String shop_juli;
        private String shop_tel;
        /**
         * shop_x and shop_y are strings, so any map or distance use must parse them first.
         */
        private String shop_x;
        private String shop_y;
        /**
         * Primitive double, so an unset score reads 0.0; Fragment2ListModel.shop_pf is a String.
         */
        private double shop_pf;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getShop_name() {
            return shop_name;
        }

        public void setShop_name(String shop_name) {
            this.shop_name = shop_name;
        }

        public String getShop_add() {
            return shop_add;
        }

        public void setShop_add(String shop_add) {
            this.shop_add = shop_add;
        }

        public String getShop_juli() {
            return shop_juli;
        }

        public void setShop_juli(String shop_juli) {
            this.shop_juli = shop_juli;
        }

        public String getShop_tel() {
            return shop_tel;
        }

        public void setShop_tel(String shop_tel) {
            this.shop_tel = shop_tel;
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

        public double getShop_pf() {
            return shop_pf;
        }

        public void setShop_pf(double shop_pf) {
            this.shop_pf = shop_pf;
        }
    }
}
