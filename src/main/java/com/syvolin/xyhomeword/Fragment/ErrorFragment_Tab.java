/*
 * Shows one subject's list of error-question images and lets the user add, view, mark up,
 * reclassify and delete them. The range name is kept both in a field and in the fragment
 * arguments, and it picks the query: an empty name lists entries from searchAllRange, while any
 * other name filters with searchAllByName. Adding runs from a bottom menu through a permission
 * request, then a camera or gallery pick, then a crop, and finally stores the saved image as a new
 * ErrorBean. Adding and deleting end in showListView, which re-queries and builds a new
 * NoteAdapter; marking up and reclassifying update the stored bean and only the tapped row.
 */
package com.syvolin.xyhomeword.Fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.baidubce.qianfan.Qianfan;
import com.bumptech.glide.Glide;
import com.syvolin.xyhomeword.AD.ADSDK;
import com.syvolin.xyhomeword.Bean.ErrorBean;
import com.syvolin.xyhomeword.Bean.ErrorBeanSqlUtil;
import com.syvolin.xyhomeword.Bean.RangeBean;
import com.syvolin.xyhomeword.Bean.RangeBeanSqlUtil;
import com.syvolin.xyhomeword.R;
import com.syvolin.xyhomeword.Util.ImgUtil;
import com.syvolin.xyhomeword.Util.LayoutDialogUtil;
import com.syvolin.xyhomeword.Util.RandomUtil;
import com.syvolin.xyhomeword.Util.TimeUtils;
import com.youyi.yychosesdk.SDK.YYChoseSDK;
import com.youyi.yychosesdk.models.album.entity.Photo;
import com.youyi.yycutsdklibrary.SDK.YYCutSDK;
import com.youyi.yymarkviewlibrary.SDK.YYMarkViewSDK;
import com.youyi.yypermissionlibrary.SDK.OnPerListener;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnSelectListener;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.View.roundedimageview.RoundedImageView;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ErrorFragment_Tab extends Fragment implements View.OnClickListener {


    private static final String TAG = "ErrorFragment_Tab";
    private Intent mIntent;
    private LinearLayout mIdEmptyLayout;
    private ListView mIdListview;
    private LinearLayout mBtAdd;
    private Qianfan mQianfan;
    private Context mContext;
    private String mRangeName;


    public ErrorFragment_Tab() {
    }


    /**
     * The key written here must match the one onCreateView reads back.
     */
    public ErrorFragment_Tab(Context context, String rangeName) {
        mContext = context;
        mRangeName = rangeName;
        Bundle bundle = new Bundle();
        bundle.putString("rangeName", rangeName);
        setArguments(bundle);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A fragment that the framework re-creates has only its arguments, so both are read here.
        mContext = getActivity();
        mRangeName = getArguments().getString("rangeName");
        View view = inflater.inflate(R.layout.fragment_error_tab, null);

        mBtAdd = view.findViewById(R.id.bt_add);
        mIdEmptyLayout = view.findViewById(R.id.id_empty_layout);
        mIdListview = view.findViewById(R.id.id_listview);

        mBtAdd.setOnClickListener(this);


        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-querying on every resume keeps the list current after returning from other screens,
        // and it runs after onCreateView, so the list views already exist.
        showListView();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_add:
                addMethod();
                break;
            default:
                break;
        }
    }




    /*–––––––––––––––––––––––––––––––––––––––––––––添加错题–֊–Start–––––––––––––––––––––––––––––––––––––––––––––––––––––––––––*/

    private void addMethod() {
        // Menu order matters: in the switch below, position 0 opens the camera and position 1 the
        // gallery.
        String[] array = new String[]{"拍照添加", "选择图片"};
        YYSDK.getInstance().showBottomListMenu(mContext, null, array, new OnSelectListener() {
            @Override
            public void onSelect(int position, String text) {
                switch (position) {
                    case 0:
                        cameraMethod();
                        break;
                    case 1:
                        photoMethod();
                        break;
                    default:
                        break;
                }
            }
        });


    }

    private void photoMethod() {
        // The picker only opens once storage permission is granted; a refusal ends the flow
        // without feedback.
        YYPerUtils.sdMIThree(mContext, "本地存储权限申请目的：\n读取本地图片文件、编辑图片、保存图片、分享图片等", new OnPerListener() {
            @Override
            public void result(boolean perResult, String strPer) {
                if (perResult) {
                    YYChoseSDK.getInstance(mContext).chosePic(false, 1, new YYChoseSDK.OnSelectListener() {
                        @Override
                        public void onResult(ArrayList<Photo> albumList, boolean fromMeiSheChoose) {
                            // Only the first returned photo goes on to cropping; cancelling does
                            // nothing.
                            String filePath = albumList.get(0).path;
                            cutImgPath(filePath);


                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            }
        });


    }





    private void cameraMethod() {
        // Same flow as photoMethod, but it asks for the camera permission and takes a new photo.
        YYPerUtils.cameraThree(mContext, "相机权限申请目的：\n用于拍照获取图片、提取图片文字、打开闪光灯等", new OnPerListener() {
            @Override
            public void result(boolean perResult, String strPer) {
                if (perResult) {
                    YYChoseSDK.getInstance(mContext).camera(new YYChoseSDK.OnSelectListener() {
                        @Override
                        public void onResult(ArrayList<Photo> albumList, boolean fromMeiSheChoose) {
                            String filePath = albumList.get(0).path;
                            cutImgPath(filePath);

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
     * 裁切图片
     */
    private void cutImgPath(String filePath) {
        // Nothing is stored unless the crop succeeds, so a failed crop leaves the list unchanged.
        YYCutSDK.getInstance(mContext).cut(filePath, true, YYCutSDK.CutShape.Rect, new YYCutSDK.OnYYCutListener() {
            @Override
            public void result(boolean success, String desPath, Bitmap mBitmap) {
                if (success) {
                    // The image file name and the entry ID come from two separate createID calls.
                    // The new entry records this tab's range name and the current date and time.
                    String imgPath = ImgUtil.saveBitmpToApp(mBitmap, TimeUtils.createID());
                    ErrorBeanSqlUtil.getInstance().add(new ErrorBean(null, TimeUtils.createID(), "", mRangeName, imgPath, "", TimeUtils.getDate(), TimeUtils.getCurrentTime(), 0));
                    // Re-querying makes the new entry appear at once.
                    showListView();
                    // An ad is considered only when ADSDK.mIsGDT is false, and is then shown only
                    // when a random number drawn with bounds 1 and 5 equals 2.
                    if (!ADSDK.mIsGDT) {
                        int num = RandomUtil.getRandomNum(1, 5);
                        if (num == 2) {
                            ADSDK.getInstance().showAD(mContext, false, new ADSDK.OnADFinishListener() {
                                @Override
                                public void result(boolean userGet) {

                                }
                            });
                        }
                    }

                }

            }
        });
    }


    /*–––––––––––––––––––––––––––––––––––––––––––––添加错题–֊–End–––––––––––––––––––––––––––––––––––––––––––––––––––––––––––*/


    /*–––––––––––––––––––––––––––––––––––––––––––––错题列表显示–֊–Start–––––––––––––––––––––––––––––––––––––––––––––––––––––––––––*/


    /**
     * 错题列表显示
     */
    private void showListView() {
        List<ErrorBean> errorBeanList;
        // An empty name, which the first tab in ErrorFragment has, selects every entry; any other
        // name selects only the entries stored under that range name.
        if (TextUtils.isEmpty(mRangeName)) {
            errorBeanList = ErrorBeanSqlUtil.getInstance().searchAllRange();
        } else {
            errorBeanList = ErrorBeanSqlUtil.getInstance().searchAllByName(mRangeName);
        }

        if (errorBeanList.size() > 0) {
            // Reverses the list in place, so rows appear in the opposite order to the query
            // result; the date headers in getView depend on this final order.
            Collections.reverse(errorBeanList);
            mIdEmptyLayout.setVisibility(View.GONE);
            // Builds a new adapter on every call instead of refreshing the old one.
            NoteAdapter noteAdapter = new NoteAdapter(errorBeanList);
            mIdListview.setAdapter(noteAdapter);
        } else {
            // With no entries, the empty layout is made visible and the list is cleared.
            mIdEmptyLayout.setVisibility(View.VISIBLE);
            mIdListview.setAdapter(null);
        }

    }


    /*–––––––––––––––––––––––––––––––––––––––––––––错题列表显示–֊–End–––––––––––––––––––––––––––––––––––––––––––––––––––––––––––*/

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /*–––––––––––––––––––––––––––––––––––––––––––––显示Item条目--Start–––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––*/

    private class NoteAdapter extends BaseAdapter {

        /**
         * Holds the caller's list itself, already reversed by showListView.
         */
        List<ErrorBean> mList;

        public NoteAdapter(List<ErrorBean> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates a fresh row view on each call instead of reusing the view passed in, so no
            // state carries over between rows.
            view = View.inflate(mContext, R.layout.item_error, null);
            ImageView id_bg = view.findViewById(R.id.id_bg);
            TextView tv_name = view.findViewById(R.id.tv_name);
            TextView id_date = view.findViewById(R.id.id_date);
            RoundedImageView id_img = view.findViewById(R.id.id_img);
            TextView id_week = view.findViewById(R.id.id_week);
            View id_dot = view.findViewById(R.id.id_dot);

            ErrorBean errorBean = mList.get(i);
            // Looks up the subject using the entry's range name as the key. A match shows that
            // name and tints the background with the subject colour; no match shows the fallback
            // label.
            RangeBean rangeBean = RangeBeanSqlUtil.getInstance().searchByID(errorBean.getRangeName());
            if (rangeBean != null) {
                tv_name.setText(errorBean.getRangeName());
                id_bg.setColorFilter(rangeBean.getColor());
            } else {
                tv_name.setText("未分类");

            }

            // The thumbnail is loaded from the stored image path.
            Glide.with(mContext).load(errorBean.getImgPath()).into(id_img);

            // The weekday is derived from the stored date string.
            id_week.setText(TimeUtils.dateToWeek(errorBean.getDate()));
            id_date.setText(errorBean.getDate());
            //  -------------------------------------------------  判断 日期---------------------------------------------------------------

            if (i != 0) {
                // Row 0 always shows its date header, and any later row hides the header when its
                // date equals the row above, so entries from one day form a group. Example: dates
                // D1, D1, D2 show headers on rows 0 and 2 and hide it on row 1.
                ErrorBean errorBeanBefore = mList.get(i - 1);
                String strDateBefore = errorBeanBefore.getDate();
                if (errorBean.getDate().equals(strDateBefore)) {
                    id_week.setVisibility(View.GONE);
                    id_date.setVisibility(View.GONE);
                    id_dot.setVisibility(View.GONE);
                } else {
                    id_week.setVisibility(View.VISIBLE);
                    id_date.setVisibility(View.VISIBLE);
                    id_dot.setVisibility(View.VISIBLE);
                }
            } else {
                id_week.setVisibility(View.VISIBLE);
                id_date.setVisibility(View.VISIBLE);
                id_dot.setVisibility(View.VISIBLE);

            }

            //  -------------------------------------------------  判断 日期---------------------------------------------------------------


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String[] array = new String[]{"查看大图", "编辑图片", "归类图片", "删除图片"};
                    // The icons line up with the labels by index, and the switch positions follow
                    // the same order.
                    int[] img = new int[]{R.drawable._yy_search_dev, R.drawable.edit, R.drawable.list, R.drawable.vv_del};

                    YYSDK.getInstance().showPopup(mContext, array, img, view, new OnSelectListener() {
                        @Override
                        public void onSelect(int position, String text) {
                            switch (position) {
                                case 0:
                                    YYSDK.getInstance().showBigImg(mContext, id_img, errorBean.getImgPath(), false);
                                    break;
                                case 1:
                                    // Decodes the stored file into a bitmap and opens it in the
                                    // markup editor. On success the result is saved as a new file,
                                    // the bean's path switches to it, the thumbnail reloads and
                                    // the bean goes back through add; the list is not re-queried.
                                    YYMarkViewSDK.getInstance().startMarkByBitmap(mContext, BitmapFactory.decodeFile(errorBean.getImgPath()), new YYMarkViewSDK.OnMarkListener() {
                                        @Override
                                        public void result(boolean success, Bitmap bitmap) {
                                            if (success) {
                                                String imgPath = ImgUtil.saveBitmpToApp(bitmap, TimeUtils.createID());
                                                errorBean.setImgPath(imgPath);
                                                Glide.with(mContext).load(errorBean.getImgPath()).into(id_img);
                                                ErrorBeanSqlUtil.getInstance().add(errorBean);
                                            }
                                        }
                                    });

                                    break;
                                case 2:
                                    // The choices are the names of all subjects in searchAll
                                    // order, unsorted, so a picked position indexes straight into
                                    // array.
                                    List<RangeBean> rangeList = RangeBeanSqlUtil.getInstance().searchAll();
                                    List<String> arrayList = new ArrayList<>();
                                    for (RangeBean rangeBean : rangeList) {
                                        arrayList.add(rangeBean.getRangeName());
                                    }
                                    String[] array = arrayList.toArray(new String[arrayList.size()]);
                                    YYSDK.getInstance().showBottomListMenu(mContext, null, array, new OnSelectListener() {
                                        @Override
                                        public void onSelect(int position, String text) {
                                            // Only this row is relabelled here. Because the list
                                            // is not re-queried, an entry moved to another subject
                                            // stays on this tab until the next showListView, for
                                            // example on resume.
                                            String rangeName = array[position];
                                            errorBean.setRangeName(rangeName);
                                            ErrorBeanSqlUtil.getInstance().add(errorBean);
                                            RangeBean rangeBean = RangeBeanSqlUtil.getInstance().searchByID(rangeName);
                                            if (rangeBean != null) {
                                                tv_name.setText(errorBean.getRangeName());
                                                id_bg.setColorFilter(rangeBean.getColor());
                                            } else {
                                                tv_name.setText("未分类");

                                            }
                                        }
                                    });
                                    break;
                                case 3:
                                    // The entry is deleted only after the user confirms in this
                                    // dialog.
                                    LayoutDialogUtil.showSureDialog(mContext, "温馨提示", "删除后将无法恢复，您确定要删除么？", true, true, "取消", "确定删除", new LayoutDialogUtil.OnResultClickListener() {
                                        @Override
                                        public void result(boolean isSure) {
                                            if (isSure) {

                                                // Deletes by the entry's own ID, then re-queries,
                                                // which also shows the empty layout if this was the
                                                // last entry.
                                                ErrorBeanSqlUtil.getInstance().delByID(errorBean.getErrorID());
                                                showListView();
                                                ToastUtil.success("删除成功！");
                                            }
                                        }
                                    });

                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
            });

            return view;
        }
    }

    /*–––––––––––––––––––––––––––––––––––––––––––––显示Item条目--End–––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––*/


}
