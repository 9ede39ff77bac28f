/*
 * Wraps one Locale in a LocaleList, the form TextHelper.getLanguageTags takes.
 */
package widgetcompat;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleWrapper {
    public static LocaleList wrap(Locale locale) {
        return new LocaleList(locale);
    }
}
