/*
 * Recommendation page data: a UserBean with pay_money and alipay_card strings, plus a list of
 * ListsBean rows, each holding nickname, username, count and a double money. Both nested classes
 * are static and do not extend BaseModel.
 */
package com.frame.jkf.miluo.model;

import java.util.List;

public class MyRecommendModel extends BaseModel {
    private UserBean user;
    /**
     * Stored by reference as given, and null until set.
     */
    private List<ListsBean> lists;

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public List<ListsBean> getLists() {
        return lists;
    }

    public void setLists(List<ListsBean> lists) {
        this.lists = lists;
    }

    /**
     * User summary: pay_money and alipay_card are both strings.
     */
    public static class UserBean {
        private String pay_money;
        private String alipay_card;

        public String getPay_money() {
            return pay_money;
        }

        public void setPay_money(String pay_money) {
            this.pay_money = pay_money;
        }

        public String getAlipay_card() {
            return alipay_card;
        }

        public void setAlipay_card(String alipay_card) {
            this.alipay_card = alipay_card;
        }
    }

    public static class ListsBean {
        private String nickname;
        private String username;
        private String count;
        /**
         * Primitive double, so an unset amount reads 0.0; DealListModel has the same row shape but
         * holds money as a String.
         */
        private double money;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public double getMoney() {
            return money;
        }

        public void setMoney(double money) {
            this.money = money;
        }
    }
}
