/*
 * A cached ColorStateList with the Configuration and theme hash (0 for no theme) it was loaded
 * under, so a lookup can tell whether it is still valid.
 */
package resources;

import android.content.res.ColorStateList;
import android.content.res.Configuration;

public final class ColorCacheEntry {
    public final ColorStateList colorStateList;
    public final Configuration config;
    public final int themeHash;

    public ColorCacheEntry(ColorStateList colorStateList, Configuration config, int themeHash) {
        this.colorStateList = colorStateList;
        this.config = config;
        this.themeHash = themeHash;
    }
}
