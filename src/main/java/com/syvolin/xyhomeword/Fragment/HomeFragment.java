/*
 * Reuses ErrorFragment's paged subject screen for homework. It changes the title bar text after
 * the parent builds the view, and overrides newTab so each page is a HomeFragment_Tab instead of
 * the parent's own tab type.
 */
package com.syvolin.xyhomeword.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.syvolin.xyhomeword.R;

/**
 * 作业：和错题本一样的分类页面，"全部" 加每个科目一页，每页是 HomeFragment_Tab
 */
public class HomeFragment extends ErrorFragment {

    public HomeFragment() {
    }

    public HomeFragment(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent builds and sets up the layout first; only the title is changed afterwards.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ((TitleBarView) view.findViewById(R.id.id_title_bar)).setTitle("作业");
        return view;
    }

    /**
     * The parent calls this hook to get each page's fragment, passing that page's subject name.
     */
    @Override
    protected Fragment newTab(Context context, String rangeName) {
        return new HomeFragment_Tab(context, rangeName);
    }
}
