/*
 * Saves a bitmap as a JPEG in the app's private files directory, so no storage permission is
 * needed.
 */
package com.syvolin.xyhomeword.Util;

import android.graphics.Bitmap;

import com.syvolin.xyhomeword.AD.MyApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片存到应用自己的目录 files/img
 */
public class ImgUtil {

    /**
     * 存成 files/img/{id}.jpg，返回绝对路径；写不了返回 null
     */
    public static String saveBitmpToApp(Bitmap bitmap, String id) {
        File dir = new File(MyApp.getContext().getFilesDir(), "img");
        // The result is ignored; if the folder cannot be made, opening the stream fails and the
        // method returns null.
        dir.mkdirs();
        // The same id always gives the same file, so saving again overwrites the old image.
        File file = new File(dir, id + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG quality 90 on a 0 to 100 scale; transparency is lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            LogUtil.d("ImgUtil", "save failed: " + e);
            return null;
        }
        return file.getAbsolutePath();
    }
}
