/*
 * Tests GetImageFromOtherAppActivity as a target for images shared by other apps. A shared PNG
 * must start AddHomeWordActivity with 英语, both text lines and a saved copy at imgPath, and the
 * screen must then finish. A second share delivered to the still-open screen through newIntent is
 * read on its own. An intent with no stream, or with a non-image type, must finish the screen at
 * once without starting anything.
 */
package com.syvolin.xyhomeword;

import android.content.Intent;
import android.net.Uri;

import com.syvolin.xyhomeword.Activity.AddHomeWordActivity;
import com.syvolin.xyhomeword.Activity.GetImageFromOtherAppActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An image shared from another app. */
public class ShareTest extends AppTest {

    @Test
    public void sharedImageOpensThePrefilledFormAndCloses() throws Exception {
        startMain();
        // the other app's file, outside the cache the share screen copies into
        File photo = new File(app().getFilesDir(), "photo.png");
        assertTrue(textImage("Read Unit 3 twice", "Copy the new words").renameTo(photo));
        // setup() takes the activity through create, start and resume with the ACTION_SEND intent.
        // Keeping the controller lets a later intent reach the same instance.
        ActivityController<GetImageFromOtherAppActivity> controller =
                Robolectric.buildActivity(GetImageFromOtherAppActivity.class, send("image/png", photo)).setup();
        GetImageFromOtherAppActivity share = controller.get();
        // The screen finishes itself only after starting the form, so waiting on isFinishing also
        // waits for the form intent.
        waitFor(share::isFinishing);
        Intent form = next(share, AddHomeWordActivity.class);
        assertEquals("英语", form.getStringExtra("rangeName"));
        assertEquals(List.of("Read Unit 3 twice", "Copy the new words"), lines(form));
        assertTrue(new File(form.getStringExtra("imgPath")).length() > 0);

        // a second share reaching the open screen is the one read
        File second = new File(app().getFilesDir(), "second.png");
        assertTrue(textImage("Draw a map").renameTo(second));
        // newIntent hands the second ACTION_SEND to the live activity, and the form it starts must
        // carry just that image's single line.
        controller.newIntent(send("image/png", second));
        waitFor(() -> shadowOf(share).peekNextStartedActivity() != null);
        assertEquals(List.of("Draw a map"), lines(next(share, AddHomeWordActivity.class)));
    }

    @Test
    public void anIntentWithoutAnImageClosesAtOnce() throws Exception {
        // There are two cases: ACTION_SEND with no EXTRA_STREAM, and a text/plain type even though
        // a file is attached. Both must end with the screen finishing and nothing started.
        for (Intent intent : new Intent[]{send("image/png", null), send("text/plain", textImage("Read"))}) {
            GetImageFromOtherAppActivity share = start(GetImageFromOtherAppActivity.class, intent);
            assertTrue(share.isFinishing());
            assertNull(shadowOf(share).getNextStartedActivity());
        }
    }

    private static Intent send(String type, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType(type);
        // A null file leaves EXTRA_STREAM unset. Otherwise Uri.fromFile gives a file: uri pointing
        // at the path under filesDir.
        return file == null ? intent : intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
    }
}
