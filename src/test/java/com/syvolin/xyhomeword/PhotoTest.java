/*
 * Runs the photo-to-homework flow under Robolectric with a generated text image. The image is
 * picked from the gallery, taken with the camera, or shared in, and each path must open
 * AddHomeWordActivity with the subject in rangeName, one homework per line, and a saved image at
 * imgPath. Two tests cut the path short: one has no active network, and one points the AI base URL
 * at a closed port. Two more tests call the screens' getJson and extractJson directly, through
 * reflection and method references, so HomeFragment_Tab and GetImageFromOtherAppActivity are held
 * to the same parsing rules.
 */
package com.syvolin.xyhomeword;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.baidubce.qianfan.core.QianfanConfig;
import com.syvolin.xyhomeword.Activity.AddHomeWordActivity;
import com.syvolin.xyhomeword.Activity.GetImageFromOtherAppActivity;
import com.syvolin.xyhomeword.Activity.MainActivity;
import com.syvolin.xyhomeword.Fragment.HomeFragment_Tab;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Homework from a photo, and the rules its AI step rests on. */
public class PhotoTest extends AppTest {

    /**
     * The gallery pass runs first and the camera pass second. getNextStartedActivity pops the
     * oldest queued intent, so the camera intent read below is only correct because checkForm has
     * already taken the gallery pass's form off the queue.
     */
    @Test
    public void galleryOrCameraPhotoOpensTheFormPrefilled() throws Exception {
        MainActivity main = startMain();
        // YYPerUtils.request calls back at once when checkSelfPermission reports the permission as
        // granted, so granting both here means no permission request or result registration gets
        // in the way.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        // If the chat reply comes from QianfanStandInServer, guessRange lowercases the text. Only
        // the English pattern matches, once on "words", so count 1 beats 0 and checkForm expects
        // 英语.
        File png = textImage("Read Unit 3 twice", "Copy the new words");
        menu(main, "图片自动识别");
        pick(main, png);
        checkForm(main);

        // The camera menu item makes YYChoseSDK.camera create an empty file under filesDir/yychose
        // and launch ACTION_IMAGE_CAPTURE, with that file's FileProvider uri in EXTRA_OUTPUT.
        menu(main, "拍照自动识别");
        Intent camera = shadowOf(main).getNextStartedActivity();
        try (OutputStream out = main.getContentResolver().openOutputStream(
                (Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(Files.readAllBytes(png.toPath()));
        }
        // With RESULT_OK the stub's callback uses the camera file even though data is null. The
        // PNG bytes written above give the file a non-zero length, so onResult fires; an empty
        // file would go to onCancel instead.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        checkForm(main);
    }

    @Test
    public void withoutNetworkItOnlyWarns() throws Exception {
        MainActivity main = startMain();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // A null active network makes the app's connectivity check see no connection, while the
        // permission and pick steps still run as usual.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        menu(main, "图片自动识别");
        pick(main, textImage("Read Unit 3 twice"));
        // Idling 500 ms lets any queued work run, so the assertions can show that the only outcome
        // is the toast and that no form was started.
        idle(500);
        assertEquals("请先打开网络!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void whenTheAiCannotBeReachedTheTextsLinesAreUsed() throws Exception {
        MainActivity main = startMain();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // the other app's file, outside the cache the share screen copies into
        File png = new File(app().getFilesDir(), "photo.png");
        assertTrue(textImage("Read Unit 3 twice", "Copy the new words").renameTo(png));
        // Putting the key into QianfanConfig's static fileConfigMap overrides the base URL for
        // this test. The finally block removes the key again so the change does not carry over
        // into later tests.
        Map<String, String> config = qianfanFileConfig();
        config.put("QIANFAN_BASE_URL", "http://127.0.0.1:1"); // nothing listens there
        try {
            menu(main, "图片自动识别");
            pick(main, png);
            checkFallback(main);

            // The share screen is run over the same file to check that it falls back in the same
            // way and that it finishes itself once the form is started.
            GetImageFromOtherAppActivity share = start(GetImageFromOtherAppActivity.class,
                    new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(png)));
            checkFallback(share);
            assertTrue(share.isFinishing());
        } finally {
            config.remove("QIANFAN_BASE_URL");
        }
    }

    @Test
    public void aReplyWithoutJsonFallsBackToTheTextsLines() throws Exception {
        // An empty Intent is enough here, because getJson is called directly and no shared image
        // is read.
        Activity host = start(GetImageFromOtherAppActivity.class, new Intent());
        // getJson runs both on a HomeFragment_Tab built over host and on host itself. Both are
        // expected to start the form from host, so next(host, ...) reads it either way.
        for (Object screen : new Object[]{new HomeFragment_Tab(host, "英语"), host}) {
            // The expected lines are trimmed (" x " becomes "x"), the last line "y" is absent, and
            // the 数学 inside 做数学题 selects the math subject.
            Intent form = fallback(screen, host, "做数学题\n x \ny");
            assertEquals("数学", form.getStringExtra("rangeName"));
            assertEquals(List.of("做数学题", "x"), lines(form));
            assertEquals("英语", fallback(screen, host, "英语 words").getStringExtra("rangeName"));
            // Lone characters of subject names do not count as a subject, and text naming no
            // subject, such as "read", gives 语文.
            assertEquals("语文", fallback(screen, host, "英 数 语").getStringExtra("rangeName"));
            assertEquals("语文", fallback(screen, host, "read").getStringExtra("rangeName"));
        }
    }

    @Test
    public void extractJsonTakesTheJsonBetweenHashesOrInBraces() {
        for (UnaryOperator<String> extract : List.<UnaryOperator<String>>of(
                HomeFragment_Tab::extractJson, GetImageFromOtherAppActivity::extractJson)) {
            // With hashes, the first #...# pair wins: "ok#{"a":1}#{"b":2}#" yields {"a":1}.
            // Without hashes, the outer braces are taken with the nested array inside them. With
            // neither, the result is the empty string.
            assertEquals("{\"a\":1}", extract.apply("ok#{\"a\":1}#{\"b\":2}#"));
            String nested = "{\n \"range\": \"数学\",\n \"dataList\": [{\"homword\": \"p\"}]\n}";
            assertEquals(nested, extract.apply("ok\n" + nested + "\nbye"));
            assertEquals("", extract.apply("none"));
        }
    }

    /**
     * Opens the add dialog from the first tab's bt_add, then clicks the entry with the given text
     * in the latest dialog.
     */
    private static void menu(MainActivity main, String item) {
        tabView(main, 0).findViewById(R.id.bt_add).performClick();
        click(dialog(), item);
    }

    private static void checkForm(MainActivity main) {
        // Polls until some activity is queued, because the form is started only after recognition
        // and the chat call have returned, not during the click.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent form = next(main, AddHomeWordActivity.class);
        assertEquals("英语", form.getStringExtra("rangeName"));
        assertEquals(List.of("Read Unit 3 twice", "Copy the new words"), lines(form));
        // A non-empty file at imgPath shows the picked or captured image was saved for the form.
        assertTrue(new File(form.getStringExtra("imgPath")).length() > 0);
    }

    private static void checkFallback(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent form = next(activity, AddHomeWordActivity.class);
        assertEquals("语文", form.getStringExtra("rangeName"));
        assertEquals(List.of("Read Unit 3 twice", "Copy the new words"), lines(form));
        // The latest dialog must be dismissed by then, so a fallback that starts the form must
        // also close what it showed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> qianfanFileConfig() throws Exception {
        // The field is private and static, so it is read through reflection with a null receiver.
        // Callers mutate the returned map directly, so their changes take effect at once and must
        // be undone.
        Field field = QianfanConfig.class.getDeclaredField("fileConfigMap");
        field.setAccessible(true);
        return (Map<String, String>) field.get(null);
    }

    // the reply holds no JSON: getJson falls back to the text itself
    private static Intent fallback(Object screen, Activity host, String text) throws Exception {
        // getDeclaredMethod looks only at the exact runtime class. A subclass of either screen
        // passed in here would make this throw NoSuchMethodException.
        Method getJson = screen.getClass().getDeclaredMethod("getJson", String.class, String.class, String.class);
        getJson.setAccessible(true);
        getJson.invoke(screen, "p.jpg", text, "Sorry, no homework found.");
        return next(host, AddHomeWordActivity.class);
    }
}
