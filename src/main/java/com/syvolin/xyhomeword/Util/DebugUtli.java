/*
 * Reports whether the app is debuggable by testing FLAG_DEBUGGABLE in the application's flags.
 */
package com.syvolin.xyhomeword.Util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * 是否调试版（应用带 FLAG_DEBUGGABLE）
 */
public class DebugUtli {
    public static boolean isDebugVersion(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
