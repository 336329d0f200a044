package com.baidu.guidebook.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class ImageUtils {

    public static Bitmap createBitmap(InputStream inputStream) {
        return BitmapFactory.decodeStream(inputStream);
    }

    /**
     * Decodes the stream no wider than maxWidth, keeping the aspect ratio; null when it can't be
     * decoded.
     */
    public static Bitmap loadBitmap(Context context, InputStream inputStream, int maxWidth) {
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        if (bitmap == null || bitmap.getWidth() <= maxWidth) {
            return bitmap;
        }
        // The long product keeps height × maxWidth from overflowing int; e.g. 640×320 scaled to
        // width 100 gives height 320 × 100 / 640 = 50.
        int height = (int) ((long) bitmap.getHeight() * maxWidth / bitmap.getWidth());
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, maxWidth, height, true);
        // The source is recycled only when a new bitmap came back, since recycling the returned
        // one would leave the caller an unusable bitmap.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * The bytes the bitmap's pixels take; 0 for null.
     */
    public static int getBitmapSize(Bitmap bitmap) {
        return bitmap == null ? 0 : bitmap.getRowBytes() * bitmap.getHeight();
    }
}
