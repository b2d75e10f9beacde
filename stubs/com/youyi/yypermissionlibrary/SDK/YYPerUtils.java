// Stand-in for com.youyi.yypermissionlibrary.SDK.YYPerUtils (YY permission library): checks the real permission
// state and, when not granted, asks Android for it.
package com.youyi.yypermissionlibrary.SDK;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class YYPerUtils {

    private static int sKey;

    public static void cameraThree(Context context, String reason, OnPerListener listener) {
        request(context, Manifest.permission.CAMERA, listener);
    }

    public static void sdMIThree(Context context, String reason, OnPerListener listener) {
        request(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE, listener);
    }

    private static void request(Context context, final String permission, final OnPerListener listener) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            listener.result(true, permission);
            return;
        }
        final ArrayList<ActivityResultLauncher<String>> holder = new ArrayList<>();
        holder.add(((ComponentActivity) context).getActivityResultRegistry().register("yyper" + (sKey++),
                new ActivityResultContracts.RequestPermission(), granted -> {
                    holder.get(0).unregister();
                    listener.result(granted, permission);
                }));
        holder.get(0).launch(permission);
    }
}
