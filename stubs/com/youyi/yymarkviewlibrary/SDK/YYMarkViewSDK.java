// Stand-in for com.youyi.yymarkviewlibrary.SDK.YYMarkViewSDK (YY mark view SDK): a full-screen dialog where the
// finger draws red strokes on a copy of the image; "完成" hands the copy back, "取消" gives up.
package com.youyi.yymarkviewlibrary.SDK;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class YYMarkViewSDK {

    private static final YYMarkViewSDK sInstance = new YYMarkViewSDK();

    public static YYMarkViewSDK getInstance() {
        return sInstance;
    }

    public void startMarkByBitmap(Context context, Bitmap bitmap, final OnMarkListener listener) {
        final Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        final Canvas canvas = new Canvas(copy);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(Math.max(4, copy.getWidth() / 100f));
        final float[] last = new float[2];

        final ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(copy);
        imageView.setOnTouchListener((v, e) -> {
            // 触点换算到图片坐标
            float[] p = {e.getX(), e.getY()};
            Matrix inverse = new Matrix();
            imageView.getImageMatrix().invert(inverse);
            inverse.mapPoints(p);
            if (e.getAction() == MotionEvent.ACTION_MOVE) {
                canvas.drawLine(last[0], last[1], p[0], p[1], paint);
                imageView.invalidate();
            }
            last[0] = p[0];
            last[1] = p[1];
            return true;
        });

        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(context);
        TextView cancel = button(context, "取消");
        TextView done = button(context, "完成");
        bar.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(done, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(bar);
        cancel.setOnClickListener(v -> {
            dialog.dismiss();
            listener.result(false, null);
        });
        done.setOnClickListener(v -> {
            dialog.dismiss();
            listener.result(true, copy);
        });
        dialog.setContentView(layout);
        dialog.show();
    }

    private TextView button(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(18);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    public interface OnMarkListener {
        void result(boolean ok, Bitmap bitmap);
    }
}
