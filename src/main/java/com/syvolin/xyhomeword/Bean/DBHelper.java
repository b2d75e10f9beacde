/*
 * Creates and opens the app's single SQLite database, and gives the three table helpers one shared
 * upsert routine.
 */
package com.syvolin.xyhomeword.Bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syvolin.xyhomeword.AD.MyApp;

/**
 * 唯一的数据库：科目、作业、错题三张表，_id 自增，按插入顺序查询
 */
public class DBHelper extends SQLiteOpenHelper {
    private static DBHelper sDBHelper;
    private static Context sContext;

    private DBHelper(Context context) {
        // Database version 1; changing the schema would need a higher version and an onUpgrade
        // body.
        super(context, "xyhomeword.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE range_bean (_id INTEGER PRIMARY KEY AUTOINCREMENT, range_id TEXT,"
                + " range_name TEXT, sort_num INTEGER, color INTEGER)");
        db.execSQL("CREATE TABLE home_word_bean (_id INTEGER PRIMARY KEY AUTOINCREMENT, home_word_id TEXT,"
                + " title TEXT, range_name TEXT, img_path TEXT, note TEXT, date TEXT, time TEXT,"
                + " state INTEGER, detail_list TEXT)");
        db.execSQL("CREATE TABLE error_bean (_id INTEGER PRIMARY KEY AUTOINCREMENT, error_id TEXT,"
                + " title TEXT, range_name TEXT, img_path TEXT, note TEXT, date TEXT, time TEXT,"
                + " state INTEGER)");
    }

    /**
     * Empty, so an existing database keeps its current tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 应用的数据库；应用对象换了（如新的测试）就重新打开
     */
    public static synchronized SQLiteDatabase getDb() {
        // Reopens the helper whenever MyApp's context object changes, so a new application
        // instance never uses a helper tied to an old context.
        if (sDBHelper == null || sContext != MyApp.getContext()) {
            sContext = MyApp.getContext();
            sDBHelper = new DBHelper(sContext);
        }
        // Each call asks the helper for the writable database; callers do not close it.
        return sDBHelper.getWritableDatabase();
    }

    /**
     * 有同一ID的行就整行覆盖（保留原来的顺序），没有就插入
     */
    public static void save(String table, String idColumn, String id, ContentValues values) {
        SQLiteDatabase db = getDb();
        // Tries an update first and inserts only when no row matched, so an existing row keeps its
        // _id and stays in the same place in _id-ordered queries.
        if (db.update(table, values, idColumn + "=?", new String[]{id}) == 0) {
            db.insert(table, null, values);
        }
    }
}
