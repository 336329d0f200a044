/*
 * Maps animation progress through a quintic curve whose overshoot past the end value grows with
 * the tension.
 */
package com.baidu.guidebook.widget;

import android.view.animation.Interpolator;

/**
 *  弹性弹出动画
 *
 */
public class ElasticInterpolator implements Interpolator {

	private final float mTension;

	public ElasticInterpolator(float t) {
		mTension = t;
	}

	@Override
	public float getInterpolation(float t) {
		// The shift to t-1 keeps the endpoints fixed, mapping input 0 to 0 and input 1 to 1.
		t -= 1.0f;
		return t * t * t * t * (t * (mTension + 1) + mTension) + 1.0f;

	}

}
