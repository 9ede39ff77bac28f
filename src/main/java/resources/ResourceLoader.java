/*
 * Shared state for the ColorStateList cache (its lock, the cache itself and a per-thread
 * TypedValue), storing an inflated list in that cache, and loading a font resource through
 * androidx ResourcesCompat.
 */
package resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.util.TypedValue;

import androidx.core.content.res.ResourcesCompat;

import java.util.WeakHashMap;

public final class ResourceLoader {
    public static final Object cacheLock = new Object();
    /**
     * Resources and Theme, then resource id, to the cached list. Read and written only while
     * holding cacheLock.
     */
    public static final WeakHashMap<ResourceKey, SparseArray<ColorCacheEntry>> colorCache = new WeakHashMap<>(0);
    public static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal<>();

    /**
     * Stores the list under key and id, with a copy of the key's current configuration and the
     * theme's hash (0 for a null theme), which a lookup compares before using the entry.
     */
    public static void cacheColorStateList(ResourceKey key, int id, ColorStateList colorStateList, Resources.Theme theme) {
        synchronized (cacheLock) {
            SparseArray<ColorCacheEntry> entries = colorCache.get(key);
            if (entries == null) {
                entries = new SparseArray<>();
                colorCache.put(key, entries);
            }
            entries.put(id, new ColorCacheEntry(colorStateList,
                    new Configuration(key.resources.getConfiguration()), theme == null ? 0 : theme.hashCode()));
        }
    }

    /**
     * Throws Resources.NotFoundException when the font cannot be found or loaded.
     */
    public static Typeface loadFont(Context context, int fontRes) {
        return ResourcesCompat.getFont(context, fontRes);
    }
}
