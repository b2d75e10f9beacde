/*
 * Entry screen that shows a full-screen splash layout and holds back app start behind a one-time
 * agreement dialog. On first launch the dialog links to the service agreement and privacy policy
 * pages, and continuing requires its checkbox; accepting clears the first-launch flag, initialises
 * MyApp and runs the splash ad, while cancelling closes the activity. Later launches skip the
 * dialog and go straight to init and the ad. When the ad callback fires, MainActivity starts and
 * this activity finishes.
 */
package com.syvolin.xyhomeword.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.syvolin.xyhomeword.AD.ADSDK;
import com.syvolin.xyhomeword.AD.MyApp;
import com.syvolin.xyhomeword.R;
import com.syvolin.xyhomeword.Util.DataUtil;
import com.syvolin.xyhomeword.Util.LayoutDialogUtil;

public class FirstActivity extends Activity {
    private static final String TAG = "FirstActivity";
    /**
     * Reused for both the agreement page and the privacy page launches.
     */
    private Intent mIntent;
    /**
     * Kept in a field so a repeated showTip can dismiss the earlier dialog first.
     */
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 显示界面布局
        setContentView(R.layout.t_activity_splash);
        // 显示弹窗：判断是否第一次显示弹窗（true:第一次显示 false:之前显示过）
        showTip();
    }

    /**
     * 显示弹窗，判断是否需要第一次显示弹窗
     */
    private void showTip() {
        // A true flag from DataUtil means the agreement has not been accepted yet.
        if (DataUtil.getFisrtTip(this)) {
            // 第一次显示
            if (null != mDialog && mDialog.isShowing()) {
                // Dismissing any existing dialog first keeps two agreement dialogs from stacking.
                mDialog.dismiss();
            }
            mDialog = LayoutDialogUtil.createDailog(this, R.layout.d_dialog_xy_agreement);
            // Back and outside taps cannot close it; only the cancel or sure buttons can.
            mDialog.setCancelable(false);
            TextView tvContent = mDialog.findViewById(R.id.id_content);
            TextView tvServer = mDialog.findViewById(R.id.tv_server);
            TextView tvPrivate = mDialog.findViewById(R.id.tv_private);
            TextView tvCancel = mDialog.findViewById(R.id.tv_cancel);
            TextView tvSure = mDialog.findViewById(R.id.tv_sure);
            CheckBox mCheckBox = mDialog.findViewById(R.id.id_checkbox);

            tvContent.setText("感谢您使用本软件，应国家工信部要求，同时为了更好地保护您的合法权益。" +
                    "请您务必在使用本软件前，认真阅读《服务协议》和《隐私政策》里面的全部条款，" +
                    "建议您在理解条款并接受的情况下才点击同意，一旦您点击了同意，即表示您已经阅读并接受条款的全部内容，" +
                    "该条款内容将构成对您具有法律约束力的法律文件。");
            tvServer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIntent = new Intent(FirstActivity.this, WebViewActivity.class);
                    mIntent.putExtra("title", "《服务协议》");
                    // Both pages load from ADSDK.HOST plus a fixed file name and open in
                    // WebViewActivity with a matching title.
                    mIntent.putExtra("url", ADSDK.HOST + "/server.html");
                    startActivity(mIntent);
                }
            });

            tvPrivate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIntent = new Intent(FirstActivity.this, WebViewActivity.class);
                    mIntent.putExtra("title", "《隐私政策》");
                    mIntent.putExtra("url", ADSDK.HOST + "/private.html");
                    startActivity(mIntent);
                }
            });

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining closes the activity without initialising MyApp.
                    mDialog.dismiss();
                    finish();
                }
            });

            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sure is refused with a toast until the checkbox is ticked.
                    if (!mCheckBox.isChecked()) {
                        Toast.makeText(FirstActivity.this, "请先勾选同意按钮才可继续！",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The flag is persisted first so the next launch skips the dialog, then MyApp
                    // is initialised before the ad is shown.
                    DataUtil.setFisrtTip(FirstActivity.this, false);
                    MyApp.getInstance().init();
                    mDialog.dismiss();
                    showSplash();
                }
            });
        } else {
            // 之前显示过弹窗，不需要第一次显示
            MyApp.getInstance().init();
            showSplash();
        }
    }

    /**
     * 显示启动页
     */
    private void showSplash() {
        // 显示开屏广告
        ADSDK.getInstance().showAD(this, true, new ADSDK.OnADFinishListener() {
            // jumMain runs for either value of isClose, so any end of the ad leads to
            // MainActivity.
            @Override
            public void result(boolean isClose) {
                jumMain();
            }
        });
    }

    /**
     * 跳转过程
     */
    private void jumMain() {
        // Finishing after the start keeps back from MainActivity from returning to the splash.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * 拦截点击手机虚拟按键（返回、主页）
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and home key presses are consumed here, so back cannot leave the splash; other keys
        // keep default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
