/*
 * Three-level bitmap cache for images bundled as app assets: a memory LRU, then a disk LRU, then
 * the asset itself. `init` must run first, or `loadBitmap` returns null. On a miss in both caches,
 * `loadBitmap` decodes the asset and stores it in memory, then on disk. `finish` closes the disk
 * cache, empties memory and drops the shared instance, so the next `init` builds a new manager.
 * The methods that write to the caches lock the instance; the two cache readers do not.
 */
package com.baidu.guidebook.utils;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.jakewharton.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageManager {
	
	public static final int TYPE_DEFAULT_IMAGE = 0;
	public static final int TYPE_DEFAULT_RECT_IMAGE = 1;
	public static final int TYPE_DEFAULT_BIG_IMAGE = 2;
	public static final int TYPE_DEFAULT_AVATAR = 3; 
	public static final int TYPE_NONE = 4;
	public static final int TYPE_DEFAULT_NOTE = 5; 
	
	/**
	 * The memory cache gets a quarter of the app's memory class, e.g. 64 MB / 4 = 16 MB.
	 */
	private static final int MEM_CACHE_DIVIDER = 4;
	/**
	 * No single bitmap may take more than a fifth of the memory cache; larger ones are still
	 * written to disk.
	 */
	private static final int MEM_CACHE_ALLOWED_MAX_SIZE_DIVIDER = 5;
	/**
	 * Upper bound for the memory cache, however large the heap is.
	 */
	private static final int MAX_MEM_CACHE_SIZE = 16 * 1024 * 1024;
	
	private static final String TAG = "ImageManager";
	
	private static final String DISK_CACHE_DIR_NAME = "imageCache";
	private static final int DEFAULT_DISK_CACHE_SIZE = 50 * 1024 * 1024;  //50M

	protected LruCache<String, Bitmap> mMemCache;
	/**
	 * Stays null if opening fails; every disk method checks for that and then behaves as a miss.
	 */
	protected DiskLruCache mDiskCache;
	
	private Context mContext;
	private int mMemCacheAllowedMaxSize;
	
	/**
	 * The single shared manager, created by init and set back to null by clear.
	 */
	private static ImageManager instance;
	
	public static void init(Context context) {
		getInstance(context);
	}
	
	/**
	 * Returns null when init has not run. Only an asset load fills the caches, so a disk hit is
	 * not copied back into memory.
	 */
	public static Bitmap loadBitmap(Context context, String url, int maxWidth) {
		
		Bitmap bitmap = null;
		ImageManager im = instance;
		if (im != null) {
			bitmap = im.loadFromMemCache(url);
			if (bitmap != null) {
				System.out.println("load memory");
			} else {
				bitmap = im.loadFromDiskCache(url);
				if (bitmap != null) {
					System.out.println("load disk");
				} else {
					System.out.println("load asset");
					bitmap = im.loadFromAsset(url, maxWidth);
					if (bitmap != null) {
						im.addToMemCache(bitmap, url);
						im.addToDiskCache(bitmap, url);
						// Re-reads the entry just written from its file, which DiskLruCache names
						// key plus ".0" for value index 0, to log its size.
						Bitmap diskCopy = BitmapFactory.decodeFile(im.getDiskCacheDirectory(context) + "/" + url + ".0");
						System.out.println("imme read bitmap size: " + ImageUtils.getBitmapSize(diskCopy));
					}
				}
			}
		}
		
		return bitmap;
	}
	
	public static void finish() {
		if (instance != null) {
			instance.clear();
		}
	}
	
	/**
	 * The class lock makes concurrent first calls share one instance; later calls return it and
	 * ignore their context.
	 */
	private static ImageManager getInstance(Context context) {
		synchronized (ImageManager.class) {
			if (instance == null) {
				LogUtil.d(TAG, "init image manager");
				instance = new ImageManager(context);
			}
		}
		
		return instance;
	}
	
	private ImageManager(Context context) {
		
		mContext = context;

		int maxSize = getMemCacheMaxSize();
		mMemCache = new ImageMemLruCache(maxSize);
		LogUtil.d(TAG, "mem cache size : " + maxSize);
		// Per-image limit, e.g. 16,777,216 / 5 = 3,355,443.
		mMemCacheAllowedMaxSize = maxSize / MEM_CACHE_ALLOWED_MAX_SIZE_DIVIDER;

		try {
			File cacheDir = getDiskCacheDirectory(mContext);
			// App version 1 and one value per entry, so each entry is a single JPEG stream at
			// index 0.
			mDiskCache = DiskLruCache.open(cacheDir, 1, 1, DEFAULT_DISK_CACHE_SIZE);
			LogUtil.d(TAG, "disk cache dir: " + cacheDir.toString() + ", size : " + DEFAULT_DISK_CACHE_SIZE);
		} catch (IOException e) {
			LogUtil.w(TAG, "open disk cache error");
		}
	}
	
	private File getDiskCacheDirectory(Context context) {
		String path = null;
		// External cache only when it is mounted and non-removable, otherwise the internal cache
		// dir; both get the imageCache subfolder.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) 
				&& !CompatibilityUtils.isExternalStorageRemovable()) {
			path = CompatibilityUtils.getExternalCacheDir(context).getPath();
		} else {
			path = context.getCacheDir().getPath();
		}
		
		return new File(path + File.separator + DISK_CACHE_DIR_NAME);
	}
	
	@TargetApi(Build.VERSION_CODES.ECLAIR)
	private int getMemCacheMaxSize() {
		
		long size;
		
		if (CompatibilityUtils.hasEclair()) {
			ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
			int memoryClass = am.getMemoryClass();
			size = memoryClass * 1024 * 1024 / MEM_CACHE_DIVIDER;
		} else {
			size = Runtime.getRuntime().maxMemory() / MEM_CACHE_DIVIDER;
		}
		
		// E.g. memory class 32 gives 8 MB, while 128 gives 32 MB and is clamped to 16 MB.
		return (int) Math.min(size, MAX_MEM_CACHE_SIZE);
	}

	private class ImageMemLruCache extends LruCache<String, Bitmap> {

		public ImageMemLruCache(int maxSize) {
			super(maxSize);
		}

		@Override
		protected int sizeOf(String key, Bitmap value) {
			if (value != null) {
				return ImageUtils.getBitmapSize(value);
			} else {
				return 1;
			}
		}
	}

	/**
	 * Closes the disk cache, empties memory and resets instance, so a later init builds a fresh
	 * manager. A disk cache that never opened is skipped. If close throws, memory and instance are
	 * left as they were.
	 */
	private synchronized void clear() {
		try {
			if (mDiskCache != null) {
				mDiskCache.close();
			}
			mMemCache.evictAll();
			instance = null;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private synchronized void removeCache(String url) {
		mMemCache.remove(url);
	}

	private Bitmap loadFromMemCache(String url) {
		Bitmap img = null;
		if (mMemCache != null) {
			img = mMemCache.get(url);
			if (img == null) {
				LogUtil.d(TAG, "memcache miss : " + url);
			} else {
				LogUtil.d(TAG, "memcache hit : " + url);
				// A recycled bitmap can't be drawn, so it is removed from the cache and reported
				// as a miss.
				if (img.isRecycled()) {
					removeCache(url);
					LogUtil.d(TAG, "img recycled! filename: " + url);
					img = null;
				}
			}
		}
		return img;
	}

	private Bitmap loadFromDiskCache(String filename) {
		Bitmap img = null;
		if (mDiskCache != null) {
			try {
				DiskLruCache.Snapshot snapshot = mDiskCache.get(filename);
				if (snapshot != null) {
					LogUtil.d(TAG, "diskcache hit :" + filename);
					BitmapFactory.Options options = new BitmapFactory.Options();
					// The bounds-only pass fills outWidth and outHeight without allocating pixels;
					// the same options object is reused for the full decode.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(snapshot.getInputStream(0), null, options);
					snapshot.close();
					System.out.println("bitmap: " + options.outWidth + ", " + options.outHeight);
					// the first stream is consumed by the bounds pass, so read a fresh snapshot
					snapshot = mDiskCache.get(filename);
					options.inJustDecodeBounds = false;
					img = BitmapFactory.decodeStream(snapshot.getInputStream(0), null, options);
					snapshot.close();
					return img;
				}
			} catch (IOException e) {
				LogUtil.e(TAG, "getBitmapFromDiskCache - " + e);
			} catch (OutOfMemoryError e) {
				OutOfMemoryHandler.handle();
				LogUtil.e("OutOfMemoryError", "OOM in BitmapUtil.createBitmap : " + e.getMessage());
				System.gc();
			}
		}
		LogUtil.d(TAG, "diskcache miss :" + filename);
		return img;
	}

	private synchronized Bitmap loadFromAsset(String uri, int maxWidth) {
		Bitmap bitmap = null;
		InputStream inputStream = null;
		AssetManager am = mContext.getAssets();
		// A null or empty uri returns null without opening anything.
		if (am != null && !TextUtils.isEmpty(uri)) {
			System.out.println("load from asset");
			// Assets are read from the image folder, e.g. uri "a.jpg" opens "image/a.jpg".
			String path = "image/" + uri;
			try {
				inputStream = am.open(path);
				bitmap = ImageUtils.loadBitmap(mContext, inputStream, maxWidth);
			} catch (OutOfMemoryError e) {
				LogUtil.d(TAG, "OutOfMemoryError render...");
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
	
	private synchronized void addToMemCache(Bitmap img, String url) {
		if (mMemCache != null) {
			int imgSize = ImageUtils.getBitmapSize(img);
			// Oversized images skip memory, and an existing entry for the url is kept rather than
			// replaced.
			if (imgSize > mMemCacheAllowedMaxSize) {
				LogUtil.d(TAG, "too big image for memcache: " + imgSize);
			} else if (mMemCache.get(url) == null) {
				mMemCache.put(url, img);
				LogUtil.d(TAG, "memcache adding with filename : " + url + ", current size : " + mMemCache.size());
			}
		}
	}
	
	private synchronized void addToDiskCache(Bitmap img, String url) {
		if (mDiskCache != null) {
			try {
				// Writes only when no entry exists; edit returns null while another edit on the
				// key is open, and then nothing is written.
				if (mDiskCache.get(url) == null) {
					DiskLruCache.Editor editor = mDiskCache.edit(url);
					if (editor != null) {
						OutputStream out = editor.newOutputStream(0);
						// Stored as lossy JPEG at quality 70, which has no alpha channel.
						img.compress(Bitmap.CompressFormat.JPEG, 70, out);
						// The stream is closed before commit so the entry is complete when it is
						// published.
						out.close();
						System.out.println("add bitmap size : " + ImageUtils.getBitmapSize(img));
						editor.commit();
					}
				}
			} catch (IOException e) {
				LogUtil.d(TAG, "addBitmapToCache - " + e);
			}
		}
	}
}
