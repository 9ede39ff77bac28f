/*
 * Dispatches a key event and reports whether it was handled.
 */
package viewcompat;

import android.view.KeyEvent;

public interface KeyDispatcher {
    boolean dispatch(KeyEvent event);
}
