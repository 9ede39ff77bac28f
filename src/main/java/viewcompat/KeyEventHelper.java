/*
 * Holds the shared, weakly keyed per-view map used alongside unhandled key dispatch.
 */
package viewcompat;

import android.view.View;

import java.util.WeakHashMap;

public final class KeyEventHelper {
    /**
     * Entries go away once their view is no longer referenced elsewhere.
     */
    public static final WeakHashMap<View, Object> keyEventTags = new WeakHashMap<>();
}
