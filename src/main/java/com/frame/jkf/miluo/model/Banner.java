/*
 * Banner entry holding picture, title and url strings. Accessors store and return values as given,
 * so unset fields read null.
 */
package com.frame.jkf.miluo.model;

public class Banner extends BaseModel {
    private String pic;
    private String title;
    private String url;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
