/*
 * Exercises the homework side of MainActivity and AddHomeWordActivity on a screen tall enough for
 * three list rows. startMain seeds one sample homework whose first entry is 1.拼写第3页单词, and store
 * adds further records directly through HomeWordBeanSqlUtil. The tests then work the pager tabs,
 * row popups, confirm dialogs and the add form, and check both storage and the shown views. The 全部
 * list puts newer records first and shows a date header only on the first row of each date, which
 * the index-based row lookups rely on.
 */
package com.syvolin.xyhomeword;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import com.syvolin.xyhomeword.Activity.AddHomeWordActivity;
import com.syvolin.xyhomeword.Activity.MainActivity;
import com.syvolin.xyhomeword.Bean.HomeWordBean;
import com.syvolin.xyhomeword.Bean.HomeWordBeanSqlUtil;
import com.syvolin.xyhomeword.Bean.HomeWordDetail;
import com.syvolin.xyhomeword.Bean.RangeBean;
import com.syvolin.xyhomeword.Bean.RangeBeanSqlUtil;
import com.syvolin.xyhomeword.Util.TimeUtils;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The homework pager and lists, adding, editing and deleting homework and its lines. */
@Config(qualifiers = "h1000dp") // room for three rows
public class HomeworkTest extends AppTest {

    /**
     * The same store the screens use, read to check what they saved.
     */
    private static final HomeWordBeanSqlUtil DB = HomeWordBeanSqlUtil.getInstance();

    @Test
    public void tabsFollowSortNumAndListsShowNewestFirstWithOneHeaderPerDate() {
        startMain();
        // 语文 starts with sortNum 0, 数学 with 1 and 英语 with 2, so raising 语文 to 5 moves its tab to
        // the end: 全部, 数学, 英语, 语文.
        RangeBean chinese = RangeBeanSqlUtil.getInstance().searchByID("语文");
        chinese.setSortNum(5);
        RangeBeanSqlUtil.getInstance().add(chinese);
        store("数学", "2024-03-01", "x1");
        store("英语", "2024-03-01", "y1");
        // The screen is opened again so the pager is built with the new order and the two new
        // records.
        MainActivity main = startMain();

        assertEquals("[全部, 数学, 英语, 语文]", titles(main));
        ListView all = rows(main, 0);
        // There are three rows: the two stored here plus the first-run sample.
        assertEquals(3, all.getAdapter().getCount());
        // 英语 was stored last and comes first, then 数学 on the same date, then the older sample.
        View english = all.getChildAt(0), maths = all.getChildAt(1), sample = all.getChildAt(2);
        // Subject names are shown with one character per line.
        assertEquals("英\n语", text(english, R.id.tv_name));
        assertEquals("2024-03-01", text(english, R.id.id_date));
        // 2024-03-01 is a Friday, hence 星期五.
        assertEquals("星期五", text(english, R.id.id_week));
        find(english, "y1");
        assertEquals("数\n学", text(maths, R.id.tv_name));
        // 数学 shares its date with the row above, so its date and weekday header are hidden.
        assertEquals(View.GONE, maths.findViewById(R.id.id_date).getVisibility());
        assertEquals(View.GONE, maths.findViewById(R.id.id_week).getVisibility());
        // The sample's date differs, so it shows its own header again.
        assertEquals(View.VISIBLE, sample.findViewById(R.id.id_date).getVisibility());
        assertEquals("语\n文", text(sample, R.id.tv_name));

        ListView mathsTab = rows(main, 1);
        // A subject tab lists only that subject's records.
        assertEquals(1, mathsTab.getAdapter().getCount());
        find(mathsTab.getChildAt(0), "x1");
    }

