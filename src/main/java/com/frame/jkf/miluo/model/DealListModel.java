/*
 * Deal list row with four string fields and plain accessors.
 */
package com.frame.jkf.miluo.model;

public class DealListModel extends BaseModel {
    private String nickname;
    private String username;
    /**
     * count and money are strings, unlike MyRecommendModel.ListsBean, which has the same four
     * names but stores money as a double.
     */
    private String count;
    private String money;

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

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
