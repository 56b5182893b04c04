/*
 * Area entry with id and name strings, plus a public isSelected flag that defaults to false and is
 * read and written directly.
 */
package com.frame.jkf.miluo.model;

public class AreaModel extends BaseModel {
    public boolean isSelected;

    private String areaid;
    private String name;

    public String getAreaid() {
        return areaid;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
