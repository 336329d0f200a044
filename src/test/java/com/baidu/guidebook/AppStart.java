/*
 * Starts the app the way a home screen does. It resolves the launcher activity through the package
 * manager, builds it, lets the splash's delay pass on the paused main looper, and then builds
 * whichever activity the splash started next. It waits until StubServer has logged a request and
 * the pager's first image is set. Finally it draws the window into a PNG and prints what it found.
 */
package com.baidu.guidebook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.baidu.thailand.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

import stub.StubServer;

/**
 * The app's start under Robolectric, its host here: what Android does when the user taps the
 * app's icon, then a report of the screen that shows and a screenshot in target/. Not a test:
 * `mvn test -Dtest=AppStart` runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer stub = StubServer.start(Map.of());
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // resolveActivity gives null when no activity matches the intent, and the next line would
        // then throw.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(app, launcher.activityInfo.name);
        Activity splash = start(launch);

        // The splash must start the next screen within these 800 ms of looper time; otherwise
        // getNextStartedActivity gives null and start throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        Activity screen = start(shadowOf(splash).getNextStartedActivity());
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
        // Both conditions must hold before drawing, so that the screenshot shows a loaded first
        // page and the stub's log has a request to print.
        Waits.until(() -> !stub.received.isEmpty() && pager.getChildCount() > 0
                && ((ImageView) pager.getChildAt(0).findViewById(R.id.image)).getDrawable() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        View root = screen.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so the window must be laid out by now.
        // NATIVE graphics mode makes draw produce real pixels.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println("launcher: " + launcher.activityInfo.name + (splash.isFinishing() ? " (finished)" : ""));
        System.out.println("screen: " + screen.getClass().getName() + ", pages: " + pager.getAdapter().getCount()
                + ", page shown: " + pager.getCurrentItem() + ", top bar shown: "
                + (screen.findViewById(R.id.flipper_layout_top).getVisibility() == View.VISIBLE));
        for (StubServer.Received request : stub.received) {
            System.out.println("stub received: " + request.method() + " " + request.url());
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        stub.stop();
    }

    /**
     * setup() takes the activity through create, start, postCreate, resume and visible. The intent
     * is passed along so that extras such as a page position reach the activity.
     */
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
