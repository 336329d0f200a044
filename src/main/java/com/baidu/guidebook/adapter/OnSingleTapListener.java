package com.baidu.guidebook.adapter;

/**
 * Told when the user taps a page once.
 */
public interface OnSingleTapListener {
    /**
     * Called from ImageViewAdapter's click handler, on the main thread, once per tap.
     */
    void onSingleTap();
}
