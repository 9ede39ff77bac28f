/*
 * Calls activity.H with the container, the stored item and the step name "start" on every tap;
 * both kinds do the same thing.
 */
package app.content;

import android.view.View;
import android.widget.LinearLayout;

import androidx.activity.result.c_2;

import org.json.JSONObject;

public final class RestartClickListener implements View.OnClickListener {
    public final c_2 activity;
    public final LinearLayout container;
    public final JSONObject item;
    public final int kind;

    /**
     * The item is kept by reference, so changes made to it elsewhere are seen at the next tap.
     */
    public RestartClickListener(c_2 activity, LinearLayout container, JSONObject item, int kind) {
        this.kind = kind;
        this.activity = activity; this.container = container;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
        case 0:
            activity.H((LinearLayout) container, (JSONObject) item, "start"); break;
        default:
            activity.H((LinearLayout) container, (JSONObject) item, "start"); break;
        }
    }
}
