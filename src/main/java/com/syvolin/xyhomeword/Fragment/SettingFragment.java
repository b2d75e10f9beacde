/*
 * Shows the settings screen and opens the service agreement or the privacy policy in
 * WebViewActivity. Both addresses are built from ADSDK.HOST. The constructor's context is used
 * both for status bar padding and as the Intent's context, so the fragment needs the one-argument
 * constructor to get a context.
 */
package com.syvolin.xyhomeword.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.syvolin.xyhomeword.AD.ADSDK;
import com.syvolin.xyhomeword.Activity.WebViewActivity;
import com.syvolin.xyhomeword.R;
import com.syvolin.xyhomeword.Util.StateBarUtil;

/**
 * 设置：服务协议、隐私政策
 */
public class SettingFragment extends Fragment implements View.OnClickListener {

    /**
     * Set only by the one-argument constructor.
     */
    private Context mContext;
    private Intent mIntent;

    public SettingFragment() {
    }

    public SettingFragment(Context context) {
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout params are not applied.
        View view = inflater.inflate(R.layout.fragment_setting, null);
        // Pads the top spacer view so the content starts below the status bar.
        StateBarUtil.setPadding(mContext, view.findViewById(R.id.id_top_remain));
        view.findViewById(R.id.tv_server).setOnClickListener(this);
        view.findViewById(R.id.tv_private).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // A new Intent is made on every click; only the two registered views reach this method.
        mIntent = new Intent(mContext, WebViewActivity.class);
        switch (v.getId()) {
            case R.id.tv_server:
                mIntent.putExtra("title", "《服务协议》");
                // The "title" and "url" extras are the keys that WebViewActivity reads.
                mIntent.putExtra("url", ADSDK.HOST + "/server.html");
                break;
            case R.id.tv_private:
                mIntent.putExtra("title", "《隐私政策》");
                mIntent.putExtra("url", ADSDK.HOST + "/private.html");
                break;
        }
        startActivity(mIntent);
    }
}
