/*
 * Lets the user create a homework entry or edit an existing one. An entry has a date, one range
 * chosen from a grid, an optional cropped image and a list of detail items that can be added,
 * renamed, deleted or toggled done. The homeWordID extra selects the mode: when it is empty the
 * screen starts from today's date and any details passed as JSON, otherwise it reads the stored
 * record. The fields mRangeName, mDate, mImgPath and mHomeWordDetailList hold the working state
 * that both adapters and the image callbacks change, and saveData writes them through
 * HomeWordBeanSqlUtil.
 */
package com.syvolin.xyhomeword.Activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syvolin.xyhomeword.AD.MyApp;
import com.syvolin.xyhomeword.Bean.HomeWordBean;
import com.syvolin.xyhomeword.Bean.HomeWordBeanSqlUtil;
import com.syvolin.xyhomeword.Bean.HomeWordDetail;
import com.syvolin.xyhomeword.Bean.RangeBean;
import com.syvolin.xyhomeword.Bean.RangeBeanSqlUtil;
import com.syvolin.xyhomeword.R;
import com.syvolin.xyhomeword.Util.ActivityUtil;
import com.syvolin.xyhomeword.Util.EditDialogUtil;
import com.syvolin.xyhomeword.Util.ImgUtil;
import com.syvolin.xyhomeword.Util.LayoutDialogUtil;
import com.syvolin.xyhomeword.Util.TimeUtils;
import com.youyi.yychosesdk.SDK.YYChoseSDK;
import com.youyi.yychosesdk.models.album.entity.Photo;
import com.youyi.yycutsdklibrary.SDK.YYCutSDK;
import com.youyi.yypermissionlibrary.SDK.OnPerListener;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.ArrayGson;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnDateBack;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnSelectListener;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.youyi.yyviewsdklibrary.View.roundedimageview.RoundedImageView;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加作业
 */
