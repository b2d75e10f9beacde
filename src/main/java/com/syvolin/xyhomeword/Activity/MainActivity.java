/*
 * Main screen: it sets up a full-screen status bar and, outside debug builds, exits the app when
 * YYSDK.isRightSignString rejects a fixed string. On first launch it seeds default data on a
 * worker thread. It then wires a bottom navigation bar that swaps three fragments in one
 * container. Seeding adds three subjects and one sample homework with a demo image, then posts
 * delayed EventBus events so screens already shown can reload. initView must run first, because
 * setMenu uses mNavigation and ends by selecting the home tab.
 */
package com.syvolin.xyhomeword.Activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.syvolin.xyhomeword.AD.MyApp;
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
import com.syvolin.xyhomeword.R;
import com.syvolin.xyhomeword.Util.DataUtil;
import com.syvolin.xyhomeword.Util.DebugUtli;
import com.syvolin.xyhomeword.Util.ImgUtil;
import com.syvolin.xyhomeword.Util.LogUtil;
import com.syvolin.xyhomeword.Util.StateBarUtil;
import com.syvolin.xyhomeword.Util.TimeUtils;
import com.youyi.yyviewsdklibrary.Dialog.util.BackgroundExecutor;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页
 */
public class MainActivity extends BaseActivity {

    private static final String TAG = "MainActivity";
    private FrameLayout mIdMainFramelayout;
    private BottomNavigationView mNavigation;

    private HomeFragment mHomeFragment;
    private ErrorFragment mErrorFragment;
    private SettingFragment mSettingFragment;

    private LinearLayout mIdTopRemain;
    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR only exists from API 23 (M), hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        StateBarUtil.immersive(this);

        initView();

        // The check is skipped whenever DebugUtli reports a debug build.
        if (!DebugUtli.isDebugVersion(MyApp.getContext())) {
            if (!YYSDK.getInstance().isRightSignString("bde532ec159019420cd4194af459e86b")) {
                MyApp.getInstance().exit();
            }
        }

        // Seeding runs asynchronously, so startMethod and the home fragment can appear before the
        // seed data exists.
        initFirstData();

        startMethod();
    }

    private void startMethod() {
        // Applies to this activity's window, so the screen stays on while the main screen is in
        // front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setMenu();
    }

    private void initFirstData() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                boolean fisrtData = DataUtil.getFisrtData(MainActivity.this);
                LogUtil.d(TAG, ("fisrtData:" + fisrtData));
                // The flag is cleared before seeding starts, so a launch interrupted during
                // seeding does not seed again next time.
                if (fisrtData) {
                    DataUtil.setFisrtData(MainActivity.this, false);
                    initNormalData();
                }
            }
        });
    }

    /**
     * The third RangeBean argument is the current row count read just before each insert. On an
     * empty table, 语文, 数学 and 英语 get 0, 1 and 2 in insertion order.
     */
    private void initNormalData() {
        //添加语文范围
        RangeBeanSqlUtil.getInstance().add(new RangeBean(null, "语文", RangeBeanSqlUtil.getInstance().searchAll().size(), TimeUtils.createID(), Color.parseColor("#56A8FF")));
        //添加数学范围
        RangeBeanSqlUtil.getInstance().add(new RangeBean(null, "数学", RangeBeanSqlUtil.getInstance().searchAll().size(), TimeUtils.createID(), Color.parseColor("#45D195")));
        //添加英语范围
        RangeBeanSqlUtil.getInstance().add(new RangeBean(null, "英语", RangeBeanSqlUtil.getInstance().searchAll().size(), TimeUtils.createID(), Color.parseColor("#9A78FF")));

        //添加示例作业
        List<HomeWordDetail> list = new ArrayList<>();
        list.add(new HomeWordDetail("1.拼写第3页单词", "", TimeUtils.getDate(), "", false));
        list.add(new HomeWordDetail("2.默写第5页内容", "", TimeUtils.getDate(), "", true));
        list.add(new HomeWordDetail("3.阅读一本课外书", "", TimeUtils.getDate(), "", false));

        // The demo drawable is decoded and written to app storage, and the returned path becomes
        // the sample homework's image.
        String path = ImgUtil.saveBitmpToApp(BitmapFactory
                        .decodeResource(MainActivity.this.getResources(), R.drawable.demobg),
                TimeUtils.createID());
        // The subject 语文 matches the first range seeded above.
        HomeWordBean bean = new HomeWordBean(null, TimeUtils.createID(), "", "语文", path, "",
                TimeUtils.getDate(), TimeUtils.getCurrentTime(), 0, list);
        HomeWordBeanSqlUtil.getInstance().add(bean);

        //通知刷新页面
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new ChangPagerBean(true));
            }
        }, 1000);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new FressData(true));
            }
        }, 2000);
    }

    /**
     * Each fragment is built once and reused, so every tab switch replaces the container with the
     * same instance. commitAllowingStateLoss lets a switch made after state saving go through
     * without an IllegalStateException.
     */
    private void setMenu() {
        mHomeFragment = new HomeFragment(this);
        mErrorFragment = new ErrorFragment(this);
        mSettingFragment = new SettingFragment(this);

        MainActivityHelper.disableShiftMode(mNavigation);
        mNavigation.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.id_menu_dao:
                                getSupportFragmentManager()
                                        .beginTransaction()
                                        .replace(R.id.id_main_framelayout, mHomeFragment)
                                        .commitAllowingStateLoss();
                                break;
                            case R.id.id_menu_app:
                                getSupportFragmentManager()
                                        .beginTransaction()
                                        .replace(R.id.id_main_framelayout, mErrorFragment)
                                        .commitAllowingStateLoss();
                                break;
                            case R.id.id_menu_setting:
                                getSupportFragmentManager()
                                        .beginTransaction()
                                        .replace(R.id.id_main_framelayout, mSettingFragment)
                                        .commitAllowingStateLoss();
                                break;
                        }
                        // Returning true marks the tapped item as selected; an unmatched id also
                        // returns true but leaves the container unchanged.
                        return true;
                    }
                });
        // Selecting the item fires the listener set above, so HomeFragment is the first fragment
        // shown; this must come after the listener is registered.
        mNavigation.setSelectedItemId(R.id.id_menu_dao);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        mIdTopRemain = findViewById(R.id.id_top_remain);
        mIdMainFramelayout = findViewById(R.id.id_main_framelayout);
        mNavigation = findViewById(R.id.navigation);
    }
}
