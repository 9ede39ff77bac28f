/*
 * Opens a site from a tapped view. Kind 2 resets the contact tab using the site's slug, and every
 * other kind pushes the page built by activity.L for the site onto the MainActivity held in
 * activity.c.
 */
package app.content;

import android.view.View;

import androidx.activity.result.c_2;
import com.selmerel.hub.MainActivity;

import org.json.JSONObject;

public final class DetailClickListener implements View.OnClickListener {
    public final c_2 activity;
    public final JSONObject site;
    public final int kind;

    public DetailClickListener(c_2 activity, JSONObject site, int kind) {
        this.kind = kind;
        this.activity = activity; this.site = site;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
        case 0:
            ((MainActivity) activity.c).pushPage(activity.L(site)); break;
        case 1:
            ((MainActivity) activity.c).pushPage(activity.L(site)); break;
        case 2:
            ((MainActivity) activity.c).resetContactTab(site.optString("slug")); break;
        case 3:
            ((MainActivity) activity.c).pushPage(activity.L(site)); break;
        case 4:
            ((MainActivity) activity.c).pushPage(activity.L(site)); break;
        default:
            ((MainActivity) activity.c).pushPage(activity.L(site)); break;
        }
    }
}
