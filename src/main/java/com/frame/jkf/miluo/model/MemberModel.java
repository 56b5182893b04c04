/*
 * Member record with token, userid and phone strings; it implements Serializable in addition to
 * extending BaseModel.
 */
package com.frame.jkf.miluo.model;

import java.io.Serializable;

public class MemberModel extends BaseModel implements Serializable {
    /**
     * The token is returned as stored; no validation or expiry check happens here.
     */
    private String token;
    private String userid;
    private String phone;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
