/*
 * Uses one string for three kinds of tap: kind 0 dials it, kind 1 shows it in the external-link
 * dialog, and any other kind stores it in pages.selectedCategory before switching to tab 1 and
 * refreshing the tab views.
 */
package app.content;

import android.view.View;

import app.pages.TabPages;
import com.selmerel.hub.MainActivity;

public final class LinkClickListener implements View.OnClickListener {
    public final String value;
    public final TabPages pages;
    public final int kind;

    public LinkClickListener(TabPages pages, String value, int kind) {
        this.kind = kind;
        this.pages = pages; this.value = value;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
        case 0:
            pages.activity.dialPhone(value); break;
        case 1:
            pages.activity.showExternalLinkDialog(value); break;
        default: {
            // selectedCategory is set first so the new value is already in place when the tabs are
            // selected and refreshed.
            pages.selectedCategory = value;
            MainActivity main = pages.activity;
            main.selectTab(1);
            main.refreshTabViews();
        }
        }
    }
}
