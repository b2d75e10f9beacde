/*
 * Checks the agreement dialog that FirstActivity shows on launch. Agreeing works only with the
 * checkbox ticked; it then clears DataUtil's first-tip flag, opens MainActivity and finishes.
 * Cancelling finishes without starting anything and keeps the flag, so the dialog comes back on
 * the next launch. Its two links each open WebViewActivity, for server.html and private.html under
 * ADSDK.HOST.
 */
package com.syvolin.xyhomeword;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;

import com.syvolin.xyhomeword.AD.ADSDK;
import com.syvolin.xyhomeword.Activity.FirstActivity;
import com.syvolin.xyhomeword.Activity.MainActivity;
import com.syvolin.xyhomeword.Activity.WebViewActivity;
import com.syvolin.xyhomeword.Util.DataUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The agreement on first launch, and its two pages. */
public class FirstActivityTest extends AppTest {

    @Test
    public void agreeingNeedsTheBoxThenOpensMainAndIsNotAskedAgain() {
        FirstActivity first = start(FirstActivity.class, new Intent());
        Dialog agreement = ShadowDialog.getLatestDialog();
        click(dialog(), "同意");
        // With the box unticked, 同意 only shows a toast and leaves the dialog open.
        assertEquals("请先勾选同意按钮才可继续！", ShadowToast.getTextOfLatestToast());
        assertTrue(agreement.isShowing());

        ((CheckBox) agreement.findViewById(R.id.id_checkbox)).setChecked(true);
        click(dialog(), "同意");
        assertFalse(DataUtil.getFisrtTip(first));
        next(first, MainActivity.class);
        assertTrue(first.isFinishing());

        FirstActivity later = start(FirstActivity.class, new Intent());
        // The latest dialog is still the first launch's, so the second launch showed none and went
        // straight on to MainActivity.
        assertEquals(agreement, ShadowDialog.getLatestDialog());
        next(later, MainActivity.class);
    }

    @Test
    public void cancellingClosesAndAsksAgainNextLaunch() {
        FirstActivity first = start(FirstActivity.class, new Intent());
        click(dialog(), "取消");
        assertTrue(first.isFinishing());
        assertTrue(DataUtil.getFisrtTip(first));
        // Cancelling starts no activity.
        assertEquals(null, shadowOf(first).getNextStartedActivity());

        start(FirstActivity.class, new Intent());
        // The flag was kept, so the agreement shows again.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void agreementLinksOpenTheirPages() {
        FirstActivity first = start(FirstActivity.class, new Intent());
        click(dialog(), "《服务协议》");
        Intent server = next(first, WebViewActivity.class);
        click(dialog(), "《隐私政策》");
        Intent privacy = next(first, WebViewActivity.class);
        // Only the privacy intent's URL is read here; the service page is checked below through
        // the URL its WebView loads.
        assertEquals(ADSDK.HOST + "/private.html", privacy.getStringExtra("url"));

        WebViewActivity page = start(WebViewActivity.class, server);
        // The opened page shows the link's title.
        find(page.getWindow().getDecorView(), "《服务协议》");
        assertEquals(ADSDK.HOST + "/server.html",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.id_webview)).getLastLoadedUrl());
        click(page.getWindow().getDecorView(), "返回");
        // 返回 finishes the page.
        assertTrue(page.isFinishing());
    }
}
