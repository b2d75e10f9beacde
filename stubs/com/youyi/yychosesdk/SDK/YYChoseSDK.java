// Stand-in for com.youyi.yychosesdk.SDK.YYChoseSDK (YY chose SDK): hands on to Android's own picker and camera
// and gives back the image as a file in the app's storage.
package com.youyi.yychosesdk.SDK;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;

import com.youyi.yychosesdk.models.album.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class YYChoseSDK {

    private static int sKey;
    private final ComponentActivity mActivity;

    private YYChoseSDK(Context context) {
        mActivity = (ComponentActivity) context;
    }

    public static YYChoseSDK getInstance(Context context) {
        return new YYChoseSDK(context);
    }

    /**
     * 系统相册选图（只取一张），复制到应用目录
     */
    public void chosePic(boolean showCamera, int count, OnSelectListener listener) {
        launch(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), null, listener);
    }

    /**
     * 系统相机拍照，写入应用目录下的文件
     */
    public void camera(OnSelectListener listener) {
        File file = newFile();
        Uri uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        launch(intent, file, listener);
    }

    private void launch(Intent intent, final File cameraFile, final OnSelectListener listener) {
        final ArrayList<ActivityResultLauncher<Intent>> holder = new ArrayList<>();
        holder.add(mActivity.getActivityResultRegistry().register("yychose" + (sKey++),
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    holder.get(0).unregister();
                    Intent data = result.getData();
                    File file = result.getResultCode() == Activity.RESULT_OK ? cameraFile : null;
                    if (result.getResultCode() == Activity.RESULT_OK && file == null && data != null && data.getData() != null) {
                        file = copy(data.getData());
                    }
                    if (file != null && file.length() > 0) {
                        ArrayList<Photo> list = new ArrayList<>();
                        list.add(new Photo(file.getAbsolutePath()));
                        listener.onResult(list, false);
                    } else {
                        listener.onCancel();
                    }
                }));
        holder.get(0).launch(intent);
    }

    private File newFile() {
        File dir = new File(mActivity.getFilesDir(), "yychose");
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + "_" + (sKey++) + ".jpg");
    }

    // 把相册返回的 content Uri 复制成应用内文件
    private File copy(Uri uri) {
        File file = newFile();
        try (InputStream in = mActivity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return file;
        } catch (Exception e) {
            return null;
        }
    }

    public interface OnSelectListener {
        void onResult(ArrayList<Photo> photos, boolean isOriginal);

        void onCancel();
    }
}
