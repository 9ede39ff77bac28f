/*
 * Sets a view's tooltip through the framework on SDK 26 and above; null or empty text removes it.
 */
package controls;

import android.view.View;

public final class TooltipHelper {
    public static void setTooltipText(View view, CharSequence text) {
        view.setTooltipText(text);
    }
}
