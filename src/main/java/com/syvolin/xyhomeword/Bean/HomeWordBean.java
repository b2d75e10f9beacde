/*
 * Holds one homework entry. Fields map to the home_word_bean columns, and the detail list is kept
 * as a single JSON column by HomeWordBeanSqlUtil. Setters change only this object, so callers must
 * save it again through HomeWordBeanSqlUtil.add for the change to persist.
 */
package com.syvolin.xyhomeword.Bean;

import java.util.List;

/**
 * 一份作业：科目、图片、日期时间和内容列表
 */
public class HomeWordBean {
    /**
     * The _id row key, or null before the bean is first saved.
     */
    private Long id;
    /**
     * The key for overwriting and deleting; two beans with the same value map to one row.
     */
    private String homeWordID;
    private String title;
    private String rangeName;
    private String imgPath;
    private String note;
    private String date;
    private String time;
    private int state;
    /**
     * Stored as one JSON text in detail_list and rebuilt on read, so it can come back null if it
     * was saved as null.
     */
    private List<HomeWordDetail> mHomeWordDetailList;

    public HomeWordBean(Long id, String homeWordID, String title, String rangeName, String imgPath,
                        String note, String date, String time, int state,
                        List<HomeWordDetail> mHomeWordDetailList) {
        this.id = id;
        this.homeWordID = homeWordID;
        this.title = title;
        this.rangeName = rangeName;
        this.imgPath = imgPath;
        this.note = note;
        this.date = date;
        this.time = time;
        this.state = state;
        this.mHomeWordDetailList = mHomeWordDetailList;
    }

    public String getHomeWordID() {
        return homeWordID;
    }

    public String getTitle() {
        return title;
    }

    public String getRangeName() {
        return rangeName;
    }

    public void setRangeName(String rangeName) {
        this.rangeName = rangeName;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getNote() {
        return note;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public int getState() {
        return state;
    }

    public List<HomeWordDetail> getMHomeWordDetailList() {
        return mHomeWordDetailList;
    }

    /**
     * Replaces the whole list; to change one item, edit the list and save the bean again.
     */
    public void setMHomeWordDetailList(List<HomeWordDetail> mHomeWordDetailList) {
        this.mHomeWordDetailList = mHomeWordDetailList;
    }
}
