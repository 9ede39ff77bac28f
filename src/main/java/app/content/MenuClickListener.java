/*
 * Handles menu taps by kind: 0 dials the support number, 1 pushes the about page, and any other
 * value switches MainActivity to tab 1.
 */
package app.content;

import android.view.View;

import androidx.activity.result.c_2;
import app.ui.widgets.UiBuilder;
import com.selmerel.hub.MainActivity;

public final class MenuClickListener implements View.OnClickListener {
    public final c_2 activity;
    public final int kind;

    public MenuClickListener(c_2 activity, int kind) {
        this.kind = kind; this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
        case 0:
            ((MainActivity) activity.c).dialPhone("9800000000"); break;
        case 1: {
            MainActivity main = (MainActivity) activity.c;
            main.pushPage(UiBuilder.buildAboutPage(main));
            break;
        }
        // Unlike LinkClickListener, this branch does not call refreshTabViews after selecting the
        // tab.
        default:
            ((MainActivity) activity.c).selectTab(1);
        }
    }
}
