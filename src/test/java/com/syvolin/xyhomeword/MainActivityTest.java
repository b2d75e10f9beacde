/*
 * Covers MainActivity's bottom navigation, its rebuild after recreation, the exit of a release
 * build, the one-time first-run seeding of subjects and a sample homework, and the settings tab's
 * agreement links. shown idles before reading the fragment in the main frame, so the pending
 * fragment swap has happened. Events subscribes to EventBus and records the class names of
 * ChangPagerBean and FressData posts in arrival order. Apart from
 * releaseBuildWithAWrongCertificateExits, the tests run with the debug flag that AppTest sets.
 */
package com.syvolin.xyhomeword;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Process;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.syvolin.xyhomeword.AD.ADSDK;
import com.syvolin.xyhomeword.Activity.MainActivity;
import com.syvolin.xyhomeword.Activity.WebViewActivity;
import com.syvolin.xyhomeword.Bean.ChangPagerBean;
import com.syvolin.xyhomeword.Bean.FressData;
import com.syvolin.xyhomeword.Bean.HomeWordBean;
import com.syvolin.xyhomeword.Bean.HomeWordBeanSqlUtil;
import com.syvolin.xyhomeword.Bean.HomeWordDetail;
import com.syvolin.xyhomeword.Bean.RangeBean;
import com.syvolin.xyhomeword.Bean.RangeBeanSqlUtil;
import com.syvolin.xyhomeword.Fragment.ErrorFragment;
import com.syvolin.xyhomeword.Fragment.HomeFragment;
import com.syvolin.xyhomeword.Fragment.SettingFragment;
import com.syvolin.xyhomeword.Util.TimeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The main screen, its first-run data and the settings tab. */
public class MainActivityTest extends AppTest {

    @Test
    public void bottomTabsSwapTheThreePages() {
        MainActivity main = startMain();
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        assertTrue(shown(main) instanceof HomeFragment);
        navigation.setSelectedItemId(R.id.id_menu_app);
        assertTrue(shown(main) instanceof ErrorFragment);
        assertFalse(shown(main) instanceof HomeFragment);
        navigation.setSelectedItemId(R.id.id_menu_setting);
        assertTrue(shown(main) instanceof SettingFragment);
        assertFalse(main.isFinishing());
    }

    @Test
    public void aRecreatedScreenShowsItsPagesAgain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(2500);
        // Recreating rebuilds the activity and its fragments as a rotation would.
        controller.recreate(); // as on rotation
        idle(100);
        // The sample's first line is shown again after the rebuild.
        find(controller.get().getWindow().getDecorView(), "1.拼写第3页单词");
    }

    @Test
    public void releaseBuildWithAWrongCertificateExits() {
        // Clearing the flag that AppTest sets before each test makes this run as a release build.
        app().getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        // Both exits are checked: the activity finishes and its own process is killed.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void firstStartStoresSubjectsAndSampleOnceAndShowsThem() {
        Events events = new Events();
        // The listener is registered only around startMain, so only first-run events are counted.
        EventBus.getDefault().register(events);
        MainActivity main = startMain();
        EventBus.getDefault().unregister(events);
        // Each event arrives once, ChangPagerBean before FressData.
        assertEquals("[ChangPagerBean, FressData]", events.names.toString());
        List<RangeBean> ranges = RangeBeanSqlUtil.getInstance().searchAll();
        assertEquals(3, ranges.size());
        String[] names = {"语文", "数学", "英语"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], ranges.get(i).getRangeName());
            // Subjects are stored in insertion order with sortNum equal to their index: 语文 0, 数学
            // 1, 英语 2.
            assertEquals(i, ranges.get(i).getSortNum());
        }
        List<HomeWordBean> homework = HomeWordBeanSqlUtil.getInstance().searchAllRange();
        assertEquals(1, homework.size());
        assertEquals(3, homework.get(0).getMHomeWordDetailList().size());
        // The sample record comes with a non-empty image file.
        assertTrue(new File(homework.get(0).getImgPath()).length() > 0);

        // the pager rebuilt its tabs and the 全部 list shows the sample, without leaving the screen
        ViewPager pager = main.findViewById(R.id.id_view_pager);
        // There are four tabs, 全部 plus the three subjects, with 数学 at index 2 by sortNum.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("数学", pager.getAdapter().getPageTitle(2));
        find(main.getWindow().getDecorView(), "1.拼写第3页单词");
        // a FressData refreshes the shown list
        List<HomeWordDetail> lines = new ArrayList<>();
        lines.add(new HomeWordDetail("背课文", "", TimeUtils.getDate(), "", false));
        HomeWordBeanSqlUtil.getInstance().add(new HomeWordBean(null, TimeUtils.createID(), "", "语文", "", "",
                TimeUtils.getDate(), TimeUtils.getCurrentTime(), 0, lines));
        // The record was written straight to storage, and posting FressData(true) makes the shown
        // list load it.
        EventBus.getDefault().post(new FressData(true));
        idle(100);
        find(main.getWindow().getDecorView(), "背课文");

        // A second start does not seed again: still 3 subjects and 2 records, the sample plus 背课文.
        startMain();
        assertEquals(3, RangeBeanSqlUtil.getInstance().searchAll().size());
        assertEquals(2, HomeWordBeanSqlUtil.getInstance().searchAllRange().size());
    }

    @Test
    public void settingsTabOpensTheAgreementPages() {
        MainActivity main = startMain();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.id_menu_setting);
        idle(100);
        click(main.getWindow().getDecorView(), "《隐私政策》");
        Intent intent = next(main, WebViewActivity.class);
        assertEquals("《隐私政策》", intent.getStringExtra("title"));
        // Each link passes its title and a page URL under ADSDK.HOST.
        assertEquals(ADSDK.HOST + "/private.html", intent.getStringExtra("url"));
        click(main.getWindow().getDecorView(), "《服务协议》");
        assertEquals(ADSDK.HOST + "/server.html", next(main, WebViewActivity.class).getStringExtra("url"));
    }

    public static class Events {
        final List<String> names = new ArrayList<>();

        @Subscribe
        public void on(ChangPagerBean event) {
            names.add("ChangPagerBean");
        }

        @Subscribe
        public void on(FressData event) {
            names.add("FressData");
        }
    }

    /**
     * The fragment currently in the main frame, read after idling so a fragment swap has
     * completed.
     */
    private static Object shown(MainActivity main) {
        idle(100);
        return main.getSupportFragmentManager().findFragmentById(R.id.id_main_framelayout);
    }
}
