/*
 * Drives the browsing screens under Robolectric: the splash hand-off and the stats request it
 * triggers, the pager of guide images, the top bar toggled by taps, and the catalog list that
 * reopens the pager at a chosen page. The test that needs the network starts a StubServer, whose
 * start sets the JVM proxy properties so the app's HTTP requests reach it. Waits.until runs the
 * main looper until a condition holds.
 */
package com.baidu.guidebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.guidebook.utils.DeviceInfo;
import com.baidu.guidebook.utils.ImageManager;
import com.baidu.thailand.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowseTest {

    @Test
    public void launchOpensTheFirstPageAndReportsTheDevice() throws Exception {
        StubServer stub = StubServer.start(Map.of());
        // Clears DeviceInfo's static IMEI and mContext through reflection, since set(null, ...)
        // only works on static fields. Otherwise a value cached by an earlier test in the same JVM
        // would hide the device id set below.
        for (String cached : new String[]{"IMEI", "mContext"}) {
            Field field = DeviceInfo.class.getDeclaredField(cached);
            field.setAccessible(true);
            field.set(null, null);
        }
        DeviceInfo.setContext(RuntimeEnvironment.getApplication());
        // Gives the shadow telephony manager a fixed 15-digit id, which the URL check below looks
        // for.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("012345678901234");
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // The splash's delayed start of the pager has to run within these 800 ms of looper
            // time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals(FlipperActivity.class.getName(), next.getComponent().getClassName());
            // Position 0 means the splash opens the pager at its first page.
            assertEquals(0, next.getIntExtra("position", -1));
            assertTrue(splash.isFinishing());

            // Waits until the stub has recorded a request; the first one recorded must be the
            // stats call.
            Waits.until(() -> !stub.received.isEmpty());
            String url = stub.received.get(0).url();
            // The host in the expected URL reaches the stub only through the proxy settings. The
            // query must carry the version name, the fake IMEI, and the build's model and release.
            assertTrue(url, url.startsWith("http://guide.example/user/app/time?"));
            assertTrue(url, url.contains("version_name=1.1.0") && url.contains("imei=012345678901234")
                    && url.contains("model=" + Build.MODEL) && url.contains("os_version=" + Build.VERSION.RELEASE));
        } finally {
            stub.stop();
        }
    }

    @Test
    public void pagesStartAtThePositionAndShowImagesAtScreenWidth() throws Exception {
        FlipperActivity flipper = Robolectric.buildActivity(FlipperActivity.class,
                new Intent().putExtra("position", 2)).setup().get();
        ViewPager pager = (ViewPager) flipper.findViewById(R.id.viewpager);
        // The adapter holds four pages, and the extra makes page 2 the current one.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());

        // Position 2 is the third page, whose ImageView carries the tag 03.jpg. Its drawable may
        // still be unset when setup returns, hence the wait.
        Waits.until(() -> loadedImage(pager, "03.jpg") != null);
        Bitmap bitmap = ((BitmapDrawable) loadedImage(pager, "03.jpg").getDrawable()).getBitmap();
        int width = flipper.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, bitmap.getWidth());
        // The height keeps the image's proportions. For a 640 by 320 image shown on a
        // 480-pixel-wide screen, the result is 480 wide and 480 * 320 / 640 = 240 high.
        assertEquals(width * 320 / 640, bitmap.getHeight());
        // ImageManager hands back the same Bitmap instance at the same width, so the page's image
        // came from its memory cache.
        assertSame(bitmap, ImageManager.loadBitmap(flipper, "03.jpg", width));

        // Position 4 is one past the last page, so the activity finishes during create instead of
        // showing a page.
        assertTrue(Robolectric.buildActivity(FlipperActivity.class,
                new Intent().putExtra("position", 4)).create().get().isFinishing());
    }

    @Test
    public void singleTapSlidesTheTopBarAwayAndTheNextBringsItBack() throws Exception {
        FlipperActivity flipper = Robolectric.buildActivity(FlipperActivity.class).setup().get();
        ViewPager pager = (ViewPager) flipper.findViewById(R.id.viewpager);
        View bar = flipper.findViewById(R.id.flipper_layout_top);
        Waits.until(() -> pager.getChildCount() > 0);
        View page = pager.getChildAt(0).findViewById(R.id.image);

        // performClick on the image acts as the single tap. The bar's visibility is checked only
        // after 500 ms of looper time, so the slide has run by then.
        page.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, bar.getVisibility());
        page.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void listButtonOpensTheCatalogWhoseRowsOpenTheirImage() {
        FlipperActivity flipper = Robolectric.buildActivity(FlipperActivity.class).setup().get();
        flipper.findViewById(R.id.flipper_img_switch).performClick();
        Intent catalogIntent = shadowOf(flipper).getNextStartedActivity();
        assertEquals(CatalogActivity.class.getName(), catalogIntent.getComponent().getClassName());

        CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class, catalogIntent).setup().get();
        ListView list = (ListView) catalog.findViewById(R.id.catalog_list);
        // The list has one header row plus four places. Adapter position 2 is therefore the second
        // place: places[1], numbered 2.
        assertEquals(1 + 4, list.getCount());
        View row = list.getAdapter().getView(2, null, list);
        assertEquals(catalog.getResources().getStringArray(R.array.places)[1],
                ((TextView) row.findViewById(R.id.item_name)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.item_num)).getText().toString());

        // Clicking adapter position 2 opens page 1, because the header shifts list positions one
        // past page positions.
        list.performItemClick(row, 2, 2);
        Intent page = shadowOf(catalog).getNextStartedActivity();
        assertEquals(FlipperActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(1, page.getIntExtra("position", -1));
    }

    /**
     * Looks only at the pager's current children, which ViewPager limits to pages near the current
     * one, and matches the file name kept in each ImageView's tag. Returns null until that page
     * exists and its drawable is set.
     */
    private static ImageView loadedImage(ViewPager pager, String fileName) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView image = (ImageView) pager.getChildAt(i).findViewById(R.id.image);
            if (fileName.equals(image.getTag()) && image.getDrawable() != null) {
                return image;
            }
        }
        return null;
    }
}