public class AddHomeWordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * mHomeWordID is empty for a new entry and holds the stored record's ID when editing; mDate is
     * the date string shown in mTvDate and saved with the record.
     */
    private String mHomeWordID, mDate;
    /**
     * mRangeName is the range highlighted in the grid; an empty mImgPath means no image is
     * attached, and the add/delete buttons and preview visibility are switched to match each time
     * it changes.
     */
    private String mRangeName, mImgPath;
    /**
     * Working list of detail items; in edit mode showListVeiw replaces it with the list held by
     * the stored record, and the list adapter's changes act on that list until saveData stores it.
     */
    private List<HomeWordDetail> mHomeWordDetailList;
    private TitleBarView mIdTitleBar;
    private GridView mIdGridview;
    private ListView mIdListview;
    private RoundedImageView mIdImg;
    private ImageView mBtImgAdd, mBtImgDel;
    private TextView mTvDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 加载布局
        setContentView(R.layout.activity_add_home_word);
        // 初始化view
        initView();
        // The title bar menu is the only save trigger; the back button closes the screen without
        // saving anything.
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View v) {
                AddHomeWordActivity.this.finish();
            }

            @Override
            public void onMenuClick(View v) {
                saveData();
            }

            @Override
            public void onTitleClick(View v) {
            }
        });
        // 获取上一界面传参
        mRangeName = getIntent().getStringExtra("rangeName");
        // The homeWordID extra decides the mode for the whole screen: empty means add, anything
        // else means edit.
        mHomeWordID = getIntent().getStringExtra("homeWordID");
        mImgPath = getIntent().getStringExtra("imgPath");
        // Optional JSON array of details, used only in add mode to prefill the list; in edit mode
        // showListVeiw loads the stored list instead.
        String json = getIntent().getStringExtra("list");
        mHomeWordDetailList = new ArrayList<>();
        // An empty path shows only the add button; a path loads the image with Glide and swaps to
        // the delete button and the preview.
        if (TextUtils.isEmpty(mImgPath)) {
            mBtImgAdd.setVisibility(View.VISIBLE);
            mBtImgDel.setVisibility(View.GONE);
            mIdImg.setVisibility(View.GONE);
        } else {
            Glide.with(this).load(mImgPath).into(mIdImg);
            mBtImgAdd.setVisibility(View.GONE);
            mBtImgDel.setVisibility(View.VISIBLE);
            mIdImg.setVisibility(View.VISIBLE);
        }
        // Add mode takes today's date from TimeUtils and copies any passed details into the
        // working list; a null or empty parse result leaves the list empty. Edit mode reads the
        // record here only for its date.
        if (TextUtils.isEmpty(mHomeWordID)) {
            // 新增执行
            mDate = TimeUtils.getDate();
            mTvDate.setText(mDate);
            mIdTitleBar.setTitle("添加作业");
            if (!TextUtils.isEmpty(json)) {
                ArrayGson arrayGson = new ArrayGson();
                ArrayList<HomeWordDetail> list = arrayGson.fromJsonList(json, HomeWordDetail.class);
                if (list != null && list.size() > 0) {
                    for (HomeWordDetail bean : list) {
                        mHomeWordDetailList.add(bean);
                    }
                }
            }
        } else {
            //　编辑执行
            HomeWordBean homeWordBean = HomeWordBeanSqlUtil.getInstance().searchByID(mHomeWordID);
            // The ID passed in must match a stored record, since its date is read straight from
            // the search result.
            mDate = homeWordBean.getDate();
            mTvDate.setText(mDate);
            mIdTitleBar.setTitle("编辑作业");
        }

        // 初始化作业查询区域
        List<RangeBean> mRangeList = RangeBeanSqlUtil.getInstance().searchAll();
        // Without a rangeName extra the first stored range is preselected, so at least one range
        // must be stored for this screen to open.
        if (TextUtils.isEmpty(mRangeName)) {
            mRangeName = mRangeList.get(0).getRangeName();
        }
        mIdGridview.setAdapter(new RangeAdapter(mRangeList));
        // Must run after the mode is known, because in edit mode it swaps in the stored detail
        // list before binding the list adapter.
        showListVeiw();
    }

    /**
     * 保存数据（添加 和 编辑）
     */
    private void saveData() {
        // An entry with no detail items is refused with a warning, so this method never saves a
        // record with an empty list.
        if (mHomeWordDetailList.size() == 0) {
            ToastUtil.warning("请先添加作业");
            return;
        }
        // Edit mode re-reads the record, overwrites its range, date, image path and details with
        // the screen's state, and passes it to the same add call used for new records. Add mode
        // builds a new HomeWordBean with an ID from TimeUtils.createID and the current time.
        if (!TextUtils.isEmpty(mHomeWordID)) {
            // 编辑执行
            HomeWordBean homeWordBean = HomeWordBeanSqlUtil.getInstance().searchByID(mHomeWordID);
            homeWordBean.setRangeName(mRangeName);
            homeWordBean.setDate(mDate);
            homeWordBean.setImgPath(mImgPath);
            homeWordBean.setMHomeWordDetailList(mHomeWordDetailList);
            HomeWordBeanSqlUtil.getInstance().add(homeWordBean);
        } else {
            // 添加执行
            HomeWordBeanSqlUtil.getInstance().add(new HomeWordBean(null, TimeUtils.createID(),
                    "", mRangeName, mImgPath, "", mDate,
                    TimeUtils.getCurrentTime(), 0, mHomeWordDetailList));
        }
        ToastUtil.success("保存成功!");
        // If MainActivity is still alive this screen just closes back to it; otherwise
        // MainActivity is started first, so finishing here still leaves the main screen open.
        if (MyApp.getInstance().hasMainActivity()) {
            finish();
        } else {
            ActivityUtil.skipActivity(AddHomeWordActivity.this, MainActivity.class);
            finish();
        }
    }

    /**
     * 显示作业详情列表数据
     */
    private void showListVeiw() {
        // Only edit mode loads stored details; in add mode the list built in onCreate is kept. A
        // null stored list becomes an empty one so the adapter's getCount can still call size().
        if (!TextUtils.isEmpty(mHomeWordID)) {
            // 编辑：读取对应的作业数据，并显示
            HomeWordBean homeWordBean = HomeWordBeanSqlUtil.getInstance().searchByID(mHomeWordID);
            List<HomeWordDetail> list = homeWordBean.getMHomeWordDetailList();
            if (list != null) {
                mHomeWordDetailList = list;
            } else {
                mHomeWordDetailList = new ArrayList<>();
            }
        }
        // Bound once here; later changes refresh it through notifyDataSetChanged inside the
        // adapter.
        mIdListview.setAdapter(new WordDetailAdapter());
    }

    /**
     * 作业查询区域适配器
     */
    private class RangeAdapter extends BaseAdapter {
        private List<RangeBean> mList;

        public RangeAdapter(List<RangeBean> mList) {
            this.mList = mList;
        }

        @Override
        public int getCount() {
            // One cell per stored range.
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            // getView reads mList by position directly instead of going through getItem or
            // getItemId.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each cell is inflated fresh without reusing convertView, so its highlight and click
            // listener are rebuilt on every refresh.
            View v = View.inflate(AddHomeWordActivity.this, R.layout.item_chose_range, null);
            TextView tvRange = v.findViewById(R.id.tv_range);
            // 获取数据
            RangeBean bean = mList.get(position);
            tvRange.setText(bean.getRangeName());
            // The cell whose name equals mRangeName gets the filled background and white text, all
            // others the plain background and normal text colour. mRangeName is already filled by
            // onCreate before the adapter is set.
            if (mRangeName.equals(bean.getRangeName())) {
                tvRange.setBackgroundResource(R.drawable.rangebg);
                tvRange.setTextColor(Color.WHITE);
            } else {
                tvRange.setBackgroundResource(R.drawable._white_5dp);
                tvRange.setTextColor(getResources().getColor(R.color.text_color));
            }
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting a cell only changes mRangeName; notifyDataSetChanged redraws every
                    // cell so the previous highlight clears. Nothing is stored until saveData
                    // runs.
                    mRangeName = bean.getRangeName();
                    notifyDataSetChanged();
                }
            });
            return v;
        }
    }

    /**
     * 作业详情列表适配器
     */
    private class WordDetailAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra row after the details holds the add button: with 3 details getCount
            // returns 4 and position 3 is the add row.
            return mHomeWordDetailList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated on every call and each listener captures this call's position and
            // bean; any change in list size calls notifyDataSetChanged, which rebinds all rows so
            // those captured positions match again.
            View v = View.inflate(AddHomeWordActivity.this, R.layout.item_home_word_detail_add, null);
            // 初始化view
            LinearLayout mIdMainLyout = v.findViewById(R.id.id_main_layout);
            TextView mBtAdd = v.findViewById(R.id.bt_add);
            ImageView mImgDone = v.findViewById(R.id.img_done);
            ImageView mImgUnDone = v.findViewById(R.id.img_un_done);

            ImageView mBtEdit = v.findViewById(R.id.bt_edit);
            ImageView mBtDel = v.findViewById(R.id.bt_del);
            TextView tvName = v.findViewById(R.id.tv_name);

            // Position equal to the list size is the trailing add row, so the item layout is
            // hidden and only the add button is shown.
            if (position == mHomeWordDetailList.size()) {
                // 添加按钮
                mIdMainLyout.setVisibility(View.GONE);
                mBtAdd.setVisibility(View.VISIBLE);
                mBtAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The entered text becomes a new undone detail dated today by
                        // TimeUtils.getDate, appended at the end; the refresh then moves the add
                        // row down by one.
                        EditDialogUtil.getInstance().editDetail(AddHomeWordActivity.this, 1, "添加内容",
                                "", "请输入", "", new EditDialogUtil.EditMethod() {
                                    @Override
                                    public void edit(String content) {
                                        mHomeWordDetailList.add(new HomeWordDetail(content, "",
                                                TimeUtils.getDate(), "", false));
                                        notifyDataSetChanged();
                                    }
                                });
                    }
                });
            } else {
                // 标签内容
                mIdMainLyout.setVisibility(View.VISIBLE);
                mBtAdd.setVisibility(View.GONE);

                HomeWordDetail bean = mHomeWordDetailList.get(position);
                // Done items get a strike-through span across the whole name and the done icon;
                // undone items show the plain name and the undone icon.
                if (bean.isHasDone()) {
                    SpannableString msp = new SpannableString(bean.getName());
                    msp.setSpan(new StrikethroughSpan(), 0, bean.getName().length(), 0);
                    tvName.setText(msp);
                    mImgDone.setVisibility(View.VISIBLE);
                    mImgUnDone.setVisibility(View.GONE);
                } else {
                    mImgDone.setVisibility(View.GONE);
                    mImgUnDone.setVisibility(View.VISIBLE);
                    tvName.setText(bean.getName());
                }
                mBtEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is prefilled with the current name; on confirm the bean is
                        // renamed and this row's text view updated directly, without a full
                        // refresh, since the row count is unchanged.
                        EditDialogUtil.getInstance().editDetail(AddHomeWordActivity.this, 1, "修改内容",
                                "", "请输入", bean.getName(), new EditDialogUtil.EditMethod() {
                                    @Override
                                    public void edit(String content) {
                                        // 修改完成执行
                                        bean.setName(content);
                                        tvName.setText(content);
                                        mHomeWordDetailList.set(position, bean);
                                    }
                                });
                    }
                });

                mBtDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removal happens only after confirmation; later items shift up by one,
                        // and the refresh rebuilds their rows so each listener holds the new
                        // position.
                        LayoutDialogUtil.showSureDialog(AddHomeWordActivity.this, "温馨提示",
                                "您是否要删除该记录么？",
                                true, true, "取消", "确定删除", new LayoutDialogUtil.OnResultClickListener() {
                                    @Override
                                    public void result(boolean isSure) {
                                        if (isSure) {
                                            // 删除该条目
                                            mHomeWordDetailList.remove(position);
                                            notifyDataSetChanged();
                                        }
                                    }
                                });
                    }
                });
                // 条目 点击 作业完成状态切换
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a row flips the done flag and restyles only that row in place,
                        // using the same strike-through rule as the initial binding; set() writes
                        // the same bean object back to its slot.
                        bean.setHasDone(!bean.isHasDone());
                        if (bean.isHasDone()) {
                            mImgDone.setVisibility(View.VISIBLE);
                            mImgUnDone.setVisibility(View.GONE);
                            SpannableString msp = new SpannableString(bean.getName());
                            msp.setSpan(new StrikethroughSpan(), 0, bean.getName().length(), 0);
                            tvName.setText(msp);
                        } else {
                            tvName.setText(bean.getName());
                            mImgDone.setVisibility(View.GONE);
                            mImgUnDone.setVisibility(View.VISIBLE);
                        }
                        mHomeWordDetailList.set(position, bean);
                    }
                });
            }
            return v;
        }
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_date:
                // 选择时间
                YYSDK.getInstance().choseDate(this, true, true, 0,
                        0, 0, new OnDateBack() {
                            @Override
                            public void result(int year, int month, int day) {
                                // Fields are zero-padded, year to four digits and month and day to
                                // two, so month 3 and day 7 become "03" and "07".
                                mDate = String.format("%04d-%02d-%02d", year, month, day);
                                mTvDate.setText(mDate);
                            }
                        });
                break;
            case R.id.id_img:
                // Opens a full-size view of the attached image from mImgPath.
                YYSDK.getInstance().showBigImg(AddHomeWordActivity.this, mIdImg, mImgPath, false);
                break;
            case R.id.bt_img_add:
                // Menu option 0 takes a photo and option 1 picks from the album; both paths end in
                // cutImgPath.
                String[] imgPathMethod = {"拍摄一张", "选择图片"};
                YYSDK.getInstance().showBottomListMenu(AddHomeWordActivity.this, null, imgPathMethod, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String content) {
                        switch (position) {
                            case 0:
                                cameraMethod();
                                break;
                            case 1:
                                photoMethod();
                                break;
                        }
                    }
                });
                break;
            case R.id.bt_img_del:
                // Clearing the path only detaches the image on screen; the stored record changes
                // only if saveData runs afterwards.
                mImgPath = "";
                mBtImgAdd.setVisibility(View.VISIBLE);
                mBtImgDel.setVisibility(View.GONE);
                mIdImg.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 生命周期：OnResume
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    // 初始化控件
    private void initView() {
        // These fields must be filled before onCreate sets listeners, visibility and text on them.
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mIdGridview = findViewById(R.id.id_gridview);
        mIdListview = findViewById(R.id.id_listview);

        mTvDate = findViewById(R.id.tv_date);
        // The date, preview, add-image and delete-image views all route their clicks to this
        // activity's onClick.
        mTvDate.setOnClickListener(this);
        mIdImg = findViewById(R.id.id_img);
        mBtImgAdd = findViewById(R.id.bt_img_add);
        mBtImgDel = findViewById(R.id.bt_img_del);

        mIdImg.setOnClickListener(this);
        mBtImgAdd.setOnClickListener(this);
        mBtImgDel.setOnClickListener(this);
    }

    /**
     * 相机
     */
    private void cameraMethod() {
        // The camera opens only after the permission is granted; a refusal does nothing. The first
        // returned photo is passed on for cropping.
        YYPerUtils.cameraThree(AddHomeWordActivity.this,
                "相机权限申请目的：\n用于拍照获取图片、提取图片文字、打开闪光灯等",
                new OnPerListener() {
                    @Override
                    public void result(boolean isOk, String msg) {
                        if (isOk) {
                            YYChoseSDK.getInstance(AddHomeWordActivity.this).camera(
                                    new YYChoseSDK.OnSelectListener() {
                                        @Override
                                        public void onResult(final ArrayList<Photo> list,
                                                             boolean isOriginal) {
                                            cutImgPath(list.get(0).path);
                                        }

                                        @Override
                                        public void onCancel() {
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * 相册
     */
    private void photoMethod() {
        // The album opens only after the storage permission is granted, and the first selected
        // picture is passed on for cropping.
        YYPerUtils.sdMIThree(AddHomeWordActivity.this,
                "本地存储权限申请目的：\n读取本地图片文件、编辑图片、保存图片、分享图片等",
                new OnPerListener() {
                    @Override
                    public void result(boolean isOk, String msg) {
                        if (isOk) {
                            YYChoseSDK.getInstance(AddHomeWordActivity.this).chosePic(false,
                                    1, new YYChoseSDK.OnSelectListener() {
                                        @Override
                                        public void onResult(ArrayList<Photo> list, boolean isOriginal) {
                                            cutImgPath(list.get(0).path);
                                        }

                                        @Override
                                        public void onCancel() {
                                            // 用户点击取消的回调
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * 裁剪图片并保存到应用内，显示为作业图片
     *
     * @param path 图片路径
     */
    private void cutImgPath(String path) {
        // Rectangular crop; on success the cropped bitmap is saved into app storage under a new ID
        // from TimeUtils.createID, that path replaces mImgPath, and the preview and buttons switch
        // to the attached state. A failed crop leaves the previous image as it was.
        YYCutSDK.getInstance(this).cut(path, true, YYCutSDK.CutShape.Rect, new YYCutSDK.OnYYCutListener() {
            @Override
            public void result(boolean isOk, String path, Bitmap bitmap) {
                if (isOk) {
                    mImgPath = ImgUtil.saveBitmpToApp(bitmap, TimeUtils.createID());
                    Glide.with(AddHomeWordActivity.this).load(mImgPath).into(mIdImg);
                    mBtImgAdd.setVisibility(View.GONE);
                    mBtImgDel.setVisibility(View.VISIBLE);
                    mIdImg.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
