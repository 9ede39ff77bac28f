/*
 * EdgeEffect calls from SDK 31: the current pull distance, and a pull that reports how much of the
 * given distance it used.
 */
package widgetcompat;

import android.widget.EdgeEffect;

public final class EdgeEffectHelper {
    public static float getDistance(EdgeEffect edgeEffect) {
        return edgeEffect.getDistance();
    }

    public static float onPull(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        return edgeEffect.onPullDistance(deltaDistance, displacement);
    }
}
