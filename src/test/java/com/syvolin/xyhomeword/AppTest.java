package com.syvolin.xyhomeword;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.baidubce.qianfan.standin.QianfanStandInServer;
import com.google.gson.Gson;
import com.syvolin.xyhomeword.AD.MyApp;
import com.syvolin.xyhomeword.Activity.MainActivity;
import com.syvolin.xyhomeword.Bean.HomeWordDetail;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test steps. Every test runs as a debug build, as Android's debug builds carry the flag.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void debugBuild() {
        QianfanStandInServer.startFromSetting();
        MyApp.getContext().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
    }

    protected static Application app() {
        return MyApp.getInstance();
    }

    /** Lets worker threads run and the main looper's clock go on, for about ms milliseconds. */
    protected static void idle(long ms) {
        for (long t = 0; t < ms; t += 50) {
            sleep();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Idles until the condition holds (worker threads, tesseract, the AI stand-in), at most 30 s. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            sleep();
        }
        fail("timed out");
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** MainActivity as it opens after the agreement, with the first-run data stored and shown. */
    protected static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(2500);
        return activity;
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The intent of the next activity started from this one, which it must be. */
    protected static Intent next(Activity activity, Class<?> cls) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        if (!cls.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName());
        }
        return intent;
    }

    /** The shown TextView with exactly this text. */
    protected static TextView find(View root, String text) {
        TextView view = findOrNull(root, text);
        assertNotNull("no view shows " + text, view);
        return view;
    }

    protected static TextView findOrNull(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findOrNull(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static void click(View root, String text) {
        find(root, text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    protected static View popup() {
        return shadowOf(app()).getLatestPopupWindow().getContentView();
    }

    /** A PNG file with these lines of English text, large enough for text recognition. */
    protected static File textImage(String... lines) throws Exception {
        BufferedImage image = new BufferedImage(900, 80 * lines.length + 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(java.awt.Color.BLACK);
        g.setFont(new Font("DejaVu Sans", Font.PLAIN, 40));
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], 30, 70 + 80 * i);
        }
        File file = new File(app().getCacheDir(), "text" + System.nanoTime() + ".png");
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Makes tab i of the shown pager current; the view of that tab's list. */
    protected static View tabView(MainActivity main, int i) {
        ViewPager pager = main.findViewById(R.id.id_view_pager);
        pager.setCurrentItem(i);
        idle(100);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    /** The shown pager's tab titles, e.g. "[全部, 语文]". */
    protected static String titles(MainActivity main) {
        PagerAdapter adapter = ((ViewPager) main.findViewById(R.id.id_view_pager)).getAdapter();
        List<CharSequence> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(adapter.getPageTitle(i));
        }
        return titles.toString();
    }

    /** Answers the open gallery picker with this picture. */
    protected static void pick(Activity activity, File png) {
        Intent picker = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The homework lines a form is opened with. */
    protected static List<String> lines(Intent form) {
        List<String> names = new ArrayList<>();
        for (HomeWordDetail detail : new Gson().fromJson(form.getStringExtra("list"), HomeWordDetail[].class)) {
            names.add(detail.getName());
        }
        return names;
    }
}
