/*
 * Inflates a color-state-list XML resource against a theme through the framework.
 */
package resources;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public final class ColorStateListInflater {
    /**
     * Throws when the XML is not a valid color state list.
     */
    public static ColorStateList inflate(Resources res, XmlResourceParser parser, Resources.Theme theme)
            throws XmlPullParserException, IOException {
        return ColorStateList.createFromXml(res, parser, theme);
    }
}
