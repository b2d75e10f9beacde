/*
 * Lists the homework entries stored through HomeWordBeanSqlUtil for one subject, or for all
 * subjects when no subject name is set, and lets the user add entries from a camera photo, a
 * gallery picture or a blank form. The list is reloaded on every resume, on every FressData event
 * and after an entry is deleted. An image goes through a permission request, a crop, a save and
 * OCR, then sometimes an ad, then searchKeyWord, which sends the recognized text to a Qianfan chat
 * model on a background thread and comes back on the UI thread. The reply is parsed into an
 * AIBean, and an empty reply, a missing JSON block or a parse error falls back to keyword matching
 * and splitting the text into lines. Every add path ends by opening AddHomeWordActivity with a
 * rangeName extra, and some paths also send imgPath and a JSON "list" extra. The two nested
 * adapters draw each entry with a date header and its detail rows, and each detail change writes
 * the whole bean back to storage.
 */
package com.syvolin.xyhomeword.Fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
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
import com.google.gson.Gson;
import com.syvolin.xyhomeword.AD.ADSDK;
import com.syvolin.xyhomeword.AD.MyApp;
import com.syvolin.xyhomeword.Activity.AddHomeWordActivity;
import com.syvolin.xyhomeword.Activity.MainActivity;
import com.syvolin.xyhomeword.Bean.AIBean;
import com.syvolin.xyhomeword.Bean.FressData;
import com.syvolin.xyhomeword.Bean.HomeWordBean;
import com.syvolin.xyhomeword.Bean.HomeWordBeanSqlUtil;
import com.syvolin.xyhomeword.Bean.HomeWordDetail;
import com.syvolin.xyhomeword.Bean.RangeBean;
import com.syvolin.xyhomeword.Bean.RangeBeanSqlUtil;
import com.syvolin.xyhomeword.R;
import com.syvolin.xyhomeword.Util.EditDialogUtil;
import com.syvolin.xyhomeword.Util.ImgUtil;
import com.syvolin.xyhomeword.Util.LayoutDialogUtil;
import com.syvolin.xyhomeword.Util.LogUtil;
import com.syvolin.xyhomeword.Util.RandomUtil;
import com.syvolin.xyhomeword.Util.TimeUtils;
import com.youyi.yychosesdk.SDK.YYChoseSDK;
import com.youyi.yychosesdk.models.album.entity.Photo;
import com.youyi.yycutsdklibrary.SDK.YYCutSDK;
import com.youyi.yymlocrlibrary.SDK.OCRSDK;
import com.youyi.yymlocrlibrary.SDK.OnOcrListener;
import com.youyi.yypermissionlibrary.SDK.OnPerListener;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.ArrayGson;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnSelectListener;
import com.youyi.yyviewsdklibrary.Dialog.util.BackgroundExecutor;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.LoadingDialog;
import com.youyi.yyviewsdklibrary.View.MyListView;
import com.youyi.yyviewsdklibrary.View.roundedimageview.RoundedImageView;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment_Tab extends Fragment implements View.OnClickListener {

    /**
     * Set by the two-argument constructor and set again from getActivity() in onCreateView.
     * Dialogs, intents, adapters and the UI-thread callbacks in searchKeyWord all use it.
     */
    private Context mContext;
    private LinearLayout mBtAdd;
    private LinearLayout mIdEmptyLayout;
    /**
     * The outer list. showListView replaces its adapter on every refresh instead of updating the
     * existing one.
     */
    private ListView mIdListview;

    /**
     * No-arg constructor used when the framework re-creates the fragment; onCreateView then takes
     * the context from the activity and the subject from the arguments.
     */
    public HomeFragment_Tab() {
    }

    /**
     * Stores the subject both in the field and in the arguments bundle, because onCreateView reads
     * it back from the arguments. A null or empty name makes this tab list every subject.
     */
    public HomeFragment_Tab(Context context, String rangeName) {
        this.mContext = context;
        this.mRangeName = rangeName;
        Bundle bundle = new Bundle();
        bundle.putString("rangeName", rangeName);
        setArguments(bundle);
    }


    /**
     * Filters the list and is the default subject for manual adds. getJson also falls back to it
     * when the model's subject matches no stored RangeBean.
     */
    private String mRangeName;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {


        // Both fields are re-read on each view creation, so a fragment rebuilt through the
        // no-argument constructor gets its context and subject back. This relies on the arguments
        // bundle having been set, which the two-argument constructor does.
        mContext = getActivity();
        mRangeName = getArguments().getString("rangeName");
        View view = inflater.inflate(R.layout.fragment_home_tab, null);

        // The guard stops a second registration when the view is recreated. onDestroyView
        // unregisters, so events arrive only while a view exists.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }


        mBtAdd = view.findViewById(R.id.bt_add);
        mIdEmptyLayout = view.findViewById(R.id.id_empty_layout);
        mIdListview = view.findViewById(R.id.id_listview);

        mBtAdd.setOnClickListener(this);


        return view;

    }


    /**
     * Any FressData post reloads from the database, whatever the event holds. MAIN mode is
     * required because showListView changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FressData event) {
        showListView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading here shows entries added or edited in AddHomeWordActivity as soon as the user
        // returns.
        showListView();


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_add) {
            // The onSelect switch below depends on this order: index 0 is the camera, 1 is the
            // gallery and 2 is the blank form.
            String[] array = new String[]{"拍照自动识别", "图片自动识别", "手动添加作业"};
            YYSDK.getInstance().showBottomListMenu(mContext, null,
                    array, new OnSelectListener() {
                        @Override
                        public void onSelect(int position, String text) {
                            switch (position) {
                                case 0:
                                    cameraMethod();
                                    break;
                                case 1:
                                    photoMethod();
                                    break;
                                case 2:
                                    addEmpty();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
        }
    }

    /**
     * Asks for storage permission first and opens the picker only if it is granted. The picker
     * returns a list, and only its first photo's path goes on to ocrMethod. Cancelling does
     * nothing.
     */
    private void photoMethod() {
        YYPerUtils.sdMIThree(mContext,
                "本地存储权限申请目的：\n读取本地图片文件、编辑图片、保存图片、分享图片等",
                new OnPerListener() {
                    @Override
                    public void result(boolean success, String msg) {
                        if (success) {
                            //OCR方式
                            YYChoseSDK.getInstance(mContext)
                                    .chosePic(false, 1, new YYChoseSDK.OnSelectListener() {
                                        @Override
                                        public void onResult(ArrayList<Photo> photoList, boolean original) {

                                            ocrMethod(photoList.get(0).path);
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
     * Crops the image to a rectangle, then saves the cropped bitmap into app storage under a
     * time-based id. That saved path, not the original, is the imgPath passed on. A failed crop
     * ends the flow with no message.
     */
    private void ocrMethod(String imgPath) {
        YYCutSDK.getInstance(mContext)
                .cut(imgPath, true, YYCutSDK.CutShape.Rect, new YYCutSDK.OnYYCutListener() {
                    @Override
                    public void result(boolean success, String msg, Bitmap bmp) {
                        if (success) {
                            //保存到本地
                            String path = ImgUtil.saveBitmpToApp(bmp, TimeUtils.createID());

                            // OCR runs on the cropped bitmap in memory, not on the saved file. On
                            // success, msg holds the recognized text.
                            OCRSDK.getInstance()
                                    .ocrByText(bmp, new OnOcrListener() {
                                        @Override
                                        public void result(boolean success, String msg) {
                                            if (success) {
                                                // When ADSDK.mIsGDT is true the ad is skipped
                                                // entirely. Otherwise an ad is shown only when
                                                // RandomUtil returns 2, and every branch reaches
                                                // searchKeyWord with the same path and text.
                                                if (ADSDK.mIsGDT) {
                                                    searchKeyWord(path, msg);
                                                } else {
                                                    int randomNum = RandomUtil.getRandomNum(1, 5);
                                                    if (randomNum == 2) {
                                                        ADSDK.getInstance()
                                                                .showAD(mContext, false, new ADSDK.OnADFinishListener() {
                                                                    @Override
                                                                    public void result(boolean success) {
                                                                        // The ad's success flag is ignored, so extraction
                                                                        // continues whether or not the ad was shown.
                                                                        searchKeyWord(path, msg);
                                                                    }
                                                                });
                                                    } else {
                                                        searchKeyWord(path, msg);
                                                    }
                                                }
                                            } else {
                                                // A failed OCR only shows a toast. The cropped image
                                                // saved above stays on disk.
                                                ToastUtil.err("识别失败");
                                            }


                                        }
                                    });

                        }
                    }
                });
    }

    /**
     * Follows the same flow as photoMethod but with the camera permission and a camera capture.
     * The first captured photo goes to ocrMethod for cropping.
     */
    private void cameraMethod() {
        YYPerUtils.cameraThree(mContext,
                "相机权限申请目的：\n用于拍照获取图片、提取图片文字、打开闪光灯等",
                new OnPerListener() {
                    @Override
                    public void result(boolean success, String msg) {
                        if (success) {
                            //拍照
                            YYChoseSDK.getInstance(mContext)
                                    .camera(new YYChoseSDK.OnSelectListener() {
                                        @Override
                                        public void onResult(ArrayList<Photo> photoList, boolean original) {

                                            //裁切
                                            ocrMethod(photoList.get(0).path);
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
     * A null or empty subject queries every subject; otherwise only entries of this subject are
     * loaded.
     */
    private void showListView() {
        List<HomeWordBean> list;

        if (TextUtils.isEmpty(mRangeName)) {
            list = HomeWordBeanSqlUtil.getInstance()
                    .searchAllRange();
        } else {
            list = HomeWordBeanSqlUtil.getInstance()
                    .searchAllByName(mRangeName);
        }


        // An empty result shows the empty layout and clears the list.
        if (list.size() > 0) {
            // Reverses the query order in place. NoteAdapter's date headers compare each row with
            // the row above, so equal dates must sit next to each other after this step.
            Collections.reverse(list);

            mIdEmptyLayout.setVisibility(View.GONE);

            // A new adapter over the reversed list. Its rows hold direct references to these bean
            // objects.
            mIdListview.setAdapter(new NoteAdapter(list));
        } else {

            mIdEmptyLayout.setVisibility(View.VISIBLE);
            // Clearing the adapter removes rows left over from an earlier non-empty result.
            mIdListview.setAdapter(null);
        }
    }

    /**
     * Matches the registration in onCreateView, so no events reach a fragment without a view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Draws one row per HomeWordBean. getItem returns null and getItemId returns 0, so each row
     * keeps its bean inside its own listeners instead.
     */
    private class NoteAdapter extends BaseAdapter {
        List<HomeWordBean> mList;

        public NoteAdapter(List<HomeWordBean> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // A new row is inflated on every call and the recycled view is ignored, so each bind
            // builds fresh listeners and a fresh nested adapter.
            View inflate = View.inflate(mContext, R.layout.item_home_word, null);

            ImageView idBg = inflate.findViewById(R.id.id_bg);
            TextView tvName = inflate.findViewById(R.id.tv_name);
            TextView idDate = inflate.findViewById(R.id.id_date);
            RoundedImageView idImg = inflate.findViewById(R.id.id_img);
            TextView idWeek = inflate.findViewById(R.id.id_week);
            ImageView btMore = inflate.findViewById(R.id.bt_more);
            MyListView idListview = inflate.findViewById(R.id.id_listview);
            View idDot = inflate.findViewById(R.id.id_dot);


            HomeWordBean homeWordBean = mList.get(i);

            // The subject name is the RangeBean lookup key. The tint is applied only when a stored
            // subject matches; otherwise the layout's default stays.
            RangeBean rangeBean = RangeBeanSqlUtil.getInstance()
                    .searchByID(homeWordBean.getRangeName());
            if (rangeBean != null) {
                idBg.setColorFilter(rangeBean.getColor());
            }


            //科目名字，竖排显示
            String rangeName = homeWordBean.getRangeName();
            // Builds vertical text by adding a newline after every character except the last. For
            // example, "数学" becomes "数\n学", and an empty name gives an empty string.
            StringBuilder sb = new StringBuilder();
            for (int j = 0; j < rangeName.length(); j++) {
                char c = rangeName.charAt(j);
                sb.append(c);
                if (j < (rangeName.length() - 1)) {
                    sb.append("\n");
                }
            }

            tvName.setText(sb.toString());

            //设置图片
            if (TextUtils.isEmpty(homeWordBean.getImgPath())) {
                idImg.setVisibility(View.GONE);
            } else {
                idImg.setVisibility(View.VISIBLE);

                Glide.with(mContext)
                        .load(homeWordBean.getImgPath())
                        .into(idImg);
            }

            //具体日期
            idWeek.setText(TimeUtils.dateToWeek(homeWordBean.getDate()));
            // The stored date string is shown as is, and TimeUtils derives the weekday label from
            // the same string.
            idDate.setText(homeWordBean.getDate());
            // The date, weekday and dot show only on the first row or when the date text differs
            // from the previous row's. For dates A, A, B, rows 0 and 2 show a header and row 1
            // hides it.
            if (i != 0) {
                String date = mList.get(i - 1)
                        .getDate();
                if (homeWordBean.getDate()
                        .equals(date)) {
                    idWeek.setVisibility(View.GONE);
                    idDate.setVisibility(View.GONE);
                    idDot.setVisibility(View.GONE);
                } else {
                    idWeek.setVisibility(View.VISIBLE);
                    idDate.setVisibility(View.VISIBLE);
                    idDot.setVisibility(View.VISIBLE);
                }
            } else {
                idWeek.setVisibility(View.VISIBLE);
                idDate.setVisibility(View.VISIBLE);
                idDot.setVisibility(View.VISIBLE);
            }


            //展示具体的内容
            List<HomeWordDetail> mHomeWordDetailList = homeWordBean.getMHomeWordDetailList();
            // A null or empty detail list hides the nested list, so the row shows only its header,
            // subject and image.
            if (mHomeWordDetailList != null && mHomeWordDetailList.size() > 0) {
                //说明有内容显示
                idListview.setVisibility(View.VISIBLE);

                // The nested adapter gets the bean as well as its list, so each detail edit can
                // store the whole bean again.
                WordDetailAdapter wordDetailAdapter = new WordDetailAdapter(homeWordBean, mHomeWordDetailList);

                idListview.setAdapter(wordDetailAdapter);
            } else {
                //隐藏
                idListview.setVisibility(View.GONE);
            }


            // Tapping a row opens a popup whose positions follow the array and icons order: 0
            // edits and 1 deletes.
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String[] array = new String[]{"重新编辑", "删除作业"};
                    int[] icons = new int[]{R.drawable.edit, R.drawable.vv_del};
                    YYSDK.getInstance().showPopup(mContext, array, icons,
                            view, new OnSelectListener() {
                                @Override
                                public void onSelect(int position, String text) {
                                    switch (position) {
                                        case 0:
                                            // The form gets the entry's id, image and subject; no
                                            // list extra is sent here.
                                            Intent intent = new Intent(mContext, AddHomeWordActivity.class);
                                            // Edit reopens the form with the entry id, image and
                                            // its own subject name.
                                            intent.putExtra("homeWordID", homeWordBean.getHomeWordID());
                                            intent.putExtra("imgPath", homeWordBean.getImgPath());
                                            intent.putExtra("rangeName", homeWordBean.getRangeName());
                                            mContext.startActivity(intent);
                                            break;
                                        case 1:
                                            //确认对话框
                                            LayoutDialogUtil.showSureDialog(mContext,
                                                    "温馨提示",
                                                    "删除后将无法恢复，您确定要删除么？",
                                                    true, true,
                                                    "取消", "确定删除",
                                                    new LayoutDialogUtil.OnResultClickListener() {
                                                        @Override
                                                        public void result(boolean isSure) {
                                                            if (isSure) {

                                                                //执行删除程序

                                                                HomeWordBeanSqlUtil.getInstance().delByID(homeWordBean.getHomeWordID());


                                                                // Reloading from the database rebuilds the whole
                                                                // outer adapter without the deleted entry.
                                                                showListView();
                                                                ToastUtil.success("删除成功！");
                                                            }
                                                        }
                                                    });
                                            break;
                                    }
                                }
                            });
                }
            });


            return inflate;
        }
    }

    /**
     * Returns false for a null context or when there is no active network. Otherwise it returns
     * NetworkInfo.isAvailable() for the active network.
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Created on the first background run and reused for later requests by this fragment instance.
     */
    private Qianfan mQianfan;

    /**
     * Stops with a warning when there is no network. Otherwise it shows a loading dialog and runs
     * the blocking model call on BackgroundExecutor. Every result returns to the UI thread and
     * ends in getJson or addByContainText, and both of those open AddHomeWordActivity.
     */
    private void searchKeyWord(String finalPath, String msg) {
        if (!isNetworkConnected(MyApp.getContext())) {
            ToastUtil.warning("请先打开网络!");
            return;
        }

        // Shown before the background work starts; both UI-thread branches hide it before moving
        // on.
        LoadingDialog.show(mContext, LoadingDialog.DialogType.CENTER, true,
                "正在提取中...");

        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {

                if (mQianfan == null) {
                    // Built with the "OAuth" auth type and a key pair passed straight to the
                    // constructor.
                    mQianfan = new Qianfan("OAuth", "YOUR_QIANFAN_ACCESS_KEY", "YOUR_QIANFAN_SECRET_KEY");
                }
                // Asks for a JSON object with a range field and a dataList of items keyed
                // "homword", wrapped in '#' and with range limited to four subjects. AIBean's
                // getters (getRange, getDataList, getHomword) must use these exact keys, and
                // extractJson depends on the '#' wrapping.
                String msgStr = "提取下面的作业，并返回json结果，json格式：{\n  \"range\": \"语文\",\n  \"dataList\": [\n    {\n      \"homword\": \"拼写单词\"\n    },\n    {\n      \"homword\": \"阅读课外书\"\n    }\n  ]\n}，json里面千万不要有注释或解释文字，不然会解析json失败。用#将json包起来，如：#{\"range\": \"语文\"}#，另外，range固定为语文、数学、英语或其他。要检查的内容如下：" + msg;
                LogUtil.d(TAG, "自动检测，开始：" + msgStr);
                String answer;
                try {
                    // A synchronous call with model ERNIE-Speed-128K and sampling temperature 0.7.
                    // It blocks until the reply arrives, so it has to stay on the background
                    // thread.
                    answer = mQianfan.chatCompletion()
                            .model("ERNIE-Speed-128K")
                            .addMessage("user", msgStr)
                            .temperature(0.7)
                            .execute()
                            .getResult();
                } catch (Exception e) {
                    // A failed request (timeout, no network, auth error) counts as an empty reply.
                    e.printStackTrace();
                    answer = "";
                }
                // A final copy lets the anonymous Runnables below capture the reply.
                final String reply = answer;
                // Both branches below reach the UI thread through a cast to MainActivity, so this
                // fragment must be hosted by that activity.
                LogUtil.d(TAG, "自动检测，结果：" + reply);
                // An empty reply goes straight to the plain-text fallback, on the UI thread.
                if (TextUtils.isEmpty(reply)) {
                    ((MainActivity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.hidden();
                            addByContainText(finalPath, msg);
                        }
                    });
                } else {
                    ((MainActivity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.hidden();
                            getJson(finalPath, msg, reply);
                        }
                    });
                }

            }
        });
    }

    /**
     * Any exception thrown while parsing or building the intent, such as malformed JSON, falls
     * back to addByContainText, and so does a null AIBean.
     */
    private void getJson(String finalPath, String msg, String reply) {
        String json = extractJson(reply);

        LogUtil.d(TAG, "自动检测,json：" + json);

        if (!TextUtils.isEmpty(json)) {
            //有内容
            try {
                // ArrayGson parses the extracted text into AIBean. The Gson call on the next line
                // only logs the parsed result.
                AIBean aiBean = new ArrayGson().fromJson(json, AIBean.class);
                LogUtil.d(TAG, "自动检测，json结果：" + new Gson().toJson(aiBean));

                if (aiBean != null) {
                    //具体科目字符串
                    String rangeName = aiBean.getRange();
                    // The model's range string is looked up as a stored subject key. For example,
                    // on the 数学 tab a reply of 英语 with no stored match opens the form as 数学. On
                    // the all-subjects tab an unmatched range passes an empty or null subject.
                    RangeBean rangeBean = RangeBeanSqlUtil.getInstance().searchByID(rangeName);
                    String range = mRangeName;
                    if (rangeBean != null) {
                        rangeName = rangeBean.getRangeName();
                        range = rangeName;
                    }


                    List<AIBean.DataListBean> dataList = aiBean.getDataList();


                    Intent intent = new Intent(mContext, AddHomeWordActivity.class);
                    intent.putExtra("rangeName", range);
                    intent.putExtra("imgPath", finalPath);
                    // The list extra is added only when the model returned items; otherwise the
                    // form opens with just the subject and image.
                    if (dataList != null && dataList.size() > 0) {
                        List<HomeWordDetail> list = new ArrayList<>();
                        for (AIBean.DataListBean dataListBean : dataList) {
                            // Each item becomes a not-done detail dated today, with its text as
                            // the name and the two other string fields empty.
                            list.add(new HomeWordDetail(dataListBean.getHomword(),
                                    "", TimeUtils.getDate(),
                                    "", false));
                        }

                        // The list travels as a JSON string, so AddHomeWordActivity must read it
                        // back with the same HomeWordDetail shape.
                        intent.putExtra("list", new Gson().toJson(list));
                    }
                    mContext.startActivity(intent);

                } else {
                    addByContainText(finalPath, msg);
                }
            } catch (Exception e) {
                addByContainText(finalPath, msg);
            }
        } else {
            //返回空字符串，那么直接默认方式
            addByContainText(finalPath, msg);
        }
    }


    /**
     * Handles an empty reply, a reply without JSON and a parse failure. It guesses the subject
     * from keywords and turns the OCR text into one detail per line.
     */
    private void addByContainText(String finalPath, String msg) {
        //默认语文
        String realRangeName = "语文";

        // Checked in order 语, 数, 英, so the first match wins; the 语 of 英语 does not count, so
        // "数学和英语" becomes 数学. No match keeps 语文.
        if (msg.replace("英语", "").contains("语")) {
            realRangeName = "语文";
        } else if (msg.contains("数")) {
            realRangeName = "数学";
        } else if (msg.contains("英")) {
            realRangeName = "英语";
        }


        //还需要按照回车符解析
        String[] split = msg.split("\n");
        List<HomeWordDetail> list = new ArrayList<>();
        for (String s : split) {
            // The length check runs before trimming, so lines of 0 or 1 characters are dropped.
            // "数" alone is dropped, " a" is kept as "a", and a line of two spaces is kept as an
            // empty name.
            if (s.length() > 1) {
                list.add(new HomeWordDetail(s.trim(),
                        "", TimeUtils.getDate(),
                        "", false));
            }
        }
        Intent intent = new Intent(mContext, AddHomeWordActivity.class);
        intent.putExtra("rangeName", realRangeName);
        intent.putExtra("imgPath", finalPath);

        // Unlike getJson, this path always sends the list extra, which is "[]" when no line
        // survived.
        intent.putExtra("list", new Gson().toJson(list));

        mContext.startActivity(intent);
    }

    /**
     * Log tag used by every LogUtil call in this fragment.
     */
    private static final  String TAG = "HomeFragment_Tab";

    /**
     * Opens the form with only this tab's subject and no image or list extras.
     */
    private void addEmpty() {


        Intent intent = new Intent(mContext, AddHomeWordActivity.class);
        intent.putExtra("rangeName", mRangeName);

        mContext.startActivity(intent);
    }

    /**
     * Returns the text between the first and second '#'. For example, "x#{a}#y" splits into
     * ["x","{a}","y"] and gives "{a}". "##{a}" gives "", which getJson treats as no JSON. "abc#"
     * splits into just ["abc"] because String.split drops trailing empty strings, so it falls
     * through to getJsonString.
     */
    public static String extractJson(String text) {
        if (text.contains("#")) {
            // 使用井号作为分隔符
            String[] parts = text.split("#");
            if (parts.length >= 2) {
                return parts[1];
            } else {
                return getJsonString(text);
            }
        } else {
            return getJsonString(text);
        }


    }

    /**
     * The pattern is greedy and '.' crosses line breaks, so the match runs from the first '{' to
     * the last '}' and nested, multi-line JSON is kept whole. Returns an empty string when there
     * is no match.
     */
    private static String getJsonString(String text) {
        // 使用 Pattern 和 Matcher 来提取 JSON 字符串
        Pattern pattern = Pattern.compile("\\{.*\\}", Pattern.DOTALL);
        // find() with the greedy pattern matches from the first '{' to the last '}'. For example,
        // "ok {x} and {y}" gives "{x} and {y}".
        Matcher matcher = pattern.matcher(text);
        if (matcher.find()) {
            return matcher.group();
        } else {
            return "";
        }
    }


    /**
     * Draws the detail rows of one bean. Editing, deleting and toggling all change this list, set
     * it on the bean and store the whole bean through HomeWordBeanSqlUtil.add.
     */
    private class WordDetailAdapter extends BaseAdapter {
        private HomeWordBean mHomeWordBean;
        private List<HomeWordDetail> mList;

        public WordDetailAdapter(HomeWordBean homeWordBean, List<HomeWordDetail> list) {
            mHomeWordBean = homeWordBean;
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every bind, so the listeners below capture this call's
            // index and detail object.
            View inflate = View.inflate(mContext, R.layout.item_home_word_detail, null);

            ImageView imgDone = inflate.findViewById(R.id.img_done);
            ImageView imgUnDone = inflate.findViewById(R.id.img_un_done);
            ImageView btEdit = inflate.findViewById(R.id.bt_edit);
            ImageView btDel = inflate.findViewById(R.id.bt_del);
            TextView tvName = inflate.findViewById(R.id.tv_name);

            HomeWordDetail homeWordDetail = mList.get(i);

            // A done detail has a strikethrough over its whole name and shows the done icon
            // instead of the undone icon.
            if (homeWordDetail.isHasDone()) {
                SpannableString spannableString = new SpannableString(homeWordDetail.getName());
                spannableString.setSpan(new StrikethroughSpan(),
                        0, homeWordDetail.getName().length(),
                        0);
                tvName.setText(spannableString);
                imgDone.setVisibility(View.VISIBLE);
                imgUnDone.setVisibility(View.GONE);
            } else {
                tvName.setText(homeWordDetail.getName());
                imgDone.setVisibility(View.GONE);
                imgUnDone.setVisibility(View.VISIBLE);
            }


            // The edit dialog opens with the current name filled in. Confirming changes the shared
            // detail object, stores the bean and calls notifyDataSetChanged so the rows are drawn
            // again.
            btEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditDialogUtil.getInstance().editDetail(mContext,
                            1,
                            "修改内容",
                            "",
                            "请输入",
                            homeWordDetail.getName(),
                            new EditDialogUtil.EditMethod() {
                                @Override
                                public void edit(String editStr) {
                                    //进行更改
                                    homeWordDetail.setName(editStr);
                                    tvName.setText(editStr);

                                    //更新列表并保存
                                    mList.set(i, homeWordDetail);
                                    // Puts the edited list back on the bean before storing, so the
                                    // stored record contains the change.
                                    mHomeWordBean.setMHomeWordDetailList(mList);

                                    HomeWordBeanSqlUtil.getInstance().add(mHomeWordBean);

                                    //刷新ui
                                    notifyDataSetChanged();
                                }
                            });

                }
            });
            // After confirmation, removes the row at the index captured when the row was drawn and
            // stores the bean. notifyDataSetChanged redraws the remaining rows with their new
            // indices.
            btDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //确认对话框
                    LayoutDialogUtil.showSureDialog(mContext,
                            "温馨提示",
                            "您是否要删除该记录么？",
                            true, true,
                            "取消", "确定删除",
                            new LayoutDialogUtil.OnResultClickListener() {
                                @Override
                                public void result(boolean isSure) {
                                    if (isSure) {
                                        //执行删除程序

                                        //移除
                                        mList.remove(i);

                                        // The outer list is not reloaded, so the entry row stays
                                        // and shows one fewer detail.
                                        mHomeWordBean.setMHomeWordDetailList(mList);
                                        HomeWordBeanSqlUtil.getInstance().add(mHomeWordBean);

                                        //刷新ui
                                        notifyDataSetChanged();
                                    }
                                }
                            });
                }
            });

            // A tap flips the done flag and updates this row's icons and text directly, without
            // notifyDataSetChanged, then stores the bean so the state survives a reload.
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    homeWordDetail.setHasDone(!homeWordDetail.isHasDone());

                    if (homeWordDetail.isHasDone()) {
                        imgDone.setVisibility(View.VISIBLE);
                        imgUnDone.setVisibility(View.GONE);
                        SpannableString spannableString = new SpannableString(homeWordDetail.getName());
                        spannableString.setSpan(new StrikethroughSpan(),
                                0, homeWordDetail.getName().length(),
                                0);
                        tvName.setText(spannableString);
                    } else {
                        imgDone.setVisibility(View.GONE);
                        imgUnDone.setVisibility(View.VISIBLE);
                        tvName.setText(homeWordDetail.getName());
                    }

                    //更新列表并保存
                    mList.set(i, homeWordDetail);
                    // The same list object is set on the bean again before add is called, matching
                    // the edit and delete paths.
                    mHomeWordBean.setMHomeWordDetailList(mList);

                    HomeWordBeanSqlUtil.getInstance()
                            .add(mHomeWordBean);
                }
            });


            // The fully bound row is returned; any state it shows comes from the detail object,
            // not from a recycled view.
            return inflate;
        }
    }
}
