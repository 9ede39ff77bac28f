/*
 * Handles two kinds of tap. Kind 0 toggles a service-filter chip: tags is a one-slot String array
 * holding the selected key, store the PrefsStore, container the chip list and site the
 * MainActivity. Any other kind handles an answer in a step-by-step chooser: when the result names
 * a next step it hands over to host.showChooserStep, otherwise it replaces the container's contents
 * with the matching site, its explanation and two buttons.
 */
package app.content;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.pages.TabPages;
import app.prefs.PrefsStore;
import app.ui.widgets.UiBuilder;
import com.selmerel.hub.MainActivity;
import com.feenecosystem.app.R;

import java.util.ArrayList;

import org.json.JSONObject;

public final class ResultClickListener implements View.OnClickListener {
    public final Object container;
    public final Object site;
    public final Object tags;
    public final Object store;
    public final int kind;

    public ResultClickListener(Object tags, Object store, Object container, Object site, int kind) {
        this.kind = kind;
        this.tags = tags; this.store = store; this.container = container;
        this.site = site;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
        case 0: {
            // Tapping the chip already selected clears the choice to an empty string and tapping
            // another selects it, so "a" then "a" leaves ""; the result goes to store.put under the
            // key service.
            String[] tag = (String[]) view.getTag();
            ((String[]) tags)[0] = tag[0].equals(((String[]) tags)[0]) ? "" : tag[0];
            ((PrefsStore) store).put("service", ((String[]) tags)[0]);
            // Restyles every chip from a fresh one so that only the chip whose key equals the new
            // value looks selected.
            for (Object c : (ArrayList) container) {
                TextView chip = (TextView) c;
                String[] chipTag = (String[]) chip.getTag();
                TextView styled = UiBuilder.createChip((MainActivity) site, chipTag[1], chipTag[0].equals(((String[]) tags)[0]));
                chip.setBackground(styled.getBackground());
                chip.setTextColor(styled.getTextColors());
                chip.setTypeface(styled.getTypeface());
            }
            break;
        }
        default: {
            TabPages host = (TabPages) tags;
            JSONObject result = (JSONObject) store;
            LinearLayout root = (LinearLayout) container;
            JSONObject answers = (JSONObject) site;
            // Only a result without a next key ends the flow here.
            if (result.has("next")) {
                host.showChooserStep(root, answers, result.optString("next"));
            } else {
                root.removeAllViews();
                MainActivity act = host.activity;
                // findBySlug may return null; then the icon row and the listing button are
                // skipped, while the label, the why text and Start again still appear.
                JSONObject best = ContentRepository.findBySlug(act.contentRepository.getArray("sites"), result.optString("site"));
                root.addView(UiBuilder.createSectionLabel(act, UiBuilder.isNepali(act) ? "तपाईंका लागि उत्तम" : "Your best match"));
                if (best != null) {
                    ViewGroup bestRow = UiBuilder.createHorizontalLayout(act);
                    ImageView icon = new ImageView(act);
                    icon.setImageResource(host.siteIcon(best));
                    // The icon is 48 by 48, converted through dpToPx.
                    bestRow.addView(icon, new LinearLayout.LayoutParams(UiBuilder.dpToPx(act, 48.0F), UiBuilder.dpToPx(act, 48.0F)));
                    LinearLayout col = UiBuilder.createVerticalLayout(act);
                    col.addView(UiBuilder.createHeadingView(act, host.localizedName(best), 20.0F));
                    col.addView(UiBuilder.createBodyText(act, best.optString("domain"), 13.0F), UiBuilder.createTopMarginParams(act, 2));
                    bestRow.addView(col, UiBuilder.createLeftMarginParams(act, 12));
                    root.addView(bestRow, UiBuilder.createTopMarginParams(act, 10));
                }
                root.addView(UiBuilder.createParagraphText(act, result.optString("why")), UiBuilder.createTopMarginParams(act, 10));
                if (best != null) {
                    // DetailClickListener kind 3 pushes the page host.buildSitePage builds for this
                    // site.
                    root.addView(UiBuilder.createButton(act, UiBuilder.isNepali(act) ? "विवरण हेर्नुहोस्" : "Open the listing", R.drawable.ic_apps, 1, new DetailClickListener(host, best, 3)), UiBuilder.createTopMarginParams(act, 14));
                }
                // RestartClickListener gets the same answers object, not a copy, and calls
                // showChooserStep with the step "start".
                root.addView(UiBuilder.createButton(act, UiBuilder.isNepali(act) ? "फेरि सुरु" : "Start again", 0, 2, new RestartClickListener(host, root, answers, 1)), UiBuilder.createTopMarginParams(act, 10));
            }
        }
        }
    }
}
