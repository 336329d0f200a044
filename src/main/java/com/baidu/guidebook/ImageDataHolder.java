/*
 * Keeps the static list of image file names found in the assets' image folder and decodes those
 * files into bitmaps. loadImageList fills the list. getBitmap and loadBitmap decode a single file
 * on the calling thread. asyncLoadBitmap hands the decode to BitmapWorkerTask, which loads through
 * ImageManager off the main thread and sets the result on the ImageView only if that view still
 * wants the same file.
 */
package com.baidu.guidebook;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.baidu.guidebook.utils.FileUtils;
import com.baidu.guidebook.utils.ImageManager;
import com.baidu.guidebook.utils.ImageUtils;
import com.baidu.guidebook.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class ImageDataHolder {

    private static final String TAG = "ImageDataHolder";

    /**
     * Null until loadImageList runs. After that it holds only the names that contain a dot, in the
     * order the asset listing gave them.
     */
    public static String[] images = null;

    public static Bitmap getBitmap(AssetManager assetManager, String fileName) {
        Bitmap bitmap = null;
        if (assetManager == null || TextUtils.isEmpty(fileName)) {
            return bitmap;
        }
        // Names are relative to the image folder in assets, so "a.jpg" opens image/a.jpg.
        String url = "image/" + fileName;
        // A missing asset or a decode that runs out of memory is caught and leaves the result
        // null, so callers must handle null.
        try {
            bitmap = ImageUtils.createBitmap(assetManager.open(url));
        } catch (OutOfMemoryError e) {
            LogUtil.d(TAG, "OutOfMemoryError render...");
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static void asyncLoadBitmap(Activity activity, String filename, int width,
            ImageView imageView) {
        new BitmapWorkerTask(imageView, activity, width).execute(filename);
    }

    private static class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
        private final WeakReference<ImageView> imageViewReference;
        /**
         * Stays empty until doInBackground runs; onPostExecute compares it with the view's tag.
         */
        private String filename = "";
        private Context mContext;
        private int mMaxWidth;

        public BitmapWorkerTask(ImageView imageView, Context context, int maxWidth) {
            this.imageViewReference = new WeakReference<ImageView>(imageView);
            mContext = context;
            mMaxWidth = maxWidth;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            filename = params[0];
            Bitmap bitmap = null;
            // The view's tag records the file it should show. A later task for the same view
            // overwrites the tag, which lets onPostExecute spot a stale result.
            if (imageViewReference.get() != null) {
                imageViewReference.get().setTag(filename);
                bitmap = ImageManager.loadBitmap(mContext, filename, mMaxWidth);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // once complete, see if ImageView is still around and set bitmap
            ImageView imageView = imageViewReference.get();
            if (bitmap != null) {
                // A matching tag means no newer load was started for this view since this one.
                if (imageView != null && filename.equals(imageView.getTag())) {
                    // Sets the height so the bitmap keeps its aspect ratio at mMaxWidth. For
                    // example, a 400x300 bitmap at width 800 gives ratio 2.0 and height 600.
                    float ratio = 1.0f * mMaxWidth/ bitmap.getWidth();
                    int height = (int)(bitmap.getHeight() * ratio);
                    LayoutParams lp = imageView.getLayoutParams();
                    lp.height = height;
                    System.out.println("hit tag");
                    imageView.setImageBitmap(bitmap);
                } else {
                    System.out.println("miss tag");
                    // A bitmap the view no longer wants is recycled at once to free its pixel
                    // memory.
                    bitmap.recycle();
                }
            }
        }
    }

    /**
     * Same asset lookup as getBitmap, but it passes the stream and maxWidth to
     * ImageUtils.loadBitmap. It returns null for an empty name, a read error or an out-of-memory
     * decode.
     */
    public static Bitmap loadBitmap(Context context, String fileName, int maxWidth) {
        Bitmap bmp = null;
        AssetManager assetManager = context.getAssets();

        if (assetManager == null || TextUtils.isEmpty(fileName)) {
            return bmp;
        }

        String url = "image/" + fileName;
        try {
            InputStream inputStream = assetManager.open(url);
            bmp = ImageUtils.loadBitmap(context, inputStream, maxWidth);
        } catch (OutOfMemoryError e) {
            LogUtil.d(TAG, "OutOfMemoryError render...");
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bmp;
    }

    public static void loadImageList(Context context) {
        // A null context leaves images as it was.
        if (context == null) {
            return;
        }

        String[] files = FileUtils.getFileListFromAssets(context, "image");

        // only entries with an extension are image files
        int size = 0;
        for (int i = 0; i < files.length; i++) {
            if (files[i].contains(".")) {
                size++;
            }
        }
        images = new String[size];
        size = 0;

        for (int i = 0; i < files.length; i++) {
            if (files[i].contains(".")) {
                images[size] = files[i];
                size++;
            }
        }
    }
}
