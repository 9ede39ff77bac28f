/*
 * Delays the reaction to typing: each edit removes the pending CallbackRunnable from the field and
 * posts it again 180 ms later, so it runs only once the field has gone 180 ms without a change.
 */
package app.content;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public final class DebounceTextWatcher implements TextWatcher {
    public final CallbackRunnable debouncer;
    public final EditText field;
    public final Runnable[] callbacks;

    public DebounceTextWatcher(Runnable[] callbacks, EditText field) {
        // A single instance is built once, so removeCallbacks can match the exact object posted
        // earlier.
        this.debouncer = new CallbackRunnable(10, callbacks);
        this.callbacks = callbacks; this.field = field;
    }

    @Override
    public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Removing before posting keeps at most one pending run; every keystroke restarts the 180
        // ms wait.
        field.removeCallbacks(debouncer);
        field.postDelayed(debouncer, 180L);
    }
}
