/*
 * Wrappers over android.util.Log, one pair per level: one method takes a tag, and the other uses
 * DEFAULT_TAG. A single compile-time flag decides whether anything is written.
 */
package com.baidu.guidebook.utils;

import android.util.Log;

/**
 * Utilities for Logger
 *
 */
public class LogUtil {
    /**
     * As a compile-time constant false, it makes every Log call below unreachable; set it to true
     * to see output, including ImageManager's cache hit and miss messages.
     */
    private static final boolean LOGGABLE = false;
    public static final String DEFAULT_TAG = "GuideBook";

    public static void d(String msg) {
        if (LOGGABLE) {
            Log.d(DEFAULT_TAG, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (LOGGABLE) {
            Log.d(tag, msg);
        }
    }

    public static void w(String msg) {
        if (LOGGABLE) {
            Log.w(DEFAULT_TAG, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (LOGGABLE) {
            Log.w(tag, msg);
        }
    }

    public static void e(String msg) {
        if (LOGGABLE) {
            Log.e(DEFAULT_TAG, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (LOGGABLE) {
            Log.e(tag, msg);
        }
    }

    public static void v(String msg) {
        if (LOGGABLE) {
            Log.v(DEFAULT_TAG, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (LOGGABLE) {
            Log.v(tag, msg);
        }
    }

    public static void i(String msg) {
        if (LOGGABLE) {
            Log.i(DEFAULT_TAG, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (LOGGABLE) {
            Log.i(tag, msg);
        }
    }
}
