/*
 * Holds android_ver and ver_content strings exactly as set, with no parsing or comparison. Both
 * are null before their setters run.
 */
package com.frame.jkf.miluo.model;

public class Ver {
    private String android_ver;
    private String ver_content;

    public String getAndroid_ver() {
        return android_ver;
    }

    public void setAndroid_ver(String android_ver) {
        this.android_ver = android_ver;
    }

    public String getVer_content() {
        return ver_content;
    }

    public void setVer_content(String ver_content) {
        this.ver_content = ver_content;
    }
}
