/*
 * One click listener serves several buttons, with the int action choosing the behaviour. 0 pushes
 * an article page for the slug in second, 1 opens WhatsApp with second, 2 starts a mailto intent
 * for the address in second, and any other value toggles a section. The types of first and second
 * depend on action, so callers must pair them: a MainActivity with a String for 0 to 2, and a
 * TextView with an ImageView otherwise.
 */
package app.content;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmerel.hub.MainActivity;

import app.ui.widgets.UiBuilder;

public final class ActionClickListener implements View.OnClickListener {
    
    public final int action;
    public final KeyEvent.Callback first;
    public final Object second;

    public ActionClickListener(KeyEvent.Callback first, Object second, int action) {
        this.action = action;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                MainActivity activity = (MainActivity) first;
                activity.pushPage(UiBuilder.buildArticleView(activity, (String) second));
                break;
            case 1:
                ((MainActivity) first).openWhatsApp((String) second);
                break;
            case 2:
                ((MainActivity) first).startIntentSafely(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:".concat((String) second))));
                break;
            default:
                // Expands or collapses a section and turns its arrow.
                TextView header = (TextView) first;
                ImageView arrow = (ImageView) second;
                // A visible section means this click collapses it.
                boolean expanded = header.getVisibility() == View.VISIBLE;
                header.setVisibility(expanded ? View.GONE : View.VISIBLE);
                // Collapsed sets the arrow to 90 degrees and expanded to 270, animating over 180
                // ms from its current rotation.
                arrow.animate().rotation(expanded ? 90f : 270f).setDuration(180L).start();
                break;
        }
    }
}
