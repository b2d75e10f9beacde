/*
 * Builds dialogs from a layout and shows them right away. showSureDialog fills the two-button
 * confirm layout, sets how the dialog can be dismissed, and reports the button choice to a
 * listener.
 */
package com.syvolin.xyhomeword.Util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.syvolin.xyhomeword.R;

/**
 * 布局弹窗、确认弹窗
 */
public class LayoutDialogUtil {

    /**
     * 显示一个内容为该布局的弹窗
     */
    public static Dialog createDailog(Context context, int layoutId) {
        Dialog dialog = new Dialog(context);
        // Must come before setContentView, because window features cannot be requested after
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        // Already showing when returned, so callers set up the views on a visible dialog.
        dialog.show();
        return dialog;
    }

    /**
     * 确认弹窗：cancelOutside 点外面可关，cancelBack 返回键可关；按钮结果交给 listener
     */
    public static void showSureDialog(Context context, String title, String msg, boolean cancelOutside,
                                      boolean cancelBack, String cancelText, String sureText,
                                      OnResultClickListener listener) {
        Dialog dialog = createDailog(context, R.layout.dialog_sure);
        // Dismissing with Back or an outside tap calls no listener; only the two buttons report a
        // result.
        dialog.setCancelable(cancelBack);
        dialog.setCanceledOnTouchOutside(cancelOutside);
        ((TextView) dialog.findViewById(R.id.tv_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.tv_msg)).setText(msg);
        TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
        TextView tvSure = dialog.findViewById(R.id.tv_sure);
        tvCancel.setText(cancelText);
        tvSure.setText(sureText);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then reports false for cancel or true for confirm.
                dialog.dismiss();
                listener.result(false);
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.result(true);
            }
        });
    }

    public interface OnResultClickListener {
        void result(boolean isSure);
    }
}
