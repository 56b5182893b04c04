/*
 * Wraps a list of wallet entries. Each entry is a ListsBean holding shop name, comment, price,
 * time, shop id and order as Strings with plain getters and setters. The outer model only offers a
 * setter for the list.
 */
package com.frame.jkf.miluo.model;

import java.util.List;

public class WalletModel extends BaseModel {
    /**
     * Null until setLists is called; the list is stored as given and not copied.
     */
    private List<ListsBean> lists;

    public void setLists(List<ListsBean> lists) {
        this.lists = lists;
    }

    /**
     * Static, so an entry can be created without an enclosing WalletModel instance.
     */
    public static class ListsBean {
        private String shop_name;
        private String comment;
        private String price;
        private String times;
        private String shop_id;
        private String order;

        public String getShop_name() {
            return shop_name;
        }

        public void setShop_name(String shop_name) {
            this.shop_name = shop_name;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getTimes() {
            return times;
        }

        public void setTimes(String times) {
            this.times = times;
        }

        public String getShop_id() {
            return shop_id;
        }

        public void setShop_id(String shop_id) {
            this.shop_id = shop_id;
        }

        public String getOrder() {
            return order;
        }

        public void setOrder(String order) {
            this.order = order;
        }
    }
}
