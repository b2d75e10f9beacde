/*
 * Holds one wrong-answer entry as stored in error_bean, built by ErrorBeanSqlUtil from a row or by
 * callers for saving.
 */
package com.syvolin.xyhomeword.Bean;

/**
 * 一道错题：科目、图片、日期时间
 */
public class ErrorBean {
    /**
     * The _id row key, or null for a bean that has not been saved yet.
     */
    private Long id;
    /**
     * The key that add() uses to overwrite an existing row or delete it.
     */
    private String errorID;
    private String title;
    private String rangeName;
    private String imgPath;
    private String note;
    private String date;
    private String time;
    /**
     * Stored as-is in the state column; this class gives it no meaning.
     */
    private int state;

    public ErrorBean(Long id, String errorID, String title, String rangeName, String imgPath,
                     String note, String date, String time, int state) {
        this.id = id;
        this.errorID = errorID;
        this.title = title;
        this.rangeName = rangeName;
        this.imgPath = imgPath;
        this.note = note;
        this.date = date;
        this.time = time;
        this.state = state;
    }

    public String getErrorID() {
        return errorID;
    }

    public String getTitle() {
        return title;
    }

    public String getRangeName() {
        return rangeName;
    }

    /**
     * Setters change only this object; call ErrorBeanSqlUtil.add to store the change.
     */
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

    public String getTime() {
        return time;
    }

    public int getState() {
        return state;
    }
}
