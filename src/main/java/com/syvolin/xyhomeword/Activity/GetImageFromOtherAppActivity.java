/*
 * Takes an image shared from another app through an ACTION_SEND intent, copies it into the cache
 * directory, shows it, and passes it through a crop step and then text recognition. The recognized
 * text goes to a chat-completion model on a background thread, with a prompt that asks for
 * subject-and-items JSON wrapped in '#'. The reply is parsed on the UI thread. Either the parsed
 * JSON or a fallback leads to AddHomeWordActivity with rangeName, imgPath and a JSON "list" extra;
 * the fallback splits the raw text into lines and guesses the subject from its characters. getImg
 * runs from both onCreate and onNewIntent, and mImgPath and the lazily built mQianfan client are
 * the state the steps share.
 */
package com.syvolin.xyhomeword.Activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.baidubce.qianfan.Qianfan;
import com.google.gson.Gson;
import com.syvolin.xyhomeword.AD.ADSDK;
import com.syvolin.xyhomeword.AD.MyApp;
import com.syvolin.xyhomeword.Bean.AIBean;
import com.syvolin.xyhomeword.Bean.HomeWordDetail;
import com.syvolin.xyhomeword.Bean.RangeBean;
import com.syvolin.xyhomeword.Bean.RangeBeanSqlUtil;
import com.syvolin.xyhomeword.R;
import com.syvolin.xyhomeword.Util.ImgUtil;
import com.syvolin.xyhomeword.Util.LogUtil;
import com.syvolin.xyhomeword.Util.RandomUtil;
import com.syvolin.xyhomeword.Util.TimeUtils;
import com.youyi.yycutsdklibrary.SDK.YYCutSDK;
import com.youyi.yymlocrlibrary.SDK.OCRSDK;
import com.youyi.yymlocrlibrary.SDK.OnOcrListener;
import com.youyi.yyviewsdklibrary.ArrayGson;
import com.youyi.yyviewsdklibrary.Dialog.photoview.PhotoView;
import com.youyi.yyviewsdklibrary.Dialog.util.BackgroundExecutor;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.LoadingDialog;
import com.youyi.yyviewsdklibrary.View.TitleBarView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GetImageFromOtherAppActivity extends BaseActivity {
    private static final String TAG = "GetImageFromOtherAppActivity";
    TitleBarView mIdTitleBar;
    private PhotoView mPhotoView;
    private String mImgPath;
    /**
     * Created on first use inside the background task of searchKeyWord and reused by later
     * searches in the same activity instance.
     */
    private Qianfan mQianfan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_image);

        initView();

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
            }
        });

        getImg();
    }

    private void getImg() {
        MyApp.getInstance().init();
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // 处理从其他应用分享过来的照片
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (imageUri != null) {
                    mImgPath = saveUriToCache(GetImageFromOtherAppActivity.this, imageUri);

                    Log.d(TAG, "图片Uri01=" + mImgPath);
                }
            }
        }

        // This catches both an intent with no usable image and a failed copy, because
        // saveUriToCache returns null on any error.
        if (TextUtils.isEmpty(mImgPath)) {
            GetImageFromOtherAppActivity.this.finish();
            return;
        }

        File file = new File(mImgPath);
        if (!file.exists()) {
            GetImageFromOtherAppActivity.this.finish();
            return;
        }

        // decodeFile returns null for data it cannot decode; the view then shows nothing, but the
        // path still goes on to ocrMethod.
        Bitmap bitmap = BitmapFactory.decodeFile(mImgPath);
        mPhotoView.setImageBitmap(bitmap);

        ocrMethod(mImgPath);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent() inside getImg would still return the intent that first
        // started the activity.
        setIntent(intent);
        getImg();
    }

    /**
     * Copies the URI's bytes into the cache directory under the source's display name, falling
     * back to a default name, and returns the absolute path or null on any failure. A later share
     * with the same name overwrites the earlier copy. For example, a display name of "a/b.jpg" is
     * stored as cacheDir/b.jpg.
     */
    public String saveUriToCache(Context context, Uri uri) {
        ContentResolver contentResolver = context.getContentResolver();
        String fileName = getFileNameFromUri(context, uri);

        if (fileName == null || fileName.isEmpty()) {
            fileName = "shared_file.png";  // 如果无法获取文件名，使用默认文件名
        }
        // 去掉文件名中的路径部分，避免写到缓存目录之外
        fileName = new File(fileName).getName();

        File outputFile = new File(context.getCacheDir(), fileName);

        try (InputStream inputStream = contentResolver.openInputStream(uri)) {
            // A null stream is turned into an exception, so it ends in the outer catch and the
            // method returns null.
            if (inputStream == null) {
                throw new IOException("Could not open InputStream for the given URI");
            }

            try (OutputStream outputStream = new FileOutputStream(outputFile)) {
                byte[] buffer = new byte[1024];
                int bytesRead;

                while ((bytesRead = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, bytesRead);
                }

                // 返回文件的绝对路径
                return outputFile.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
                // The rethrown exception is caught by the outer catch (Exception), so a write
                // failure also returns null; whatever was written before the failure stays in the
                // cache file.
                throw new IOException("Failed to write file to cache: " + e.getMessage());
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Content URIs take DISPLAY_NAME from the first row of the provider query, and file URIs take
     * the last path segment. A null URI, any other scheme, an empty cursor or a query error
     * (including a missing column from getColumnIndexOrThrow) gives null.
     */
    private String getFileNameFromUri(Context context, Uri uri) {
        String result = null;
        if (uri != null) {
            String scheme = uri.getScheme();
            if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(scheme)) {
                try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        int nameIndex = cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME);
                        result = cursor.getString(nameIndex);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme)) {
                File file = new File(uri.getPath());
                result = file.getName();
            }
        }
        return result;
    }

    private void initView() {
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mPhotoView = findViewById(R.id.photo_view);
    }

    private void ocrMethod(String path) {
        // Everything depends on the crop result: when success is false nothing follows and the
        // activity stays open. OCR reads the cropped bitmap, while the saved copy's path is what
        // gets passed on.
        YYCutSDK.getInstance(this).cut(path, true, YYCutSDK.CutShape.Rect, new YYCutSDK.OnYYCutListener() {
            @Override
            public void result(boolean success, String cutPath, Bitmap bitmap) {
                if (success) {
                    //图片保存到本地图片
                    String localPath = ImgUtil.saveBitmpToApp(bitmap, TimeUtils.createID());

                    OCRSDK.getInstance().ocrByText(bitmap, new OnOcrListener() {
                        @Override
                        public void result(boolean success, String text) {
                            if (success) {
                                // With ADSDK.mIsGDT set, no ad is ever shown here; otherwise an ad
                                // is shown only when the random value equals 2.
                                if (ADSDK.mIsGDT) {
                                    searchKeyWord(localPath, text);
                                } else {
                                    int random = RandomUtil.getRandomNum(1, 5);
                                    if (random == 2) {
                                        ADSDK.getInstance().showAD(GetImageFromOtherAppActivity.this, false, new ADSDK.OnADFinishListener() {
                                            @Override
                                            public void result(boolean isClose) {
                                                // The search continues from the ad callback whatever
                                                // isClose says, so an ad never blocks the result.
                                                searchKeyWord(localPath, text);
                                            }
                                        });
                                    } else {
                                        searchKeyWord(localPath, text);
                                    }
                                }
                            } else {
                                ToastUtil.err("识别失败");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns true only for a non-null context whose active network reports isAvailable(); no
     * active network yields false.
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    private void searchKeyWord(final String path, final String text) {
        // This check runs before the loading dialog appears, so when offline the activity closes
        // with only a warning toast.
        if (!isNetworkConnected(MyApp.getContext())) {
            ToastUtil.warning("请先打开网络!");
            finish();
            return;
        }

        // The dialog is hidden in both runOnUiThread branches below, so each outcome of the
        // request removes it.
        LoadingDialog.show(GetImageFromOtherAppActivity.this, LoadingDialog.DialogType.CENTER, true, "正在提取中...");
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mQianfan == null) {
                    mQianfan = new Qianfan("OAuth", "YOUR_QIANFAN_ACCESS_KEY", "YOUR_QIANFAN_SECRET_KEY");
                }

                // The requested shape matches AIBean as read in getJson: "range" is one of the
                // four subjects and each dataList item has a "homword" field. The '#' wrapper lets
                // extractJson cut the JSON out of any surrounding prose.
                String txt = "提取下面的作业，并返回json结果，json格式：{\n" +
                        "  \"range\": \"语文\",\n" +
                        "  \"dataList\": [\n" +
                        "    {\n" +
                        "      \"homword\": \"拼写单词\"\n" +
                        "    },\n" +
                        "    {\n" +
                        "      \"homword\": \"阅读课外书\"\n" +
                        "    }\n" +
                        "  ]\n" +
                        "}，json里面千万不要有注释或解释文字，不然会解析json失败。用#将json包起来，如：#{\"range\": \"语文\"}#，另外，range固定为语文、数学、英语或其他。要检查的内容如下：" + text;
                LogUtil.d(TAG, "自动检测，开始：" + txt);

                String answer;
                try {
                    answer = mQianfan.chatCompletion()
                            .model("ERNIE-Speed-128K")
                            .addMessage("user", txt)
                            .temperature(0.7)
                            .execute()
                            .getResult();
                } catch (Exception e) {
                    // A failed request (timeout, no network, auth error) counts as an empty reply.
                    e.printStackTrace();
                    answer = "";
                }
                // answer is assigned in both try and catch, so it is not effectively final; this
                // copy is what the inner Runnables can capture.
                final String reply = answer;
                LogUtil.d(TAG, "自动检测，结果：" + reply);
                // An empty reply skips JSON parsing and goes to keyword splitting on the UI thread.
                if (TextUtils.isEmpty(reply)) {
                    GetImageFromOtherAppActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.hidden();
                            addByContainText(path, text);
                        }
                    });
                } else {
                    GetImageFromOtherAppActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.hidden();
                            getJson(path, text, reply);
                        }
                    });
                }
            }
        });
    }

    /**
     * Turns the model reply into AIBean and forwards its items; a parse error, a null bean or no
     * JSON found all fall back to addByContainText with the raw OCR text. For example, the reply
     * 好的#{"range":"数学","dataList":[{"homword":"口算"}]}# yields range 数学 and one item, 口算.
     */
    private void getJson(String localPath, String text, String reply) {
        String json = extractJson(reply);
        LogUtil.d(TAG, "自动检测,json：" + json);
        if (!TextUtils.isEmpty(json)) {
            try {
                AIBean aiBean = new ArrayGson().fromJson(json, AIBean.class);

                LogUtil.d(TAG, "自动检测，json结果：" + new Gson().toJson(aiBean));

                if (aiBean != null) {
                    String range = aiBean.getRange();
                    // The lookup is given the subject string the model returned; when nothing
                    // matches, rangeName is sent as an empty string.
                    RangeBean rangeBean = RangeBeanSqlUtil.getInstance().searchByID(range);
                    String rangeName = "";
                    if (rangeBean != null) {
                        rangeName = rangeBean.getRangeName();
                    }

                    List<AIBean.DataListBean> dataList = aiBean.getDataList();
                    //添加详细作业到那个范围
                    Intent intent = new Intent(GetImageFromOtherAppActivity.this, AddHomeWordActivity.class);
                    intent.putExtra("rangeName", rangeName);
                    intent.putExtra("imgPath", localPath);
                    // With a null or empty dataList no "list" extra is added at all, so the next
                    // screen gets only rangeName and imgPath.
                    if (dataList != null && dataList.size() > 0) {
                        List<HomeWordDetail> list = new ArrayList<>();
                        for (AIBean.DataListBean dataListBean : dataList) {
                            // Each item gets today's date, empty strings for the other text fields
                            // and false.
                            list.add(new HomeWordDetail(dataListBean.getHomword(), "", TimeUtils.getDate(), "", false));
                        }
                        intent.putExtra("list", new Gson().toJson(list));
                    }
                    GetImageFromOtherAppActivity.this.startActivity(intent);
                    finish();
                } else {
                    //直接解析关键词
                    addByContainText(localPath, text);
                }
            } catch (Exception e) {
                //直接解析关键词
                addByContainText(localPath, text);
            }
        } else {
            //直接解析关键词
            addByContainText(localPath, text);
        }
    }

    private void addByContainText(String localPath, String text) {
        String type = "";
        // The first match wins, checked in the order 语, 数, 英; the 语 of 英语 does not count. Text
        // with none of them also defaults to 语文.
        if (text.replace("英语", "").contains("语")) {
            type = "语文";
        } else if (text.contains("数")) {
            type = "数学";
        } else if (text.contains("英")) {
            type = "英语";
        } else {
            type = "语文";
        }

        // Lines of one character or none are dropped. The length check runs before trim, so a line
        // of two spaces still becomes an empty item. For example, "语文作业\n1.背诵\n\n2" gives subject
        // 语文 and the items 语文作业 and 1.背诵.
        String[] split = text.split("\n");
        List<HomeWordDetail> homeWordDetailList = new ArrayList<>();

        for (String str : split) {
            if (str.length() > 1) {
                homeWordDetailList.add(new HomeWordDetail(str.trim(), "", TimeUtils.getDate(), "", false));
            }
        }

        //添加详细作业到那个范围
        Intent intent = new Intent(GetImageFromOtherAppActivity.this, AddHomeWordActivity.class);
        intent.putExtra("rangeName", type);
        intent.putExtra("imgPath", localPath);
        intent.putExtra("list", new Gson().toJson(homeWordDetailList));

        GetImageFromOtherAppActivity.this.startActivity(intent);
        finish();
    }

    /**
     * 提取字符串中的json内容，如：#{"range": "语文"}#，中的{"range": "语文"}
     */
    public static String extractJson(String input) {
        // With '#', the text between the first and second '#' is returned: "好#{a}#" splits into
        // ["好", "{a}"] and gives "{a}". A reply that starts with '#' still works, since split[0]
        // is then empty. For "{a}#", split drops the trailing empty part and leaves one element,
        // so the regex is used.
        if (input.contains("#")) {
            // 找到“##”之间的内容
            String[] split = input.split("#");
            if (split.length >= 2) {
                return split[1];
            } else {
                return getJsonString(input);
            }
        } else {
            // 使用正则表达式查找第一个大括号之间的内容
            return getJsonString(input);
        }
    }

    private static String getJsonString(String input) {
        // Greedy and with DOTALL, this matches from the first '{' to the last '}', across lines, so
        // nested, multi-line JSON is kept whole. With no match it returns an empty string.
        Pattern pattern = Pattern.compile("\\{.*\\}", Pattern.DOTALL);
        Matcher matcher = pattern.matcher(input);
        if (matcher.find()) {
            return matcher.group();
        }
        return "";
    }
}
