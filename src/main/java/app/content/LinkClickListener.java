/*
 * Uses one string for three kinds of tap: kind 0 dials it, kind 1 shows it in the external-link
 * dialog, and any other kind stores it in host.b_2 before switching to tab 1 and refreshing the
 * tab views.
 */
package app.content;

import android.view.View;

import androidx.activity.result.c_2;
import com.selmerel.hub.MainActivity;

public final class LinkClickListener implements View.OnClickListener {
    public final String value;
    public final c_2 activity;
    public final int kind;

    public LinkClickListener(c_2 activity, String value, int kind) {
        this.kind = kind;
        this.activity = activity; this.value = value;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
        case 0:
            ((MainActivity) activity.c).dialPhone((String) value); break;
        case 1:
            ((MainActivity) activity.c).showExternalLinkDialog((String) value); break;
        default: {
            c_2 host = (c_2) activity;
            // b_2 is set first so the new value is already in place when the tabs are selected and
            // refreshed.
            host.b_2 = value;
            MainActivity main = (MainActivity) host.c;
            main.selectTab(1);
            main.refreshTabViews();
        }
        }
    }
}
