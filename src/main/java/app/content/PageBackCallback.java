/*
 * Back callback for MainActivity: pops a page, and when popPage has nothing left to pop it steps
 * aside so the dispatcher finishes the activity.
 */
package app.content;

import androidx.activity.OnBackPressedCallback;

import com.selmerel.hub.MainActivity;

public final class PageBackCallback extends OnBackPressedCallback {
    public final MainActivity activity;

    public PageBackCallback(MainActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        if (activity.popPage()) return;
        setEnabled(false);
        activity.getOnBackPressedDispatcher().onBackPressed();
    }
}
