// Stand-in for com.youyi.yycutsdklibrary.SDK.YYCutSDK (YY cut SDK): the crop screen is not rebuilt;
// this keeps the whole picture: it decodes the file and hands the bitmap back.
package com.youyi.yycutsdklibrary.SDK;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class YYCutSDK {

    private static final YYCutSDK sInstance = new YYCutSDK();

    public static YYCutSDK getInstance(Context context) {
        return sInstance;
    }

    public void cut(String path, boolean b, CutShape shape, OnYYCutListener listener) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        listener.result(bitmap != null, path, bitmap);
    }

    public enum CutShape {
        Rect
    }

    public interface OnYYCutListener {
        void result(boolean ok, String path, Bitmap bitmap);
    }
}
