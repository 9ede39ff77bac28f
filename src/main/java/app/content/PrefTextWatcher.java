/*
 * Passes the full text of an edited field to store.put under a fixed key after every change; the
 * before-change and on-change callbacks do nothing.
 */
package app.content;

import android.text.Editable;
import android.text.TextWatcher;

import app.prefs.PrefsStore;

public final class PrefTextWatcher implements TextWatcher {
    public final PrefsStore store;
    public final String key;

    public PrefTextWatcher(PrefsStore store, String key) {
        this.store = store; this.key = key;
    }

    @Override
    public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Runs on each edit, including every typed character, and passes the whole current text
        // rather than just the change.
        store.put(key, editable.toString());
    }
}
