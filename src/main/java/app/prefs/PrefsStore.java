/*
 * The "feen_hub" preferences, where each contact form field keeps its draft under "draft_" + key.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsStore {
    public final SharedPreferences prefs;

    public PrefsStore(Context context) {
        this.prefs = context.getApplicationContext().getSharedPreferences("feen_hub", Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        prefs.edit().putString("draft_" + key, value).apply();
    }
}
