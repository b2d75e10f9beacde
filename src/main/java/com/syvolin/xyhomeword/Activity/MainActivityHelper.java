/*
 * Holds one static helper that makes the bottom navigation bar always show every item's label.
 */
package com.syvolin.xyhomeword.Activity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;

public class MainActivityHelper {

    /**
     * 底部导航：每一项都显示文字，选中时不移动
     */
    public static void disableShiftMode(BottomNavigationView view) {
        view.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
    }
}
