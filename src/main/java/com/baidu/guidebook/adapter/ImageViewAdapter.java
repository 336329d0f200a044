/*
 * Backs a pager with one page per entry of ImageDataHolder.images. Each page is inflated from the
 * image_scroll layout, and its image is loaded asynchronously at the display's width. Taps on the
 * image go to an optional OnSingleTapListener. The adapter itself is the click listener of every
 * page's ImageView, so onClick reports only that a tap happened, not on which page.
 */
package com.baidu.guidebook.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.guidebook.ImageDataHolder;
import com.baidu.thailand.R;

/**
 * One page per asset image: the image, loaded at the screen's width, in a scroll view.
 */
public class ImageViewAdapter extends PagerAdapter implements View.OnClickListener {
    private Activity mActivity;
    /**
     * May stay null; taps are then ignored.
     */
    private OnSingleTapListener mOnSingleTapListener;

    public ImageViewAdapter(Activity activity) {
        mActivity = activity;
    }

    public void setOnSingleTapListener(OnSingleTapListener listener) {
        mOnSingleTapListener = listener;
    }

    @Override
    public int getCount() {
        return ImageDataHolder.images == null ? 0 : ImageDataHolder.images.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(mActivity).inflate(R.layout.image_scroll, container, false);
        ImageView imageView = (ImageView) page.findViewById(R.id.image);
        imageView.setOnClickListener(this);
        // The display width in pixels is the target width, e.g. 720 on a screen 720 pixels wide,
        // so the image is sized to span the screen.
        int width = mActivity.getResources().getDisplayMetrics().widthPixels;
        ImageDataHolder.asyncLoadBitmap(mActivity, ImageDataHolder.images[position], width, imageView);
        // The pager expects instantiateItem to add the page itself. The returned view is also the
        // key that isViewFromObject compares and that destroyItem removes.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity is enough because instantiateItem returns the page view itself as its key.
        return view == object;
    }

    @Override
    public void onClick(View v) {
        if (mOnSingleTapListener != null) {
            mOnSingleTapListener.onSingleTap();
        }
    }
}
