/*
 * Keeps bitmaps in one process-wide LRU cache keyed by string, with put and get synchronized on
 * the class.
 */
package app.util;

import android.graphics.Bitmap;
import android.util.LruCache;

public class ImageCache {
	// 创建一个LRU缓存
	public static int maxCacheSize = 5 * 1024 * 1024;
	// 按位图的字节数计算大小，maxCacheSize 是字节上限
	public static LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(
			maxCacheSize) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Counting bytes makes the limit 5,242,880 bytes; a larger bitmap is evicted right
			// after its put.
			return value.getByteCount();
		}
	};

	// 往缓存中写入数据
	public static synchronized void putBitmap(String key, Bitmap bitmap) {
		bitmapCache.put(key, bitmap);
	}

	// 从缓存中取出数据
	public static synchronized Bitmap getBitmap(String key) {
		return bitmapCache.get(key);
	}
}
