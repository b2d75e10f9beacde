/*
 * Maps HomeWordBean objects to and from the home_word_bean table. add turns the detail list into
 * JSON with Gson and upserts the row by home_word_id through DBHelper.save. search reads rows in
 * _id order and parses the JSON back into HomeWordDetail objects. The query helpers narrow this by
 * subject name or by ID, and delByID removes rows.
 */
package com.syvolin.xyhomeword.Bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业表 home_word_bean；内容列表以 JSON 存在 detail_list 列
 */
public class HomeWordBeanSqlUtil {
    private static final String TABLE = "home_word_bean";
    private static final String[] COLUMNS = {"_id", "home_word_id", "title", "range_name", "img_path",
            "note", "date", "time", "state", "detail_list"};
    private static HomeWordBeanSqlUtil sHomeWordBeanSqlUtil;
    /**
     * One Gson instance serves both writing and reading the detail JSON.
     */
    private Gson mGson = new Gson();

    public static synchronized HomeWordBeanSqlUtil getInstance() {
        if (sHomeWordBeanSqlUtil == null) {
            sHomeWordBeanSqlUtil = new HomeWordBeanSqlUtil();
        }
        return sHomeWordBeanSqlUtil;
    }

    /**
     * 新增，或按 homeWordID 整条覆盖
     */
    public void add(HomeWordBean bean) {
        ContentValues values = new ContentValues();
        values.put("home_word_id", bean.getHomeWordID());
        values.put("title", bean.getTitle());
        values.put("range_name", bean.getRangeName());
        values.put("img_path", bean.getImgPath());
        values.put("note", bean.getNote());
        values.put("date", bean.getDate());
        values.put("time", bean.getTime());
        values.put("state", bean.getState());
        // A null list is written as the JSON text null and read back as null.
        values.put("detail_list", mGson.toJson(bean.getMHomeWordDetailList()));
        DBHelper.save(TABLE, "home_word_id", bean.getHomeWordID(), values);
    }

    public List<HomeWordBean> searchAllRange() {
        return search(null, null);
    }

    public List<HomeWordBean> searchAllByName(String rangeName) {
        return search("range_name=?", new String[]{rangeName});
    }

    /**
     * Returns the earliest row with this ID, or null if there is none.
     */
    public HomeWordBean searchByID(String homeWordID) {
        List<HomeWordBean> list = search("home_word_id=?", new String[]{homeWordID});
        return list.isEmpty() ? null : list.get(0);
    }

    public void delByID(String homeWordID) {
        DBHelper.getDb().delete(TABLE, "home_word_id=?", new String[]{homeWordID});
    }

    private List<HomeWordBean> search(String selection, String[] args) {
        List<HomeWordBean> list = new ArrayList<>();
        // Rows come back in _id order, which is insertion order, because saves update rows in
        // place.
        try (Cursor c = DBHelper.getDb().query(TABLE, COLUMNS, selection, args, null, null, "_id")) {
            while (c.moveToNext()) {
                // The TypeToken keeps the element type, so items are rebuilt as HomeWordDetail
                // rather than as plain maps.
                List<HomeWordDetail> detailList = mGson.fromJson(c.getString(9),
                        new TypeToken<List<HomeWordDetail>>() {
                        }.getType());
                list.add(new HomeWordBean(c.getLong(0), c.getString(1), c.getString(2), c.getString(3),
                        c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getInt(8),
                        detailList));
            }
        }
        return list;
    }
}
