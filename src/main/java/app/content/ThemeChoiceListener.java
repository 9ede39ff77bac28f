/*
 * Saves and applies the theme picked in a choice dialog, unless the picked index equals mode; the
 * dialog is dismissed in either case.
 */
package app.content;

import android.content.Context;
import android.content.DialogInterface;

import com.selmerel.hub.App;
import com.selmerel.hub.MainActivity;

public final class ThemeChoiceListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public final int mode;

    public ThemeChoiceListener(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // which is the position of the clicked item and is also stored as the theme value.
        if (which == this.mode) return;
        // apply() writes in the background, so the preference is saved without blocking the click.
        activity.getApplicationContext().getSharedPreferences("feen_hub", Context.MODE_PRIVATE).edit().putInt("theme", which).apply();
        App.applyDefaultNightMode(which);
    }
}
