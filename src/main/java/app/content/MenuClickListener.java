/*
 * Handles menu taps by kind: 0 dials the support number, 1 pushes the about page, and any other
 * value switches MainActivity to tab 1.
 */
package app.content;

import android.view.View;

import app.pages.TabPages;
import app.ui.widgets.UiBuilder;
import com.selmerel.hub.MainActivity;

public final class MenuClickListener implements View.OnClickListener {
    public final TabPages pages;
    public final int kind;

    public MenuClickListener(TabPages pages, int kind) {
        this.kind = kind; this.pages = pages;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
        case 0:
            pages.activity.dialPhone("9800000000"); break;
        case 1: {
            MainActivity main = pages.activity;
            main.pushPage(UiBuilder.buildAboutPage(main));
            break;
        }
        // Unlike LinkClickListener, this branch does not call refreshTabViews after selecting the
        // tab.
        default:
            pages.activity.selectTab(1);
        }
    }
}
