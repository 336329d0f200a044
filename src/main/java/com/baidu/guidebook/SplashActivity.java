/*
 * Shows at launch, then opens the first image page after a fixed delay and finishes itself.
 * onCreate schedules that redirect on a main-thread Handler, sets the static appOnGoing flag, and
 * starts a background thread that requests a URL built by NetClient.
 */
package com.baidu.guidebook;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.guidebook.oauth.http.NetClient;
import com.baidu.guidebook.utils.IntentUtils;
import com.baidu.guidebook.utils.LogUtil;

public class SplashActivity extends Activity {
    public static final String TAG = "SplashActivity";
    public static boolean appOnGoing = false;

    /**
     * The delay in milliseconds before redirect runs.
     */
    private final int MIN_SPLASH_TIME = 800;
    private final Handler mHandler = new Handler();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // postDelayed runs redirect on the main thread once the delay has passed.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "Thread : " + Thread.currentThread().getName());
                redirect();
            }
        }, MIN_SPLASH_TIME);

        appOnGoing = true;
        sendChannel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A user who leaves before the delay is not sent on to the image page.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void redirect() {
        IntentUtils.showImagePage(this, 0);
        SplashActivity.this.finish();
    }

    private void sendChannel() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The reply is only logged. Nothing else reads it, and the redirect does not wait
                // for it.
                String url = NetClient.getUrl(getApplicationContext(),
                        "http://guide.example/user/app/time");
                LogUtil.v(TAG, "url...." + url);
                String statData = NetClient.downloadString(getApplicationContext(), url);
                LogUtil.v(TAG, "data..." + statData);
            }
        }.start();
    }

    private void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
