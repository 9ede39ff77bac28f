/*
 * Back callback for MainActivity: pops a page, and when popPage has nothing left to pop it steps
 * aside so the dispatcher finishes the activity.
 */
package androidx.fragment.app;

import androidx.activity.OnBackPressedCallback;

import com.selmerel.hub.MainActivity;

public final class a0_2 extends OnBackPressedCallback {
    public final MainActivity activity;

    public a0_2(MainActivity activity) {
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
