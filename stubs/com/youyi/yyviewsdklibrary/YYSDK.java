// Stand-in for com.youyi.yyviewsdklibrary.YYSDK (YY view SDK): signature check, date picker, bottom menu, popup menu, big image.
package com.youyi.yyviewsdklibrary;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnDateBack;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnSelectListener;
import com.youyi.yyviewsdklibrary.Dialog.photoview.PhotoView;

import java.security.MessageDigest;
import java.util.Calendar;

public class YYSDK {

    private static final YYSDK sInstance = new YYSDK();

    public static YYSDK getInstance() {
        return sInstance;
    }

    /**
     * 签名校验：应用签名证书的 MD5（小写十六进制）是否等于 md5
     */
    @SuppressWarnings("deprecation")
    public boolean isRightSignString(String md5) {
        try {
            Context context = android.app.ActivityThread.currentApplication();
            Signature[] signs = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            byte[] digest = MessageDigest.getInstance("MD5").digest(signs[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString().equals(md5);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 选择日期：年月日为 0 时取今天，月份从 1 开始（两个布尔参数此处不用）
     */
    public void choseDate(Context context, boolean b1, boolean b2, int year, int month, int day, final OnDateBack onDateBack) {
        Calendar c = Calendar.getInstance();
        if (year > 0) {
            c.set(year, month - 1, day);
        }
        new DatePickerDialog(context, (view, y, m, d) -> onDateBack.result(y, m + 1, d),
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * 底部列表菜单：点击一项后关闭并回调
     */
    public void showBottomListMenu(Context context, String title, final String[] items, final OnSelectListener listener) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        if (title != null) {
            layout.addView(item(context, title));
        }
        for (int i = 0; i < items.length; i++) {
            final int position = i;
            TextView tv = item(context, items[i]);
            tv.setOnClickListener(v -> {
                dialog.dismiss();
                listener.onSelect(position, items[position]);
            });
            layout.addView(tv);
        }
        dialog.setContentView(layout);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * 弹出菜单（图标 + 文字），显示在 anchor 下方
     */
    public void showPopup(Context context, final String[] items, int[] icons, android.view.View anchor, final OnSelectListener listener) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final PopupWindow popup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        for (int i = 0; i < items.length; i++) {
            final int position = i;
            TextView tv = item(context, items[i]);
            tv.setCompoundDrawablesWithIntrinsicBounds(icons[i], 0, 0, 0);
            tv.setCompoundDrawablePadding(tv.getPaddingLeft());
            tv.setOnClickListener(v -> {
                popup.dismiss();
                listener.onSelect(position, items[position]);
            });
            layout.addView(tv);
        }
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setElevation(8);
        popup.showAsDropDown(anchor);
    }

    /**
     * 全屏查看大图，点击关闭
     */
    public void showBigImg(Context context, ImageView imageView, String path, boolean b) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        PhotoView photoView = new PhotoView(context);
        photoView.setImageBitmap(BitmapFactory.decodeFile(path));
        photoView.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(photoView);
        dialog.show();
    }

    private TextView item(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(16);
        tv.setTextColor(Color.DKGRAY);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }
}
