/*
 * Handles three kinds of tap chosen by kind: 0 builds the contact form, 1 shares a JSON item's
 * title and a link through the system chooser, and any other value marks a filter chip as
 * selected. The untyped fields are cast inside each branch, so the constructor used must supply
 * objects of the types that kind expects.
 */
package app.content;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.pages.TabPages;
import app.ui.widgets.UiBuilder;
import com.selmerel.hub.MainActivity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public final class ActionClickListener2 implements View.OnClickListener {
    public final Object context;
    public final Serializable data;
    public final Object extra;
    public final int kind;

    /**
     * Always sets kind 2, the chip branch; data holds the chip views and extra a one-slot Runnable
     * array.
     */
    public ActionClickListener2(TabPages context, ArrayList data, Runnable[] extra) {
        this.kind = 2; this.context = context; this.data = data;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
        case 0:
            UiBuilder.buildContactForm((MainActivity) context, (LinearLayout) extra, (ArrayList) data); break;
        case 1: {
            Context ctx = (MainActivity) context;
            JSONObject item = (JSONObject) extra;
            String link = (String) data;
            String title = item.optString("title");
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // Shared text is the title, a newline, then the link; optString yields an empty title
            // when the item has none.
            intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + link);
            // If starting the chooser throws, the exception is swallowed and the tap does nothing.
            try {
                ctx.startActivity(Intent.createChooser(intent, UiBuilder.isNepali(ctx) ? "सेयर" : "Share"));
            } catch (Exception ignored) {
            }
            break;
        }
        default: {
            TabPages host = (TabPages) context;
            ArrayList chips = (ArrayList) data;
            Runnable[] apply = (Runnable[]) extra;
            // Each chip's tag is a [key, label] pair; the key is stored first so the comparisons
            // below see the new choice.
            host.selectedCategory = ((String[]) view.getTag())[0];
            for (Object c : chips) {
                TextView chip = (TextView) c;
                String[] chipTag = (String[]) chip.getTag();
                // Restyles every chip by copying background, text colours and typeface from a
                // freshly built chip, selected only where its key equals the stored one.
                TextView styled = UiBuilder.createChip(host.activity, chipTag[1], chipTag[0].equals(host.selectedCategory));
                chip.setBackground(styled.getBackground());
                chip.setTextColor(styled.getTextColors());
                chip.setTypeface(styled.getTypeface());
            }
            // apply[0] runs after restyling and must be filled in before the first tap.
            apply[0].run();
        }
        }
    }

    /**
     * Constructor for kinds 0 and 1, with kind passed in rather than fixed.
     */
    public ActionClickListener2(MainActivity activity, Object extra, Serializable data, int kind) {
        this.kind = kind; this.context = activity; this.extra = extra;
        this.data = data;
    }
}