    @Test
    public void addingByHandNeedsALineThenStoresSubjectDateAndLine() {
        MainActivity main = startMain();
        tabView(main, 0).findViewById(R.id.bt_add).performClick();
        click(dialog(), "手动添加作业");
        AddHomeWordActivity add = start(AddHomeWordActivity.class, next(main, AddHomeWordActivity.class));
        View form = add.getWindow().getDecorView();
        click(form, "保存");
        assertEquals("请先添加作业", ShadowToast.getTextOfLatestToast());
        // Saving with no homework lines is refused, so only the sample is stored.
        assertEquals(1, DB.searchAllRange().size());

        click(form, "数学");
        add.findViewById(R.id.tv_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 2 means March and the record is stored as 2024-03-05.
        picker.updateDate(2024, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        addLine(form, "read page 7");
        click(form, "保存");

        assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        List<HomeWordBean> all = DB.searchAllRange();
        assertEquals(2, all.size());
        // The new record follows the sample at index 1.
        HomeWordBean added = all.get(1);
        assertEquals("数学", added.getRangeName());
        assertEquals("2024-03-05", added.getDate());
        assertEquals(1, added.getMHomeWordDetailList().size());
        assertEquals("read page 7", added.getMHomeWordDetailList().get(0).getName());
    }

    @Test
    public void editingFromTheAllTabReplacesTheRecordAndKeepsItsSubject() {
        String id = store("数学", "2024-03-01", "m1").getHomeWordID();
        MainActivity main = startMain();
        // The sample is seeded by startMain after store ran, so it is newer and takes row 0,
        // leaving the stored 数学 record at row 1.
        rows(main, 0).getChildAt(1).performClick();
        click(popup(), "重新编辑");
        AddHomeWordActivity edit = start(AddHomeWordActivity.class, next(main, AddHomeWordActivity.class));
        View form = edit.getWindow().getDecorView();
        find(form, "编辑作业");
        // The form opens with the record's existing line.
        find(form, "m1");
        addLine(form, "m2");
        click(form, "保存");

        // There are still two records, because saving replaced the one with the same ID instead of
        // adding another.
        assertEquals(2, DB.searchAllRange().size());
        HomeWordBean saved = DB.searchByID(id);
        assertEquals("数学", saved.getRangeName());
        // Two lines: m1 kept plus m2 added.
        assertEquals(2, saved.getMHomeWordDetailList().size());
    }

    @Test
    public void deletingAsksFirstThenRemovesFromStorageAndList() {
        MainActivity main = startMain();
        View all = tabView(main, 0);
        ListView rows = all.findViewById(R.id.id_listview);
        rows.getChildAt(0).performClick();
        click(popup(), "删除作业");
        // Cancelling the confirm dialog leaves both the store and the list untouched.
        click(dialog(), "取消");
        assertEquals(1, DB.searchAllRange().size());
        // The empty-state text stays hidden while a record exists.
        assertNull(findOrNull(all, "暂无数据"));

        rows.getChildAt(0).performClick();
        click(popup(), "删除作业");
        click(dialog(), "确定删除");
        assertEquals(0, DB.searchAllRange().size());
        find(all, "暂无数据");
        // After deletion the empty-state text shows and the list has no rows left.
        assertEquals(0, rows.getChildCount());
    }

    @Test
    public void listLinesTickEditAndDeleteAndAreStored() {
        MainActivity main = startMain();
        // This is the inner list of the sample's three homework lines, inside row 0 of 全部.
        ListView lines = rows(main, 0).getChildAt(0).findViewById(R.id.id_listview);
        View first = lines.getChildAt(0);
        // Tapping an entry ticks it: its name gets one strikethrough span, the done icon shows,
        // and hasDone is stored.
        first.performClick();
        CharSequence name = ((TextView) first.findViewById(R.id.tv_name)).getText();
        assertEquals(1, ((Spanned) name).getSpans(0, name.length(), StrikethroughSpan.class).length);
        assertEquals(View.VISIBLE, first.findViewById(R.id.img_done).getVisibility());
        assertTrue(stored().get(0).isHasDone());

        // The third entry is renamed through its own edit dialog, and the new name is written to
        // storage.
        lines.getChildAt(2).findViewById(R.id.bt_edit).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.id_edit)).setText("3.read");
        click(dialog(), "确定");
        assertEquals("3.read", stored().get(2).getName());

        // The list is given time to settle after the edit before the next row's button is used.
        idle(100);
        // Deleting the second entry leaves the first, still ticked, and the renamed third, in that
        // order.
        lines.getChildAt(1).findViewById(R.id.bt_del).performClick();
        click(dialog(), "确定删除");
        List<HomeWordDetail> left = stored();
        assertEquals(2, left.size());
        assertEquals("1.拼写第3页单词", left.get(0).getName());
        assertEquals("3.read", left.get(1).getName());
        assertTrue(left.get(0).isHasDone());
    }

    /**
     * Returns the lines of the first record, which in these tests is the sample.
     */
    private static List<HomeWordDetail> stored() {
        return DB.searchAllRange().get(0).getMHomeWordDetailList();
    }

    /**
     * Stores a record with one unticked line, a fresh TimeUtils.createID ID and the time 08:00:00,
     * and returns it so callers can read its ID.
     */
    private static HomeWordBean store(String range, String date, String line) {
        List<HomeWordDetail> lines = new ArrayList<>();
        lines.add(new HomeWordDetail(line, "", date, "", false));
        HomeWordBean bean = new HomeWordBean(null, TimeUtils.createID(), "", range, "", "", date, "08:00:00", 0, lines);
        DB.add(bean);
        return bean;
    }

    private static ListView rows(MainActivity main, int i) {
        return tabView(main, i).findViewById(R.id.id_listview);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Adds a form line through the 添加内容 dialog's text box.
     */
    private static void addLine(View form, String line) {
        click(form, "+ 添加内容");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.id_edit)).setText(line);
        click(dialog(), "确定");
    }
}
