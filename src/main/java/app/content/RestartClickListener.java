/*
 * Calls pages.showChooserStep with the container, the stored item and the step name "start" on
 * every tap; both kinds do the same thing.
 */
package app.content;

import android.view.View;
import android.widget.LinearLayout;

import app.pages.TabPages;

import org.json.JSONObject;

public final class RestartClickListener implements View.OnClickListener {
    public final TabPages pages;
    public final LinearLayout container;
    public final JSONObject item;
    public final int kind;

    /**
     * The item is kept by reference, so changes made to it elsewhere are seen at the next tap.
     */
    public RestartClickListener(TabPages pages, LinearLayout container, JSONObject item, int kind) {
        this.kind = kind;
        this.pages = pages; this.container = container;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
        case 0:
            pages.showChooserStep(container, item, "start"); break;
        default:
            pages.showChooserStep(container, item, "start"); break;
        }
    }
}
