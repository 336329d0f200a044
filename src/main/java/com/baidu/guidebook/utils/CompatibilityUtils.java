/*
 * Thin wrappers over platform calls: a check for SDK level Eclair or later, whether external
 * storage is removable, and the app's external cache directory.
 */
package com.baidu.guidebook.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class CompatibilityUtils {

    public static boolean hasEclair() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
    }

    public static boolean isExternalStorageRemovable() {
        return Environment.isExternalStorageRemovable();
    }

    public static File getExternalCacheDir(Context context) {
        // The platform returns null when external storage is not available.
        return context.getExternalCacheDir();
    }
}
