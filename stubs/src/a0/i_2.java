/*
 * Stand-in for the AndroidX splash screen's install step (the pre-31 variant), which can't be
 * linked here: it keeps MainActivity's install call and does nothing, so no splash is shown.
 */
package a0;

import android.app.Activity;

public class i_2 {
    public final int kind;
    public final Activity activity;

    public i_2(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    public void x() {
    }
}
