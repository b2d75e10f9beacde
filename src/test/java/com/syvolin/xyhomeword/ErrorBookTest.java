/*
 * Drives the wrong-question tab of MainActivity and checks both the ErrorBeanSqlUtil store and
 * what is shown. The helpers chain together. errorBook opens the tab with image reading granted.
 * add opens the add dialog on the 数学 tab, answers the gallery picker and returns that tab's list.
 * act taps a row and then an item in its popup. shown and bigImageHeight read the latest dialog's
 * content. Pictures come from textImage, which makes them 80 px high per text line plus 40, so
 * their height tells them apart.
 */
package com.syvolin.xyhomeword;

import android.Manifest;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.syvolin.xyhomeword.Activity.MainActivity;
import com.syvolin.xyhomeword.Bean.ErrorBean;
import com.syvolin.xyhomeword.Bean.ErrorBeanSqlUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wrong-question book and its entry actions. */
public class ErrorBookTest extends AppTest {

    /**
     * The same store the screens write to, queried directly to check what they saved.
     */
    private static final ErrorBeanSqlUtil DB = ErrorBeanSqlUtil.getInstance();

    @Test
    public void pictureAddedOnASubjectTabIsStoredThereAndListedNewestFirst() throws Exception {
        MainActivity main = errorBook();
        // Tab 2, which add uses, is 数学, after 全部 at 0 and 语文 at 1.
        assertEquals("[全部, 语文, 数学, 英语]", titles(main));
        add(main, textImage("Page 12"));
        ListView list = add(main, textImage("Page 13", "Sum"));
        List<ErrorBean> stored = DB.searchAllByName("数学");
        assertEquals(2, stored.size());
        // Each stored picture points at a non-empty image file.
        assertTrue(new File(stored.get(1).getImgPath()).length() > 0);
        assertEquals(2, list.getAdapter().getCount());
        act(list.getChildAt(0), "查看大图");
        // Row 0 is the newest picture, the two-line one, so its big image is 80*2+40 = 200 px
        // high.
        assertEquals(200, bigImageHeight());
    }

    @Test
    public void entryIsViewedMarkedMovedAndDeleted() throws Exception {
        ListView list = add(errorBook(), textImage("Page 12"));
        View row = list.getChildAt(0);
        act(row, "查看大图");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A one-line picture is 80+40 = 120 px high, and the big view shows it at that height.
        assertEquals(120, bigImageHeight());

        String before = DB.searchAllRange().get(0).getImgPath();
        act(row, "编辑图片");
        View canvas = ((ViewGroup) shown()).getChildAt(0);
        // A drag from (5,5) to (60,40) draws on the edit canvas, so 完成 saves the result under a
        // new, non-empty file path.
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_MOVE, 60, 40, 0));
        click(dialog(), "完成");
        String after = DB.searchAllRange().get(0).getImgPath();
        assertNotEquals(before, after);
        assertTrue(new File(after).length() > 0);

        act(row, "归类图片");
        click(dialog(), "英语");
        // Reclassifying changes the stored subject in place, since the store still holds just this
        // one entry.
        assertEquals("英语", DB.searchAllRange().get(0).getRangeName());

        act(row, "删除图片");
        click(dialog(), "确定删除");
        assertTrue(DB.searchAllRange().isEmpty());
        // The row leaves the shown list itself, not only the store.
        assertEquals(0, list.getChildCount());
    }

    private static MainActivity errorBook() {
        MainActivity main = startMain();
        // Image reading is granted before the tab's gallery picker can be asked for.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.id_menu_app);
        idle(100);
        return main;
    }

    /** Adds a picture from the gallery on the 数学 tab; that tab's list. */
    private static ListView add(MainActivity main, File png) {
        View maths = tabView(main, 2);
        maths.findViewById(R.id.bt_add).performClick();
        click(dialog(), "选择图片");
        pick(main, png);
        idle(100);
        return maths.findViewById(R.id.id_listview);
    }

    private static void act(View row, String item) {
        row.performClick();
        // Each row action goes through the popup that a row tap opens.
        click(popup(), item);
    }

    private static int bigImageHeight() {
        return ((BitmapDrawable) ((ImageView) shown()).getDrawable()).getBitmap().getHeight();
    }

    /** What the latest dialog shows. */
    private static View shown() {
        // This is the first child of the dialog's content: the ImageView for 查看大图, or a container
        // whose child 0 is the drawing canvas for 编辑图片.
        return ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }
}
