package com.baidu.guidebook.utils;

import android.content.Context;

import java.io.IOException;

public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * The entries of an asset folder; an empty array when the folder can't be read.
     */
    public static String[] getFileListFromAssets(Context context, String path) {
        String[] files = null;
        try {
            files = context.getAssets().list(path);
        } catch (IOException e) {
            LogUtil.w(TAG, "list assets error : " + e.getMessage());
        }
        // Callers always get an array, never null, even when listing the folder fails.
        return files == null ? new String[0] : files;
    }
}
