/*
 * Builds a tabbed pager of error-question pages: one page for every subject stored by
 * RangeBeanSqlUtil, plus a leading page given an empty range name. initData reads and sorts the
 * subjects and fills two parallel lists, mFragments and mTitleArray. MyPagerAdapter and the tab
 * layout both read those lists by index. setViewPager wires the pager once, when the view is
 * created; after that, a ChangPagerBean event on the default EventBus makes noticChangeData
 * rebuild both lists and refresh the adapter and tabs in place. The event subscription lasts from
 * onCreateView to onDestroyView.
 */
package com.syvolin.xyhomeword.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.syvolin.xyhomeword.Activity.RangeListActivity;
import com.syvolin.xyhomeword.Bean.ChangPagerBean;
import com.syvolin.xyhomeword.Bean.RangeBean;
import com.syvolin.xyhomeword.Bean.RangeBeanSqlUtil;
import com.syvolin.xyhomeword.R;
import com.syvolin.xyhomeword.Util.ActivityUtil;
import com.syvolin.xyhomeword.Util.StateBarUtil;
import com.youyi.tablayout.YYTabLayout;
import com.youyi.yyviewsdklibrary.View.TitleBarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ErrorFragment extends Fragment implements View.OnClickListener {

    private Context mContext;
    private LinearLayout mIdTopRemain;
    private TitleBarView mIdTitleBar;
    private YYTabLayout mIdTbThree;
    private ImageView mSortList;
    private ViewPager mIdViewPager;
    private Intent mIntent;
    private List<RangeBean> mRangeBeanList;
    /**
     * Index i holds the page whose tab title is mTitleArray[i]. Each initData call replaces both
     * lists whole rather than editing them, and the adapter reads these fields live.
     */
    private List<Fragment> mFragments;
    private String[] mTitleArray;
    private MyPagerAdapter mMyPagerAdapter;

    public ErrorFragment() {
    }

    /**
     * The no-argument constructor is the one the framework uses when it re-creates the fragment;
     * onCreateView then takes the context from the activity.
     */
    public ErrorFragment(Context context) {
        // Only kept until onCreateView, which overwrites it with the host activity.
        mContext = context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_error, null);

        mIdTopRemain = view.findViewById(R.id.id_top_remain);
        mIdTitleBar = view.findViewById(R.id.id_title_bar);
        mIdTbThree = view.findViewById(R.id.id_tb_three);
        mSortList = view.findViewById(R.id.sort_list);
        mIdViewPager = view.findViewById(R.id.id_view_pager);

        mSortList.setOnClickListener(this);

        // EventBus rejects a second registration of the same subscriber, so the check stops a
        // re-created view from failing here; onDestroyView undoes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this); //订阅
        }

        StateBarUtil.setPadding(mContext, mIdTopRemain);

        setViewPager();
        return view;

    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sort_list:
                ActivityUtil.skipActivity(mContext, RangeListActivity.class);
                break;
            default:
                break;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering along with the view means events posted while no view exists never reach
        // noticChangeData, which touches the pager and tab views.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * MAIN delivery runs the rebuild on the UI thread whichever thread posted the event, since the
     * rebuild updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChangPagerBean changPagerBean) {
        noticChangeData();
    }


    /**
     * 给ViewPager设置Adapter
     */
    private void setViewPager() {
        // initData must run first, because the adapter's count and titles and the titles passed in
        // setMethod all come from the lists it fills.
        initData();
        mMyPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        mIdViewPager.setAdapter(mMyPagerAdapter);
        setMethod(mIdViewPager, mIdTbThree);
        mIdViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mIdViewPager.setCurrentItem(0);//选择当前的位置

    }

    private void initData() {
        mFragments = new ArrayList<>();
        List<String> titleList = new ArrayList<>();
        // Sorted in place before the lists are built, so tab order follows sortNum rather than
        // query order.
        mRangeBeanList = RangeBeanSqlUtil.getInstance().searchAll();
        sortList(mRangeBeanList);


        // Index 0 always holds the page with an empty range name, which the tab page treats as the
        // unfiltered view, so subject i of the sorted list sits at index i + 1. Example: subjects
        // sorted as A, B give pages [unfiltered, A, B] and titles [the fixed first title, A, B].
        mFragments.add(newTab(mContext, ""));
        titleList.add("全部");
        for (RangeBean rangeBean : mRangeBeanList) {
            mFragments.add(newTab(mContext, rangeBean.getRangeName()));
            titleList.add(rangeBean.getRangeName());
        }
        mTitleArray = titleList.toArray(new String[titleList.size()]);

    }


    /**
     * One tab's page: the error list here; HomeFragment shows homework lists instead.
     */
    protected Fragment newTab(Context context, String rangeName) {
        return new ErrorFragment_Tab(context, rangeName);
    }


    /**
     * ---------------------------------------------------- 需要排序列表---------------------------------------------------------------
     */
    private void sortList(List<RangeBean> rangeBeanList) {

        // Orders ascending by sortNum, and equal values compare as 0; Collections.sort is stable,
        // so ties keep the order searchAll returned. Example: sortNums 3, 1, 2 come out as 1, 2,
        // 3.
        Collections.sort(rangeBeanList, new Comparator<RangeBean>() {
            @Override
            public int compare(RangeBean o1, RangeBean o2) {
                if (o1.getSortNum() > o2.getSortNum()) {
                    return 1;
                } else if (o1.getSortNum() == o2.getSortNum()) {
                    return 0;
                } else {
                    return -1;
                }

            }
        });

    }


    /*–––––––––––––––––––––––––––––––––––––––––––––修改– 刷新数据–֊–Start–––––––––––––––––––––––––––––––––––––––––––––––––––––––––––*/


    /**
     * 刷新数据
     */
    private void noticChangeData() {
        // The adapter reads the outer fields, so after initData swaps the lists,
        // notifyDataSetChanged picks up the new count, titles and pages.
        initData();
        // Guards the case where no adapter exists yet; then only the lists are refreshed.
        if (mMyPagerAdapter != null) {
            mMyPagerAdapter.notifyDataSetChanged();
            if (mFragments.size() > 0) {
                // setData is called again so the tabs receive the new mTitleArray, because the
                // adapter refresh on its own only reaches the pager.
                setMethod(mIdViewPager, mIdTbThree);
                mIdViewPager.setCurrentItem(0);//选择当前的位置
            }
        }

    }


    /*–––––––––––––––––––––––––––––––––––––––––––––修改– 刷新数据–֊–End–––––––––––––––––––––––––––––––––––––––––––––––––––––––––––*/


    /*–––––––––––––––––––––––––––––––––––––––––––––初始化Adapter–֊–Start–––––––––––––––––––––––––––––––––––––––––––––––––––––––––––*/

    /**
     * 适配器
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * 具体加载哪一个Fragment
         */
        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt fragment instead of creating one, so each page is the instance
            // initData made for that index.
            return mFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleArray[position];
        }

        /**
         * Each page is known by its own fragment, and every page is replaced on a rebuild, so a
         * tab never keeps the page of the subject that stood there before.
         */
        @Override
        public long getItemId(int position) {
            return mFragments.get(position).hashCode();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every current page as stale, so notifyDataSetChanged drops them
            // all and calls getItem again. This picks up the rebuilt lists even when the page
            // count has not changed.
            return POSITION_NONE;
        }

        /**
         * 加载所有Fragment
         */
        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

    /*–––––––––––––––––––––––––––––––––––––––––––––初始化Adapter–֊–End–––––––––––––––––––––––––––––––––––––––––––––––––––––––––––*/


    /*–––––––––––––––––––––––––––––––––––––––––––––设置滑动界面–֊–Start–––––––––––––––––––––––––––––––––––––––––––––––––––––––––––*/


    /**
     * 设置滑动界面
     */
    private void setMethod(ViewPager vp, YYTabLayout tabLayout) {
        // Passes the current title array and the pager to the tab layout; both selection callbacks
        // here do nothing.
        tabLayout.setData(mTitleArray, vp, new YYTabLayout.OnSelectListener() {
            @Override
            public void select(int position) {

            }

            @Override
            public void selectAgain(int position) {

            }
        });

    }


    /*–––––––––––––––––––––––––––––––––––––––––––––设置滑动界面–֊–End–––––––––––––––––––––––––––––––––––––––––––––––––––––––––––*/


}
