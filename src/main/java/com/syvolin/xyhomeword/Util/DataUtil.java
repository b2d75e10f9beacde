/*
 * Stores two boolean flags in the "data" SharedPreferences file. Each flag reads true until
 * something writes false to it.
 */
package com.syvolin.xyhomeword.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 首次标记：协议弹窗、示例数据；未设置前为 true
 */
public class DataUtil {
    /**
     * The spellings here are the stored keys, so changing them would reset both flags to their
     * default of true.
     */
    private static final String FISRT_TIP = "fisrt_tip";
    private static final String FISRT_DATA = "fisrt_data";

    /**
     * Opens the same private preferences file on every call.
     */
    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences("data", Context.MODE_PRIVATE);
    }

    public static boolean getFisrtTip(Context context) {
        return getSp(context).getBoolean(FISRT_TIP, true);
    }

    public static void setFisrtTip(Context context, boolean fisrtTip) {
        // apply writes in the background, and reads in this process see the new value right away.
        getSp(context).edit().putBoolean(FISRT_TIP, fisrtTip).apply();
    }

    public static boolean getFisrtData(Context context) {
        return getSp(context).getBoolean(FISRT_DATA, true);
    }

    public static void setFisrtData(Context context, boolean fisrtData) {
        getSp(context).edit().putBoolean(FISRT_DATA, fisrtData).apply();
    }
}
