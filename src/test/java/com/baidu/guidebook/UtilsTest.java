/*
 * Tests the app's static helpers under Robolectric: ImageManager's asset, memory and disk paths,
 * including a disk cache that cannot open, JsonHelper's fallbacks, the query dialog, the show and
 * hide animations, and the elastic interpolator. ImageManager keeps state between calls, so each
 * image test calls finish and then init before it loads anything.
 */
package com.baidu.guidebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.baidu.guidebook.utils.AnimationUtil;
import com.baidu.guidebook.utils.DialogUtils;
import com.baidu.guidebook.utils.ImageManager;
import com.baidu.guidebook.utils.JsonHelper;
import com.baidu.guidebook.widget.ElasticInterpolator;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilsTest {

    @Test
    public void imageManagerServesFromAssetThenMemoryThenDisk() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        ImageManager.finish();
        ImageManager.init(app);
        // At width 100, 01.jpg comes out 100 by 75, which shows the 4:3 proportion is kept.
        Bitmap fromAsset = ImageManager.loadBitmap(app, "01.jpg", 100);
        assertEquals(100, fromAsset.getWidth());
        assertEquals(75, fromAsset.getHeight());
        // A wider request still gets the cached 100-pixel bitmap, so the memory cache answers by
        // name regardless of the larger width.
        assertSame(fromAsset, ImageManager.loadBitmap(app, "01.jpg", 200));

        ImageManager.finish();
        ImageManager.init(app);
        // Counts this process's open descriptors for the disk-cache file 01.jpg.0. The load below
        // must leave that count unchanged, and its width of 100 for a request of 200 matches the
        // copy the first load stored.
        long open = openFilesNamed("01.jpg.0");
        assertEquals(100, ImageManager.loadBitmap(app, "01.jpg", 200).getWidth());
        assertEquals(open, openFilesNamed("01.jpg.0"));
    }

    @Test
    public void imageManagerWorksAndFinishesWhenItsDiskCacheCannotOpen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ImageManager.finish();
        File blocker = new File(app.getCacheDir(), "imageCache");
        // Empties and removes any existing cache directory, so that a plain file can take its path
        // and keep the disk cache from opening.
        for (File entry : blocker.exists() ? blocker.listFiles() : new File[0]) {
            assertTrue(entry.delete());
        }
        blocker.delete();
        assertTrue(blocker.createNewFile());
        ImageManager.init(app);
        // Images still load without the disk cache, and finish must not throw afterwards.
        assertEquals(100, ImageManager.loadBitmap(app, "02.jpg", 100).getWidth());
        ImageManager.finish();

        assertTrue(blocker.delete());
        ImageManager.init(app);
        assertEquals(100, ImageManager.loadBitmap(app, "02.jpg", 100).getWidth());
        // Once the file is gone, init creates the cache directory again.
        assertTrue(blocker.isDirectory());
    }

    /**
     * Reads /proc/self/fd, so this works only where that Linux directory exists. Each entry is a
     * link to what the descriptor has open, and an entry that cannot be read counts as no match.
     */
    private static long openFilesNamed(String name) throws IOException {
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).endsWith(name);
                } catch (IOException e) {
                    return false;
                }
            }).count();
        }
    }

    @Test
    public void jsonHelperFallsBackOnMissingOrMismatchedValues() {
        // Empty or malformed text gives null rather than an exception.
        assertNull(JsonHelper.loadJSON(""));
        assertNull(JsonHelper.loadJSON("{broken"));
        JSONObject json = JsonHelper.loadJSON("{\"n\":3.9,\"s\":12,\"a\":[],\"o\":{\"b\":true}}");
        // 3.9 read as an int gives 3, 12 read as a string gives "12", and the array under "a" is
        // not an object, so it gives null.
        assertEquals(3, JsonHelper.getInt(json, "n"));
        assertEquals("12", JsonHelper.getString(json, "s"));
        assertNull(JsonHelper.getJSONObject(json, "a"));
        assertTrue(JsonHelper.getBoolean(JsonHelper.getJSONObject(json, "o"), "b"));
        // A missing key gives ERROR_INTEGER, and an array looked up by a missing key reports
        // length 0.
        assertEquals(JsonHelper.ERROR_INTEGER, JsonHelper.getInt(json, "missing"));
        assertEquals(0, JsonHelper.getArrayLength(JsonHelper.getJSONArray(json, "missing")));
    }

    @Test
    public void queryDialogCallsTheCancelHandlerAndKeepsCancelable() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] clicked = new boolean[2];
        // The final false makes the dialog not cancelable. The neutral button runs the second
        // listener, the cancel handler, not the first.
        AlertDialog dialog = DialogUtils.getQueryDialog(activity, "解除绑定？",
                (d, which) -> clicked[0] = true, (d, which) -> clicked[1] = true, false);
        dialog.show();
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Dialog button clicks reach their listeners through a message on the main looper, so the
        // looper is idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(clicked[0]);
        assertTrue(clicked[1]);
    }

    @Test
    public void animationsLeaveTheViewAsTheySlideOrFadeIt() {
        View view = new View(RuntimeEnvironment.getApplication());
        // With a null listener, each call must still leave the final visibility in place without
        // the looper being run: GONE after hide and flipUp, VISIBLE after show and flipDown.
        AnimationUtil.hide(view, null);
        assertEquals(View.GONE, view.getVisibility());
        AnimationUtil.show(view, null);
        assertEquals(View.VISIBLE, view.getVisibility());
        AnimationUtil.flipUp(view, null);
        assertEquals(View.GONE, view.getVisibility());
        AnimationUtil.flipDown(view, null);
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void elasticInterpolatorOvershootsBetweenItsEnds() {
        ElasticInterpolator interpolator = new ElasticInterpolator(2f);
        assertEquals(0f, interpolator.getInterpolation(0f), 1e-6);
        assertEquals(1f, interpolator.getInterpolation(1f), 1e-6);
        // Both ends stay fixed at 0 and 1, while 0.9 maps above 1: the curve overshoots before it
        // settles.
        assertTrue(interpolator.getInterpolation(0.9f) > 1f);
    }
}
