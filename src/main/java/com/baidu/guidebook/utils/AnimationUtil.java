/*
 * Runs short slide and fade animations on views and sets each view's visibility to match. Each of
 * the four animations is a single static object, built on first use and shared by every later call
 * and view. Its duration is therefore reset on every call, and its listener is replaced whenever
 * one is given. A shared animation is started again only when it is idle or finished, but the
 * visibility change happens on every call.
 */
package com.baidu.guidebook.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * @brief 动画工具
 */
public class AnimationUtil {
    private static final String TAG = "AnimationUtil";

    private static TranslateAnimation mFlipDownAnimation = null;
    private static TranslateAnimation mFlipUpAnimation = null;
    private static AlphaAnimation mHideAnimation = null;
    private static AlphaAnimation mShowAnimation = null;

    /**
     * 顶部下翻
     *
     * @param aView     控件
     * @param aListener 监听器
     */
    public static void flipDown(View aView, Animation.AnimationListener aListener) {
        if (aView != null) {
            LogUtil.d(TAG, "flipDown... : ");
            if (mFlipDownAnimation == null) {
                // The slide distance comes from the height of the first view passed in and is kept
                // for every later call. If that view has not been laid out, getHeight is 0, and
                // every later slide moves 0 pixels.
                mFlipDownAnimation = new TranslateAnimation(0, 0, -aView.getHeight(), 0);
            }
            mFlipDownAnimation.setDuration(200);

            // A null listener keeps whichever listener an earlier call attached.
            if (aListener != null) {
                mFlipDownAnimation.setAnimationListener(aListener);
            }

            // While the shared animation is running on one view, a call for another view skips the
            // start but still sets visibility.
            if (!mFlipDownAnimation.hasStarted() || mFlipDownAnimation.hasEnded()) {
                aView.startAnimation(mFlipDownAnimation);
            }
            // Visibility changes at once; the bar slides into place visible.
            aView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 顶部上翻
     *
     * @param aView     控件
     * @param aListener 监听器
     */
    public static void flipUp(View aView, Animation.AnimationListener aListener) {
        if (aView != null) {
            LogUtil.d(TAG, "flipUp... : ");
            if (mFlipUpAnimation == null) {
                // Slides from the resting place up by the view's height, the reverse of flipDown.
                mFlipUpAnimation = new TranslateAnimation(0, 0, 0, -aView.getHeight());
            }
            mFlipUpAnimation.setDuration(200);

            if (aListener != null) {
                mFlipUpAnimation.setAnimationListener(aListener);
            }

            if (!mFlipUpAnimation.hasStarted() || mFlipUpAnimation.hasEnded()) {
                aView.startAnimation(mFlipUpAnimation);
            }
            // Set right after the start call rather than in the listener, so GONE is already in
            // effect during the slide.
            aView.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏视图
     *
     * @param aView     控件
     * @param aListener 监听器
     */
    public static void hide(View aView, Animation.AnimationListener aListener) {
        if (aView != null) {
            if (mHideAnimation == null) {
                // Fades from fully opaque (1) to transparent (0) over 500 ms, compared with 200 ms
                // for the slides.
                mHideAnimation = new AlphaAnimation(1, 0);
            }

            mHideAnimation.setDuration(500);
            if (aListener != null) {
                mHideAnimation.setAnimationListener(aListener);
            }
            if (!mHideAnimation.hasStarted() || mHideAnimation.hasEnded()) {
                aView.startAnimation(mHideAnimation);
            }
            aView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示视图
     *
     * @param aView     控件
     * @param aListener 监听器
     */
    public static void show(View aView, Animation.AnimationListener aListener) {
        if (aView != null) {
            if (mShowAnimation == null) {
                mShowAnimation = new AlphaAnimation(0, 1);
            }

            mShowAnimation.setDuration(500);
            if (aListener != null) {
                mShowAnimation.setAnimationListener(aListener);
            }
            if (!mShowAnimation.hasStarted() || mShowAnimation.hasEnded()) {
                aView.startAnimation(mShowAnimation);
            }
            aView.setVisibility(View.VISIBLE);
        }
    }
}
