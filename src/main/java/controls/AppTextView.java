/*
 * The app's TextView type, created in code from a Context.
 */
package controls;

import android.content.Context;
import android.widget.TextView;

public class AppTextView extends TextView {
    public AppTextView(Context context) {
        super(context);
    }
}
