/*
 * Requests garbage collection, either directly through handle or when the native heap allocation
 * reaches THRESHOLD_HEAP_SIZE bytes.
 */
package com.baidu.guidebook.utils;

import android.content.Context;
import android.os.Debug;

public class OutOfMemoryHandler {
	public static final long THRESHOLD_HEAP_SIZE = 20400000;
	private static Context context;
	
	public static void setContext(Context context) {
		OutOfMemoryHandler.context = context;
	}	
	
	public static void gcIfAllocateOutOfHeapSize() {
		long allocated = Debug.getNativeHeapAllocatedSize();
		if (allocated >= THRESHOLD_HEAP_SIZE) {
			handle();
		}
	}
	
	public static void handle() {
		System.gc();
	}	
}
