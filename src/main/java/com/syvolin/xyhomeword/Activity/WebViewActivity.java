/*
 * Opens a page whose title bar text and address come from the "title" and "url" intent extras, for
 * example the ones SettingFragment sets. The back button closes the screen, and the other title
 * bar actions do nothing.
 */
package com.syvolin.xyhomeword.Activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.syvolin.xyhomeword.R;
import com.youyi.yyviewsdklibrary.View.TitleBarView;

/**
 * 网页：显示传入的标题（title）和网址（url）
 */
public class WebViewActivity extends BaseActivity {
    private TitleBarView mIdTitleBar;
    private WebView mIdWebview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mIdWebview = findViewById(R.id.id_webview);

        // If the extra is missing, getStringExtra returns null and that null is passed on to
        // setTitle.
        mIdTitleBar.setTitle(getIntent().getStringExtra("title"));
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
        // The page loads as soon as the screen is created.
        mIdWebview.loadUrl(getIntent().getStringExtra("url"));
    }
}
