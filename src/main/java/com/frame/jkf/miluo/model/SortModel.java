/*
 * An id and name pair with a public isSelected flag, which starts false, for marking the chosen
 * sort option.
 */
package com.frame.jkf.miluo.model;

public class SortModel extends BaseModel {
    public boolean isSelected;

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
