/*
 * Stand-in for the AndroidX splash screen's SDK 31 variant, which can't be linked here; like
 * a0.i_2 it installs nothing.
 */
package g0;

import android.app.Activity;

import a0.i_2;

public class b extends i_2 {
    public b(Activity activity) {
        super(31, activity);
    }
}
