/*
 * Stand-in for the AndroidX splash screen library (androidx.core:core-splashscreen), which can't be
 * linked here: it keeps MainActivity's install call and does nothing, so no splash is shown.
 */
package androidx.core.splashscreen;

import android.app.Activity;

public final class SplashScreen {
    private SplashScreen() {
    }

    public static SplashScreen installSplashScreen(Activity activity) {
        return new SplashScreen();
    }
}
