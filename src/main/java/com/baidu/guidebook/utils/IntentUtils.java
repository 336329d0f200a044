/*
 * Opens FlipperActivity at the given position; FLAG_ACTIVITY_CLEAR_TOP brings back an existing
 * FlipperActivity in the task and closes those above it, instead of adding another.
 */
package com.baidu.guidebook.utils;

import android.content.Context;
import android.content.Intent;

import com.baidu.guidebook.FlipperActivity;

public final class IntentUtils {

	/**
	 * 传入整型变量@position
	 * @param context
	 * @param position
	 */
	public static void showImagePage(Context context, int position) {
		Intent intent = new Intent(context, FlipperActivity.class);
		
		intent.putExtra("position", position);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
	
}
