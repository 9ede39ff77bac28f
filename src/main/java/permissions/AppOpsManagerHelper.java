/*
 * App-op calls available from SDK 23: finding the op behind a permission, noting an op for a
 * package without throwing, and getting a system service by class.
 */
package permissions;

import android.app.AppOpsManager;
import android.content.Context;

public final class AppOpsManagerHelper {
    /**
     * Null when the permission has no app op.
     */
    public static String permissionToOp(String permission) {
        return AppOpsManager.permissionToOp(permission);
    }

    /**
     * Returns the op's mode for packageName as noted on its behalf by this app, such as
     * AppOpsManager.MODE_ALLOWED (0).
     */
    @SuppressWarnings("deprecation")
    public static int checkOp(AppOpsManager appOps, String op, String packageName) {
        return appOps.noteProxyOpNoThrow(op, packageName);
    }

    public static <T> T getSystemService(Context context, Class<T> serviceClass) {
        return context.getSystemService(serviceClass);
    }
}
