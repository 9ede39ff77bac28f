/*
 * App-op calls for SDK 29 and above: getting the AppOpsManager, checking an op for a given uid and
 * package without throwing, and reading the Context's op package name.
 */
package permissions;

import android.app.AppOpsManager;
import android.content.Context;

public final class AppOpsManagerApi29 {
    public static AppOpsManager getAppOpsManager(Context context) {
        return context.getSystemService(AppOpsManager.class);
    }

    /**
     * Returns the op's mode, such as AppOpsManager.MODE_ALLOWED (0). A missing manager counts as
     * MODE_IGNORED.
     */
    public static int checkOpNoThrow(AppOpsManager appOps, String op, int uid, String packageName) {
        if (appOps == null) {
            return AppOpsManager.MODE_IGNORED;
        }
        return appOps.unsafeCheckOpNoThrow(op, uid, packageName);
    }

    public static String getOpPackageName(Context context) {
        return context.getOpPackageName();
    }
}
