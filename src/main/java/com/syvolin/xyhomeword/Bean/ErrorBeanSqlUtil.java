/*
 * Maps ErrorBean objects to and from the error_bean table. add builds column values and hands them
 * to DBHelper.save, which upserts by error_id. The search methods read rows back in _id order,
 * either all rows or those of one subject, and delByID removes rows by error_id.
 */
package com.syvolin.xyhomeword.Bean;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * 错题表 error_bean
 */
public class ErrorBeanSqlUtil {
    private static final String TABLE = "error_bean";
    /**
     * The order here fixes the cursor indexes used in search: 0 is _id, 8 is state.
     */
    private static final String[] COLUMNS = {"_id", "error_id", "title", "range_name", "img_path",
            "note", "date", "time", "state"};
    private static ErrorBeanSqlUtil sErrorBeanSqlUtil;

    public static synchronized ErrorBeanSqlUtil getInstance() {
        if (sErrorBeanSqlUtil == null) {
            sErrorBeanSqlUtil = new ErrorBeanSqlUtil();
        }
        return sErrorBeanSqlUtil;
    }

    /**
     * 新增，或按 errorID 整条覆盖
     */
    public void add(ErrorBean bean) {
        ContentValues values = new ContentValues();
        values.put("error_id", bean.getErrorID());
        values.put("title", bean.getTitle());
        values.put("range_name", bean.getRangeName());
        values.put("img_path", bean.getImgPath());
        values.put("note", bean.getNote());
        values.put("date", bean.getDate());
        values.put("time", bean.getTime());
        values.put("state", bean.getState());
        // _id is never written, so the database assigns it and keeps it on overwrite.
        DBHelper.save(TABLE, "error_id", bean.getErrorID(), values);
    }

    public List<ErrorBean> searchAllRange() {
        return search(null, null);
    }

    /**
     * Matches the subject name exactly and returns an empty list when there is none.
     */
    public List<ErrorBean> searchAllByName(String rangeName) {
        return search("range_name=?", new String[]{rangeName});
    }

    /**
     * Removes every row with this errorID; no row means nothing happens.
     */
    public void delByID(String errorID) {
        DBHelper.getDb().delete(TABLE, "error_id=?", new String[]{errorID});
    }

    private List<ErrorBean> search(String selection, String[] args) {
        List<ErrorBean> list = new ArrayList<>();
        // try-with-resources closes the cursor even if building a bean throws.
        try (Cursor c = DBHelper.getDb().query(TABLE, COLUMNS, selection, args, null, null, "_id")) {
            while (c.moveToNext()) {
                // The indexes follow COLUMNS, so _id goes into id and state is read as an int.
                list.add(new ErrorBean(c.getLong(0), c.getString(1), c.getString(2), c.getString(3),
                        c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getInt(8)));
            }
        }
        return list;
    }
}
