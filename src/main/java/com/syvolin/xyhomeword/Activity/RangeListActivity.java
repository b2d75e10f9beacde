/*
 * Shows the stored subjects in ascending sortNum order and lets the user add a subject or move one
 * up a place. Every change writes to the subject table through RangeBeanSqlUtil, and noticChange
 * then reloads the list and posts a ChangPagerBean on EventBus so other screens can rebuild their
 * subject pages. mRangeBeanList is the shared, sorted copy that the adapter, addRange and moveUp
 * all index into, so it must be reloaded after each write.
 */
package com.syvolin.xyhomeword.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syvolin.xyhomeword.Bean.ChangPagerBean;
import com.syvolin.xyhomeword.Bean.RangeBean;
import com.syvolin.xyhomeword.Bean.RangeBeanSqlUtil;
import com.syvolin.xyhomeword.R;
import com.syvolin.xyhomeword.Util.EditDialogUtil;
import com.syvolin.xyhomeword.Util.TimeUtils;
import com.youyi.yyviewsdklibrary.View.TitleBarView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 科目列表：按 sortNum 排序，添加科目、上移科目；每次修改后通知两个分类页面重建
 */
public class RangeListActivity extends BaseActivity {
    /**
     * Colours handed to new subjects in turn, wrapping round after the fifth.
     */
    private static final String[] COLORS = {"#56A8FF", "#45D195", "#9A78FF", "#FF9F43", "#FF6B81"};
    private TitleBarView mIdTitleBar;
    private ListView mIdListview;
    /**
     * Sorted by sortNum; adapter positions are indexes into this list.
     */
    private List<RangeBean> mRangeBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_range_list);
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mIdListview = findViewById(R.id.id_listview);
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {
            }

            @Override
            public void onMenuClick(View v) {
                // The title bar's menu button adds a subject.
                addRange();
            }
        });
        showListView();
    }

    /**
     * Reloads from the database and installs a new adapter, so the view always matches the stored
     * order.
     */
    private void showListView() {
        mRangeBeanList = RangeBeanSqlUtil.getInstance().searchAll();
        // The database returns rows in insertion order, so the list is re-sorted by sortNum here.
        Collections.sort(mRangeBeanList, new Comparator<RangeBean>() {
            @Override
            public int compare(RangeBean o1, RangeBean o2) {
                return Integer.compare(o1.getSortNum(), o2.getSortNum());
            }
        });
        mIdListview.setAdapter(new RangeAdapter());
    }

    /**
     * 新科目排在最后（sortNum = 科目数量），颜色按顺序取
     */
    private void addRange() {
        EditDialogUtil.getInstance().editDetail(this, 1, "添加科目", "", "请输入科目名称", "",
                new EditDialogUtil.EditMethod() {
                    @Override
                    public void edit(String content) {
                        // With 7 subjects, the new one gets sortNum 7 and COLORS[7 % 5], which is
                        // COLORS[2]. The name is stored exactly as typed, including an empty one.
                        int size = mRangeBeanList.size();
                        RangeBeanSqlUtil.getInstance().add(new RangeBean(null, content, size,
                                TimeUtils.createID(), Color.parseColor(COLORS[size % COLORS.length])));
                        noticChange();
                    }
                });
    }

    /**
     * 和上一个科目交换 sortNum
     */
    private void moveUp(int position) {
        // Needs position ≥ 1; the adapter hides the up button on row 0, so position - 1 stays in
        // range.
        RangeBean bean = mRangeBeanList.get(position);
        RangeBean before = mRangeBeanList.get(position - 1);
        int sortNum = bean.getSortNum();
        bean.setSortNum(before.getSortNum());
        before.setSortNum(sortNum);
        // Both rows are written back by their rangeID, which overwrites the existing rows instead
        // of adding new ones.
        RangeBeanSqlUtil.getInstance().add(bean);
        RangeBeanSqlUtil.getInstance().add(before);
        noticChange();
    }

    /**
     * Order matters for other screens: the list is reloaded first, then the change event is
     * posted.
     */
    private void noticChange() {
        showListView();
        EventBus.getDefault().post(new ChangPagerBean(true));
    }

    private class RangeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mRangeBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            // Item and id lookups are not used; getView reads mRangeBeanList directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call, ignoring convertView.
            View v = View.inflate(RangeListActivity.this, R.layout.item_range, null);
            RangeBean bean = mRangeBeanList.get(position);
            v.findViewById(R.id.id_color).setBackgroundColor(bean.getColor());
            ((TextView) v.findViewById(R.id.tv_name)).setText(bean.getRangeName());
            // 第一个科目不能再上移
            View btUp = v.findViewById(R.id.bt_up);
            btUp.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
            btUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position this row was built for; the list is rebuilt after each
                    // move, so the row stays valid.
                    moveUp(position);
                }
            });
            return v;
        }
    }
}
