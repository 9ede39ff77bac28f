/*
 * Per-view state for dispatching unhandled key events below SDK 28. It is stored in a view tag
 * and remembers which view took each key code and the last event seen, so one event is not
 * handled twice.
 */
package viewcompat;

import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class UnhandledKeyState {
    /**
     * Shared list of views with unhandled-key listeners, held weakly.
     */
    public static final ArrayList<WeakReference<View>> recycled = new ArrayList<>();

    public View focusedView;
    /**
     * Key code to the view that took the key down, held weakly.
     */
    public SparseArray<WeakReference<View>> viewsByKey;
    public WeakReference<KeyEvent> lastEvent;
}
