/*
 * One calendar cell: day text, two int colors and a select flag, each with plain accessors.
 */
package com.frame.jkf.miluo.model;

public class CalenderModel extends BaseModel {
    private String day;
    /**
     * Colors are kept as int values; this class does not interpret them.
     */
    private int textColor;
    private int backColor;
    /**
     * Defaults to false until setSelect is called.
     */
    private boolean select;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBackColor() {
        return backColor;
    }

    public void setBackColor(int backColor) {
        this.backColor = backColor;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
