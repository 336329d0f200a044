/*
 * Pages through the asset images in a ViewPager and lets the user share a post to a social site. A
 * single tap on a page shows or hides the top bar with a flip animation. The bar's switch button
 * opens the catalog list, and its share button opens a site picker. Picking a site shares at once
 * if the site is already authorized. Otherwise a background thread fetches an authorization URL,
 * and mHandler opens OAuthCallBackActivity with it. The worker threads never touch views: they
 * report back by posting MSG_BIND_START or MSG_BIND_FINISHED to mHandler, which was created on the
 * main thread and runs there.
 */
package com.baidu.guidebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.guidebook.adapter.ImageViewAdapter;
import com.baidu.guidebook.adapter.OnSingleTapListener;
import com.baidu.guidebook.oauth.share.OAuthCallBackActivity;
import com.baidu.guidebook.oauth.share.Website;
import com.baidu.guidebook.oauth.share.WebsiteManager;
import com.baidu.guidebook.utils.AnimationUtil;
import com.baidu.guidebook.utils.LogUtil;
import com.baidu.thailand.R;

import java.io.ByteArrayOutputStream;

public class FlipperActivity extends Activity implements View.OnClickListener, OnSingleTapListener {
    private static final String TAG = "FlipperActivity";

    private ImageView mImgShare;
    private ImageView mImgSwitch;

    private RelativeLayout mLayoutTop;

    private ViewPager mViewPager;

    private ImageViewAdapter mImageViewAdapter;

    /**
     * Holds the static ImageDataHolder.images array read in onCreate. getCover uses its first
     * entry.
     */
    private String[] mImages = null;

    /**
     * Changes only inside the animation callbacks, so a tap made while a flip is still running
     * sees the old value.
     */
    private boolean mTopShowing = true;

    /**
     * The page to show first, taken from the "position" intent extra, which defaults to 0.
     */
    private int mCurrentPosition = 0;

    private WebsiteManager mWebsiteMgr;

    /**
     * Authorization request URL of the site being bound
     */
    private String requestUrl;

    /**
     * Result request code from Bind Activity
     */
    protected static final int REQUEST_SHARE_SETTING = 0;

    /**
     * UI message: start binding
     */
    protected static final int MSG_BIND_START = 1;

    /**
     * UI message: sharing finished
     */
    protected static final int MSG_BIND_FINISHED = 2;

