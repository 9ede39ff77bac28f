/*
 * Opens a site from a tapped view. Kind 2 resets the contact tab using the site's slug, and every
 * other kind pushes the page built by pages.buildSitePage for the site onto the MainActivity held
 * in pages.activity.
 */
package app.content;

import android.view.View;

import app.pages.TabPages;

import org.json.JSONObject;

public final class DetailClickListener implements View.OnClickListener {
    public final TabPages pages;
    public final JSONObject site;
    public final int kind;

    public DetailClickListener(TabPages pages, JSONObject site, int kind) {
        this.kind = kind;
        this.pages = pages; this.site = site;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
        case 0:
            pages.activity.pushPage(pages.buildSitePage(site)); break;
        case 1:
            pages.activity.pushPage(pages.buildSitePage(site)); break;
        case 2:
            pages.activity.resetContactTab(site.optString("slug")); break;
        case 3:
            pages.activity.pushPage(pages.buildSitePage(site)); break;
        case 4:
            pages.activity.pushPage(pages.buildSitePage(site)); break;
        default:
            pages.activity.pushPage(pages.buildSitePage(site)); break;
        }
    }
}
