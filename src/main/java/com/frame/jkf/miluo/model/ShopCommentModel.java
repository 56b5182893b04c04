/*
 * Holds one comment on a shop: its text, the pf and times values, the commenter's nickname and
 * picture, a second comment field, and a list of picture URLs. Apart from the public list, every
 * field has a plain getter and setter.
 */
package com.frame.jkf.miluo.model;

import java.util.List;

public class ShopCommentModel extends BaseModel {
    /**
     * Public and not initialised here, so it stays null until something assigns it; readers must
     * check it before iterating.
     */
    public List<String> pics;

    private String content;
    private String pf;
    private String times;
    private String nickname;
    private String comment;
    private String user_pic;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPf() {
        return pf;
    }

    public void setPf(String pf) {
        this.pf = pf;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getUser_pic() {
        return user_pic;
    }

    public void setUser_pic(String user_pic) {
        this.user_pic = user_pic;
    }
}