    /**
     * UI message handler
     */
    private Handler mHandler = new Handler() {
        // MSG_BIND_START opens the authorization page for requestUrl, which the bind thread in
        // updateBindState sets before it posts the message. MSG_BIND_FINISHED shows a success
        // toast when arg1 > 0 and a failure toast otherwise.
        public void handleMessage(android.os.Message msg) {
            String msgTip = null;
            switch (msg.what) {
                case MSG_BIND_START:
                    LogUtil.d(TAG, "bind to url : " + requestUrl);
                    // An empty URL means the token request returned nothing, so the user gets a
                    // failure toast instead of an empty page.
                    if (TextUtils.isEmpty(requestUrl)) {
                        Toast.makeText(FlipperActivity.this,
                                FlipperActivity.this.getString(R.string.share_redirect_fail),
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                    // start webview to response

                    Intent intent = new Intent(FlipperActivity.this, OAuthCallBackActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("requestUrl", requestUrl);

                    // The outcome comes back to onActivityResult under REQUEST_SHARE_SETTING.
                    startActivityForResult(intent, REQUEST_SHARE_SETTING);

                    break;
                case MSG_BIND_FINISHED:
                    msgTip = FlipperActivity.this.getString(msg.arg1 > 0 ?
                            R.string.share_share_success : R.string.share_share_fail);
                    Toast.makeText(FlipperActivity.this, msgTip, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };


    private void doShare(String siteName) {
        if (!TextUtils.isEmpty(siteName)) {
            // The site name is turned into a bit value; 1, 2 and 4 each pick the label shown in
            // the "sharing" toast.
            int id = WebsiteManager.mapWebsiteNameToBit(siteName);
            int res = 0;
            switch (id) {
                case 4:
                    res = R.string.share_renren;
                    break;
                case 1:
                    res = R.string.share_sina;
                    break;
                case 2:
                    res = R.string.share_tencent;
                    break;
            }
            Toast.makeText(this,
                    getString(R.string.share_sharing, getString(res)),
                    Toast.LENGTH_LONG).show();

            // The site is looked up again here because updateBindState's lookup is not passed in.
            // An unknown site is only logged.
            final Website website = mWebsiteMgr.getWebsite(siteName);

            if (website != null) {
                // The upload runs off the main thread. The result comes back as MSG_BIND_FINISHED
                // with arg1 set to 1 for success and 0 for failure.
                Thread thread = new Thread() {

                    @Override
                    public void run() {
                        super.run();
                        String msg = "#十一旅行全攻略#【曼谷-清迈】这是一本靠谱的实用攻略。交通、住宿、美食、景点、小贴士等等都整理在案！想去的话，甚至都可以直接下载下来边看边旅行~ 另有7条精选线路攻略也推荐给你哦~ http://guide.example/event/s/guide/thailand/index.html";
                        Bitmap bitmap = getCover();
                        boolean ret;
                        // With a cover, the post carries it compressed to JPEG at quality 60.
                        // Without one, only the text is sent. Both calls pass the same fixed
                        // message and zero for the two double arguments.
                        if (bitmap != null) {
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
                            ret = website.shareImage(msg, "share.jpg", out.toByteArray(), 0d, 0d);
                        } else {
                            ret = website.shareTextMessage(msg, 0d, 0d);
                        }
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_BIND_FINISHED, ret ? 1 : 0, 0));
                    }
                };

                thread.start();

            } else {
                LogUtil.d(TAG, "doShare to : " + siteName + ", website is null");
            }
        }
    }

    /**
     * Get the cover to be shown on share
     */
    private Bitmap getCover() {
        // Returning null here makes doShare fall back to a text-only post.
        if (mImages == null || mImages.length == 0) {
            return null;
        }

        // The first name in the asset image list serves as the cover. getBitmap returns null if
        // the asset cannot be read or decoded.
        return ImageDataHolder.getBitmap(getAssets(), mImages[0]);
    }

    /**
     * If binding to the site succeeded, refresh its binding status
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_SHARE_SETTING) {
            if (resultCode == Activity.RESULT_OK) {
                // bind success
                Toast.makeText(this, getString(R.string.share_bound_done), Toast.LENGTH_LONG).show();
                // The bind thread in updateBindState set this current website before the
                // authorization page opened, so it names the site that was just authorized.
                Website website = mWebsiteMgr.getCurrentWebsite();
                String name = website.getName();
                // The site is only marked as bound; no share is sent from here, so the user picks
                // the site again to post.
                mWebsiteMgr.bindWebsite(name);

                // This fresh lookup feeds only the log line below.
                website = mWebsiteMgr.getWebsite(name);

                LogUtil.d(TAG, "onActivityResult website == null " + (website == null));

            } else if (resultCode == OAuthCallBackActivity.RESULT_FAIL) {
                // bind failed
                Toast.makeText(this, getString(R.string.share_bound_fail), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.flipper_img_switch:
                // The catalog opens on top, and this activity is not finished.
                Intent intent = new Intent(this, CatalogActivity.class);
                startActivity(intent);
                break;
            case R.id.flipper_img_share:
                share();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reloads the asset image list into the static holder each time this activity is created.
        // CatalogActivity and getCover read the same array.
        ImageDataHolder.loadImageList(this);
        mImages = ImageDataHolder.images;

        if (mImages == null || mImages.length == 0) {
            finish();
        }


        // With no extra, the value 0 opens the first page. A value outside 0..length-1 leads to
        // finish().
        mCurrentPosition = getIntent().getIntExtra("position", 0);
        if (mCurrentPosition < 0 || mCurrentPosition >= mImages.length) {
            finish();
        }

        setContentView(R.layout.image_frame);

        mImgShare = (ImageView) findViewById(R.id.flipper_img_share);
        mImgSwitch = (ImageView) findViewById(R.id.flipper_img_switch);

        mLayoutTop = (RelativeLayout) findViewById(R.id.flipper_layout_top);

        mImgSwitch.setOnClickListener(this);
        mImgShare.setOnClickListener(this);

        mImageViewAdapter = new ImageViewAdapter(this);
        mImageViewAdapter.setOnSingleTapListener(this);

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager.setAdapter(mImageViewAdapter);

        // A ViewPager starts at item 0, so only a later page needs setCurrentItem.
        if (mCurrentPosition > 0) {
            mViewPager.setCurrentItem(mCurrentPosition);
        }

        mWebsiteMgr = WebsiteManager.getInstance();
        // getInstance returns a shared manager, and it is handed the application context rather
        // than this activity.
        mWebsiteMgr.setContext(this.getApplicationContext());

    }

    @Override
    public void onSingleTap() {
        toggle();
    }

    private void share() {
        new AlertDialog
                .Builder(this)
                .setTitle(R.string.menu_share)
                .setItems(R.array.share_sites, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // show the selected site
                        shareTo(which);

                        // The array is read again only for the log line; the share itself depends
                        // on which alone.
                        String[] sites = FlipperActivity.this.getResources().getStringArray(R.array.share_sites);
                        LogUtil.d(TAG, "You selected: " + which + " , " + sites[which]);

                    }
                })
                .create()
                .show();
    }

    /**
     * Maps the picker index to a fixed site name: index 0 and index 1 each select one site, and
     * any other index is ignored.
     */
    private void shareTo(int index) {
        switch (index) {
            case 0:
                // R.string.share_sina
                updateBindState("Sina");
                break;
            case 1:
                // R.string.share_renren
                updateBindState("Renren");
                break;

        }
    }

    private void toggle() {
        LogUtil.d(TAG, "toggle .. ");
        // Hiding flips the bar up and sets it GONE only when the animation ends. Showing makes it
        // VISIBLE as the flip-down starts, so the animation can be seen.
        if (mTopShowing) {
            AnimationUtil.flipUp(mLayoutTop, new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mLayoutTop.setVisibility(View.GONE);
                    mTopShowing = false;
                }
            });
        } else {
            AnimationUtil.flipDown(mLayoutTop, new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    mLayoutTop.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mTopShowing = true;
                }
            });
        }
    }


    /**
     * Share to the site if it is authorized, otherwise request binding it
     */
    private void updateBindState(final String siteName) {
        LogUtil.d(TAG, "updateBindState siteName: " + siteName);

        // A site the manager does not know is dropped without any message to the user.
        final Website website = mWebsiteMgr.getWebsite(siteName);
        if (website != null) {
            if (website.hasAuthorized()) {
                // An authorized site shares right away, without opening the authorization page.
                doShare(siteName);
            } else {
                Toast.makeText(this, getString(R.string.share_redirecting), Toast.LENGTH_LONG).show();
                // start a request to bind
                Thread thread = new Thread() {

                    // The order matters here. The current website is set before the token request
                    // so that onActivityResult can tell which site was bound. requestUrl is also
                    // written before MSG_BIND_START is posted, so the handler reads the new URL.
                    @Override
                    public void run() {

                        // set current website first
                        mWebsiteMgr.setCurrentWebsite(siteName);

                        // request code
                        requestUrl = website.requestRequestToken();

                        LogUtil.d(TAG, "unbinded, request bind..");
                        // start webview
                        mHandler.sendEmptyMessage(MSG_BIND_START);
                    }

                };
                thread.start();
            }
        }
    }

}
