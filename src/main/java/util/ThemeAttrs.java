/*
 * Resolves a theme attribute of a Context's theme into a TypedValue, either returning null or
 * throwing when the theme does not define it.
 */
package util;

import android.content.Context;
import android.util.TypedValue;

public final class ThemeAttrs {
    /**
     * References are followed, so the value describes the final resource. Null when the attribute
     * does not resolve.
     */
    public static TypedValue resolveThemeAttr(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, typedValue, true)) {
            return typedValue;
        }
        return null;
    }

    /**
     * Like resolveThemeAttr, but a missing attribute throws IllegalArgumentException naming the
     * class that needs it.
     */
    public static TypedValue resolveAttrOrThrow(Context context, int attr, String className) {
        TypedValue typedValue = resolveThemeAttr(context, attr);
        if (typedValue == null) {
            throw new IllegalArgumentException(String.format(
                    "%1$s requires a value for the attribute 0x%2$08x to be set in your app theme.", className, attr));
        }
        return typedValue;
    }
}
