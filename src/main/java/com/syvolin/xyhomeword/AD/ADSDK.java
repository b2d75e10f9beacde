package com.syvolin.xyhomeword.AD;

import android.content.Context;

/**
 * Stand-in for the ad layer: no ad network is rebuilt here. It shows no ad and reports the end at
 * once, so every caller goes on.
 */
public class ADSDK {
    /**
     * The app's web host (service and privacy pages). No real host is known, so it points at this
     * machine.
     */
    public static String HOST = "http://127.0.0.1";
    public static boolean mIsGDT;
    private static final ADSDK mADSDK = new ADSDK();

    public static ADSDK getInstance() {
        return mADSDK;
    }

    public void showAD(Context context, boolean isSplash, OnADFinishListener onADFinishListener) {
        onADFinishListener.result(true);
    }

    public interface OnADFinishListener {
        void result(boolean isClose);
    }
}
