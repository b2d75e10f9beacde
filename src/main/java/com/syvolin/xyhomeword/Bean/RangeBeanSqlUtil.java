/*
 * Maps RangeBean objects to and from the range_bean table. add upserts by range_id through
 * DBHelper.save, and search reads rows in _id order. Callers sort by sortNum themselves.
 */
package com.syvolin.xyhomeword.Bean;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * 科目表 range_bean
 */
public class RangeBeanSqlUtil {
    private static final String TABLE = "range_bean";
    /**
     * The order here fixes the cursor indexes used in search.
     */
    private static final String[] COLUMNS = {"_id", "range_name", "sort_num", "range_id", "color"};
    private static RangeBeanSqlUtil sRangeBeanSqlUtil;

    public static synchronized RangeBeanSqlUtil getInstance() {
        if (sRangeBeanSqlUtil == null) {
            sRangeBeanSqlUtil = new RangeBeanSqlUtil();
        }
        return sRangeBeanSqlUtil;
    }

    /**
     * 新增，或按 rangeID 覆盖
     */
    public void add(RangeBean bean) {
        ContentValues values = new ContentValues();
        values.put("range_name", bean.getRangeName());
        values.put("sort_num", bean.getSortNum());
        values.put("range_id", bean.getRangeID());
        values.put("color", bean.getColor());
        // The _id column is never written; an overwrite keeps the row's existing _id.
        DBHelper.save(TABLE, "range_id", bean.getRangeID(), values);
    }

    public List<RangeBean> searchAll() {
        return search(null, null);
    }

    /**
     * 按科目名字查找，没有返回 null
     */
    public RangeBean searchByID(String rangeName) {
        // Despite the method name, this matches range_name; if several subjects share a name, the
        // earliest saved one is returned.
        List<RangeBean> list = search("range_name=?", new String[]{rangeName});
        return list.isEmpty() ? null : list.get(0);
    }

    private List<RangeBean> search(String selection, String[] args) {
        List<RangeBean> list = new ArrayList<>();
        // Sorted by _id, not sort_num; RangeListActivity re-sorts the result.
        try (Cursor c = DBHelper.getDb().query(TABLE, COLUMNS, selection, args, null, null, "_id")) {
            while (c.moveToNext()) {
                list.add(new RangeBean(c.getLong(0), c.getString(1), c.getInt(2), c.getString(3), c.getInt(4)));
            }
        }
        return list;
    }
}
