/*
 * Holds one subject: the row key, a display name, a sort position, a unique ID used for saving,
 * and a colour.
 */
package com.syvolin.xyhomeword.Bean;

/**
 * 科目：名字、排序号、ID、颜色
 */
public class RangeBean {
    private Long id;
    private String rangeName;
    /**
     * Ascending sort key for the subject list; moving a subject swaps this value with its
     * neighbour.
     */
    private int sortNum;
    /**
     * add() overwrites by this key.
     */
    private String rangeID;
    /**
     * Stored as a packed ARGB int, as returned by Color.parseColor.
     */
    private int color;

    public RangeBean(Long id, String rangeName, int sortNum, String rangeID, int color) {
        this.id = id;
        this.rangeName = rangeName;
        this.sortNum = sortNum;
        this.rangeID = rangeID;
        this.color = color;
    }

    public String getRangeName() {
        return rangeName;
    }

    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public String getRangeID() {
        return rangeID;
    }

    public int getColor() {
        return color;
    }
}
