/*
 * Limits a cache of decoded bitmaps by their total pixel memory, with the budget given in bytes.
 */
package app.content;

import android.graphics.Bitmap;
import android.util.LruCache;

/*
 * Decoded-image LRU cache. The per-entry byte sizing makes the LruCache evict by
 * approximate memory rather than entry count.
 */
public final class BitmapCache extends LruCache<String, Bitmap> {

    public BitmapCache(int maxSizeBytes) {
        super(maxSizeBytes);
    }

    @Override
    public int sizeOf(String key, Bitmap value) {
        // A 1000×800 RGB_565 bitmap counts 1,600,000 bytes against the limit.
        return value.getByteCount();
    }
}
