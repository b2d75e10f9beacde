/*
 * Checks the subjects screen reached from sort_list. Adding 物理 appends it after the three defaults
 * with sortNum 3. Pressing bt_up on row 1 swaps the sort numbers of 数学 and 语文 to 0 and 1. The
 * list, the main pager's titles (全部 first) and each tab's homework must follow the new order,
 * including after the bottom navigation switches to id_menu_app.
 */
package com.syvolin.xyhomeword;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.syvolin.xyhomeword.Activity.MainActivity;
import com.syvolin.xyhomeword.Activity.RangeListActivity;
import com.syvolin.xyhomeword.Bean.RangeBeanSqlUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The subjects screen, from the pager's sort button. */
public class RangeListTest extends AppTest {

    @Test
    public void addingAndMovingUpASubjectReordersItAndRebuildsThePagers() {
        MainActivity main = startMain();
        main.findViewById(R.id.sort_list).performClick();
        RangeListActivity ranges = start(RangeListActivity.class, next(main, RangeListActivity.class));
        ListView list = ranges.findViewById(R.id.id_listview);
        assertEquals("[语文, 数学, 英语]", names(list));

        click(ranges.getWindow().getDecorView(), "添加");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.id_edit)).setText("物理");
        click(dialog(), "确定");
        // Three subjects hold sort numbers 0 to 2, so the added subject takes 3 and lands last.
        assertEquals(3, RangeBeanSqlUtil.getInstance().searchByID("物理").getSortNum());
        assertEquals("[语文, 数学, 英语, 物理]", names(list));
        // The main screen rebuilds its pagers after the change, so the titles are read only after
        // this idle.
        idle(100);
        assertEquals("[全部, 语文, 数学, 英语, 物理]", titles(main));

        // getView builds a fresh row for position 1 (数学). Its bt_up trades sort numbers with the
        // row above, and the database check below confirms the swap.
        list.getAdapter().getView(1, null, list).findViewById(R.id.bt_up).performClick();
        assertEquals(0, RangeBeanSqlUtil.getInstance().searchByID("数学").getSortNum());
        assertEquals(1, RangeBeanSqlUtil.getInstance().searchByID("语文").getSortNum());
        assertEquals("[数学, 语文, 英语, 物理]", names(list));
        idle(100);
        assertEquals("[全部, 数学, 语文, 英语, 物理]", titles(main));
        // each tab shows its own subject's homework: the 语文 sample under 语文, none under 数学
        find(tabView(main, 2), "1.拼写第3页单词");
        assertEquals(View.VISIBLE, tabView(main, 1).findViewById(R.id.id_empty_layout).getVisibility());
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.id_menu_app);
        idle(100);
        assertEquals("[全部, 数学, 语文, 英语, 物理]", titles(main));
    }

    /**
     * Each row is inflated anew from the adapter, so the names reflect the adapter's data rather
     * than whichever views happen to be on screen.
     */
    private static String names(ListView list) {
        List<CharSequence> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name)).getText());
        }
        return names.toString();
    }
}
