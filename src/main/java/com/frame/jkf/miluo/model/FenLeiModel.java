/*
 * Two-level category structure: a top-level type_name with a list of ListsBean children, each
 * carrying its own type_name, type_id and id strings.
 */
package com.frame.jkf.miluo.model;

import java.util.List;

public class FenLeiModel extends BaseModel {
    private String type_name;
    /**
     * Null until setLists runs; setLists stores the given list reference without copying.
     */
    private List<ListsBean> lists;

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public List<ListsBean> getLists() {
        return lists;
    }

    public void setLists(List<ListsBean> lists) {
        this.lists = lists;
    }

    /**
     * Static nested class, so instances need no enclosing FenLeiModel; it does not extend
     * BaseModel.
     */
    public static class ListsBean {
        private String type_name;
        private String type_id;
        private String id;

        public String getType_name() {
            return type_name;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }

        public String getType_id() {
            return type_id;
        }

        public void setType_id(String type_id) {
            this.type_id = type_id;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
