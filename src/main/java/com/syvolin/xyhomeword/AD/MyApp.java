/*
 * Keeps a process-wide handle to the application and its context, and tracks every live activity
 * through lifecycle callbacks registered in onCreate. The tracked list lets exit() finish all
 * screens before killing the process, and lets hasMainActivity() check whether the main screen is
 * open. The static getters return null until onCreate has run, so other code must not call them
 * earlier.
 */
package com.syvolin.xyhomeword.AD;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;

import com.syvolin.xyhomeword.Activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：记录打开的界面，用户同意协议后初始化第三方SDK
 */
public class MyApp extends Application {
    /**
     * Set in onCreate; until then getInstance() returns null.
     */
    private static MyApp mMyApp;
    private static Context mContext;
    /**
     * Holds activities from onActivityCreated until onActivityDestroyed, in creation order.
     */
    private List<Activity> mActivityList = new ArrayList<>();

    public static MyApp getInstance() {
        return mMyApp;
    }

    public static Context getContext() {
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mMyApp = this;
        mContext = getApplicationContext();
        // Only the created and destroyed callbacks change state; the others are required by the
        // interface and do nothing.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivityList.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mActivityList.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * 用户同意协议后调用：初始化第三方SDK。广告层是无需初始化的替身（见ADSDK）。
     */
    public void init() {
    }

    /**
     * 关闭所有界面并结束进程
     */
    public void exit() {
        // Loops over a copy, so the list can change while activities are finishing without
        // breaking the iteration.
        for (Activity activity : new ArrayList<>(mActivityList)) {
            activity.finish();
        }
        // Killing the process ends the app even if some finish() calls have not completed yet.
        Process.killProcess(Process.myPid());
    }

    /**
     * Only looks at activities that are still tracked, meaning created and not yet destroyed.
     */
    public boolean hasMainActivity() {
        for (Activity activity : mActivityList) {
            if (activity instanceof MainActivity) {
                return true;
            }
        }
        return false;
    }
}
