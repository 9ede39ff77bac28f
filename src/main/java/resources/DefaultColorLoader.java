/*
 * Loads a color state list resource through the framework, for resources the cache does not
 * inflate itself.
 */
package resources;

import android.content.res.ColorStateList;
import android.content.res.Resources;

public final class DefaultColorLoader {
    public static ColorStateList loadColorStateList(Resources res, int id, Resources.Theme theme) {
        return res.getColorStateList(id, theme);
    }
}
