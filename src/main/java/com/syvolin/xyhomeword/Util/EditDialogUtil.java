/*
 * Shows a text input dialog through LayoutDialogUtil. On confirm, the dialog closes and the typed
 * text goes to the caller's EditMethod; cancel just closes it. The dialog is already showing when
 * editDetail returns, and the callback runs later on a button click, so callers must do their work
 * inside the callback.
 */
package com.syvolin.xyhomeword.Util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvolin.xyhomeword.R;

/**
 * 输入弹窗：标题、提示说明、输入框，确定后把内容交给 EditMethod
 */
public class EditDialogUtil {
    private static EditDialogUtil sEditDialogUtil;

    public static synchronized EditDialogUtil getInstance() {
        if (sEditDialogUtil == null) {
            sEditDialogUtil = new EditDialogUtil();
        }
        return sEditDialogUtil;
    }

    /**
     * maxLines 输入框最多显示几行；msg 标题下的说明，空则不显示；hint 输入框提示；text 预填内容
     */
    public void editDetail(Context context, int maxLines, String title, String msg, String hint,
                           String text, EditMethod editMethod) {
        // createDailog shows the dialog at once; the fields are filled in right after it appears.
        Dialog dialog = LayoutDialogUtil.createDailog(context, R.layout.dialog_edit);
        ((TextView) dialog.findViewById(R.id.tv_title)).setText(title);
        TextView tvMsg = dialog.findViewById(R.id.tv_msg);
        tvMsg.setText(msg);
        // A null or empty msg hides the text line entirely instead of leaving a blank line.
        tvMsg.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        EditText idEdit = dialog.findViewById(R.id.id_edit);
        idEdit.setMaxLines(maxLines);
        idEdit.setHint(hint);
        idEdit.setText(text);
        // Puts the cursor after the pre-filled text so typing appends to it.
        idEdit.setSelection(idEdit.getText().length());
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog before the callback, so a callback that opens another dialog
                // does not stack it on this one.
                dialog.dismiss();
                // The text is passed exactly as typed, even if it is empty or only spaces.
                editMethod.edit(idEdit.getText().toString());
            }
        });
    }

    public interface EditMethod {
        void edit(String content);
    }
}
