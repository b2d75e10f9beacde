/*
 * Lets an activity draw edge to edge beneath a transparent status bar, and then pushes a chosen
 * view down by the status bar's height so that its content is not hidden. The two calls are meant
 * to be used together: immersive on the activity's window, then setPadding on the view that sits
 * at the top.
 */
package com.syvolin.xyhomeword.Util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式状态栏
 */
public class StateBarUtil {

    /**
     * 状态栏透明，内容画到状态栏下面（保留已有的 systemUi 标记）
     */
    public static void immersive(Activity activity) {
        Window window = activity.getWindow();
        // The translucent flag has to be cleared, or the bar keeps its system tint and the
        // transparent color set below has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decorView = window.getDecorView();
        // OR-ing onto the current flags keeps any flags already set, such as light status-bar
        // icons.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * 顶部留出状态栏的高度
     */
    public static void setPadding(Context context, View view) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // If the system dimension is not found, the top padding falls back to 0.
        int height = resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
        view.setPadding(view.getPaddingLeft(), height, view.getPaddingRight(), view.getPaddingBottom());
    }
}
