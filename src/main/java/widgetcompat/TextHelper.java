/*
 * TextView calls from SDK 28: setting the first baseline's distance from the top, and reading the
 * text metrics parameters. Also splits a LocaleList into its language tags.
 */
package widgetcompat;

import android.os.LocaleList;
import android.text.PrecomputedText;
import android.widget.TextView;

public final class TextHelper {
    public static void setFirstBaselineToTopHeight(TextView textView, int firstBaselineToTopHeight) {
        textView.setFirstBaselineToTopHeight(firstBaselineToTopHeight);
    }

    public static PrecomputedText.Params getParams(TextView textView) {
        return textView.getTextMetricsParams();
    }

    /**
     * One BCP 47 tag per locale, in list order; for example {"ne-NP"}.
     */
    public static String[] getLanguageTags(LocaleList locales) {
        String[] tags = new String[locales.size()];
        for (int i = 0; i < tags.length; i++) {
            tags[i] = locales.get(i).toLanguageTag();
        }
        return tags;
    }
}
