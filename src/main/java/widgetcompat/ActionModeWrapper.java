/*
 * Wraps a TextView's ActionMode.Callback on SDK 26 and 27 and hands every call on to the wrapped
 * callback unchanged. The text view is taken to match the caller; nothing here uses it.
 */
package widgetcompat;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

public final class ActionModeWrapper implements ActionMode.Callback {
    public final ActionMode.Callback wrapped;

    public ActionModeWrapper(ActionMode.Callback wrapped, TextView textView) {
        this.wrapped = wrapped;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return wrapped.onCreateActionMode(mode, menu);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return wrapped.onPrepareActionMode(mode, menu);
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return wrapped.onActionItemClicked(mode, item);
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        wrapped.onDestroyActionMode(mode);
    }
}
