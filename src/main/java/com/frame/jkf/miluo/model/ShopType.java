package com.frame.jkf.miluo.model;

import java.util.ArrayList;
import java.util.List;

public class ShopType extends BaseModel {
    /**
     * Selection flag for the UI, false on construction.
     */
    public boolean isSelected;
    /**
     * Starts as an empty ArrayList, so child types can be added without a null check unless a
     * caller replaces the list with null.
     */
    public List<ShopType> shoptypeList = new ArrayList<>();

    private String id;
    private String type_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }
}
