/*
 * Color helpers: a per-thread scratch array for XYZ conversion, alpha compositing and alpha
 * replacement, the last two handed on to androidx ColorUtils.
 */
package util;

import androidx.core.graphics.ColorUtils;

public final class ColorMath {
    /**
     * Three-element XYZ array reused per thread; the caller creates it on first use.
     */
    public static final ThreadLocal<double[]> xyzCache = new ThreadLocal<>();

    /**
     * Composites fg over bg, taking both alphas into account.
     */
    public static int compositeColors(int fg, int bg) {
        return ColorUtils.compositeColors(fg, bg);
    }

    /**
     * The same color with its alpha replaced by alpha (0 to 255).
     */
    public static int withAlpha(int color, int alpha) {
        return ColorUtils.setAlphaComponent(color, alpha);
    }
}
