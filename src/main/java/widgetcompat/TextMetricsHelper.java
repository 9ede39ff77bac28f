/*
 * Reads the break strategy and hyphenation frequency a TextView lays its text out with.
 */
package widgetcompat;

import android.widget.TextView;

public final class TextMetricsHelper {
    public static int getBreakStrategy(TextView textView) {
        return textView.getBreakStrategy();
    }

    public static int getHyphenationFrequency(TextView textView) {
        return textView.getHyphenationFrequency();
    }
}
