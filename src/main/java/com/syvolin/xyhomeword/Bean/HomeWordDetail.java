/*
 * Holds one item inside a homework entry. It is never stored in its own table; Gson turns its
 * fields into JSON inside the parent's detail_list column.
 */
package com.syvolin.xyhomeword.Bean;

/**
 * 作业里的一条内容；以 JSON 存在 HomeWordBean 里
 */
public class HomeWordDetail {
    private String name;
    private String note;
    private String date;
    private String remark;
    /**
     * Whether this item is done; setting it persists only when the parent bean is saved again.
     */
    private boolean hasDone;

    public HomeWordDetail(String name, String note, String date, String remark, boolean hasDone) {
        this.name = name;
        this.note = note;
        this.date = date;
        this.remark = remark;
        this.hasDone = hasDone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isHasDone() {
        return hasDone;
    }

    public void setHasDone(boolean hasDone) {
        this.hasDone = hasDone;
    }
}
