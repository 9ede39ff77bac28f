/*
 * Applies a pull to an EdgeEffect below SDK 31, where onPullDistance does not exist.
 */
package widgetcompat;

import android.widget.EdgeEffect;

public final class EdgeEffectFallback {
    public static void pull(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        edgeEffect.onPull(deltaDistance, displacement);
    }
}
