package talnotix.pclauncher.bakgrundwrk;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley image cache on an LRU map whose capacity and entry sizes are both counted in kilobytes.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
    public BitmapLruCache() {
        this(defaultCacheSize());
    }

    /**
     * The size must be in kilobytes to match the units returned by sizeOf.
     */
    public BitmapLruCache(int sizeInKiloBytes) {
        super(sizeInKiloBytes);
    }

    // Returns a cache size of one eighth of the maximum heap, in kilobytes.
    public static int defaultCacheSize() {
        // Example: a 256 MB heap gives 262144 KB, so the cache may hold 32768 KB.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 8;
        return cacheSize;
    }

    /**
     * Returns the Bitmap stored in the cache corresponding to the key,
     * if it exists in the cache. If it does not exist in the cache,
     * return null.
     * <p/>
     * <p>Note: this is the same as super.get(key). </p>
     *
     * @param key is a String representation of a specific image request's cache key field
     */
    @Override
    public Bitmap getBitmap(String key) {
        return get(key);
    }

    /**
     * Adds a Bitmap to the cache along with its corresponding key
     * String field.
     * <p/>
     * <p>Note: The cache trimming using LRU is taken care of
     * by the super class.</p>
     *
     * @param key    is a String representation of a specific image request's cache key field
     * @param bitmap is the Bitmap corresponding to the key
     */
    @Override
    public void putBitmap(String key, android.graphics.Bitmap bitmap) {
        put(key, bitmap);
    }

    // Measure item size in kilobytes rather than units which is more practical
    // for a bitmap cache
    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        // Row bytes include any row padding; a 100x100 ARGB_8888 bitmap is 40000 bytes, counted as
        // 39 KB.
        final int bitmapSize = bitmap.getRowBytes() * bitmap.getHeight();
        return bitmapSize / 1024;
    }
}
