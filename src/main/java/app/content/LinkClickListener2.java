/*
 * Handles a dialog button for a link. In mode 0 it copies the url to the clipboard and shows a
 * short toast; in any other mode it asks the activity to open the Uri via startIntentSafely. The
 * clicked button index is ignored, so each button needs its own instance with a matching mode and
 * data.
 */
package app.content;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import app.ui.widgets.UiBuilder;

import com.selmerel.hub.MainActivity;

/*
 * Dialog listener for a link.
 *
 * `mode` selects the behaviour; `data` holds the captured context:
 *   0     = copy link to clipboard  (data = String url)
 *   other = open the url with an ACTION_VIEW intent (data = Uri uri)
 */
public final class LinkClickListener2 implements DialogInterface.OnClickListener {

    public final int mode;
    public final MainActivity activity;
    /**
     * Typed as Comparable because it holds a String in mode 0 and a Uri otherwise. A value of the
     * wrong type fails with ClassCastException at the cast in onClick.
     */
    public final Comparable data;

    public LinkClickListener2(MainActivity activity, Comparable data, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String msg;
        switch (mode) {
            case 0:
                String url = (String) data;
                ClipboardManager cb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // When the clipboard service is unavailable, the copy is skipped.
                if (cb != null) cb.setPrimaryClip(ClipData.newPlainText("link", url));
                // The toast text is Nepali when UiBuilder.isNepali says so and English otherwise.
                msg = UiBuilder.isNepali(activity) ? "कपी भयो" : "Copied";
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                return;
            default:
                Uri uri = (Uri) data;
                activity.startIntentSafely(new Intent(Intent.ACTION_VIEW, uri));
        }
    }
}
