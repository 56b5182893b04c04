/*
 * Pairs an image path with a flag marking whether that image is currently clicked; the flag starts
 * false until setClick changes it.
 */
package com.frame.jkf.miluo.model;

public class SelectPicModel extends BaseModel {
    private String path;
    private boolean click;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }
}
