// Stand-in for com.youyi.tablayout.YYTabLayout (YY tab layout): material's TabLayout bound to a ViewPager with given titles.
package com.youyi.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class YYTabLayout extends TabLayout {

    private OnTabSelectedListener mTabListener;

    public YYTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 绑定 ViewPager 与标题；再次调用时替换上一次的监听
     */
    public void setData(String[] titles, ViewPager viewPager, final OnSelectListener listener) {
        setupWithViewPager(viewPager);
        for (int i = 0; i < getTabCount() && i < titles.length; i++) {
            getTabAt(i).setText(titles[i]);
        }
        if (mTabListener != null) {
            removeOnTabSelectedListener(mTabListener);
        }
        mTabListener = new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                listener.select(tab.getPosition());
            }

            @Override
            public void onTabUnselected(Tab tab) {
            }

            @Override
            public void onTabReselected(Tab tab) {
                listener.selectAgain(tab.getPosition());
            }
        };
        addOnTabSelectedListener(mTabListener);
    }

    public interface OnSelectListener {
        void select(int position);

        void selectAgain(int position);
    }
}
