/*
 * Dispatches taps on help, contact and settings rows to MainActivity, choosing the behaviour from
 * the integer action fixed at construction. Most actions forward straight to one activity method,
 * such as dialling, opening the external-link dialog, resetting the contact tab or pushing a page.
 * Action 7 builds the whole help page in place, and its cards reuse this class with actions 1 and
 * 2 alongside an ActionClickListener of kind 1. Actions 9 and 10 read or write the feen_hub shared
 * preferences, and any action value not listed pops the current page.
 */
package app.content;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import app.ui.widgets.UiBuilder;
import com.selmerel.hub.MainActivity;
import com.feenecosystem.app.R;

public final class HelpClickListener implements View.OnClickListener {
    public final MainActivity activity;
    /**
     * Selects the onClick branch; any value outside 0 to 11 falls to popPage.
     */
    public final int action;

    public HelpClickListener(MainActivity activity, int action) {
        this.action = action; this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
    switch (action) {
        case 0:
            activity.showExternalLinkDialog("https://appsite.example/privacy"); break;
        case 1:
            activity.dialPhone("9800000000"); break;
        case 2:
            // Passes null to resetContactTab, where DetailClickListener passes a site slug
            // instead.
            activity.resetContactTab(null); break;
        case 3:
            activity.dialPhone("9800000000"); break;
        case 4:
            activity.openWhatsApp("Hello Northwind, I have a question."); break;
        case 5:
            activity.dialPhone("9800000000"); break;
        case 6:
            activity.resetContactTab(null); break;
        case 7: {
            // "How can we help" page: ways to report a problem in the app
            // itself, followed by a few usage tips.
            LinearLayout page = UiBuilder.createVerticalLayout(activity);
            // Rows are spaced by their own top-margin params: 8 before the header, 16 and 10 and
            // 10 before the cards, then 24 before the tips header.
            page.addView(UiBuilder.createSectionHeader(activity, null,
                    UiBuilder.isNepali(activity) ? "कसरी सहयोग गरौँ?" : "How can we help?",
                    UiBuilder.isNepali(activity)
                            ? "केही चलेन, गलत जानकारी, वा प्रश्न? भन्नुहोस्, छिट्टै मिलाउँछौँ।"
                            : "Something not working, a wrong fact, or a question? Tell us and we fix it quickly."), UiBuilder.createTopMarginParams(activity, 8));

            // Problem report: opens WhatsApp with the app version and
            // Android version already written in.
            String report = "Problem in the Northwind app (1.0 Pro, Android " + Build.VERSION.RELEASE + "): ";
            // The prefix reads the Android release at tap time, so on Android 14 it ends with
            // "Android 14): " and the user's words follow the colon; ActionClickListener gets it
            // with kind 1, which opens WhatsApp with it.
            page.addView(UiBuilder.createOptionCard(activity, R.drawable.ic_chat,
                    UiBuilder.isNepali(activity) ? "WhatsApp मा रिपोर्ट" : "Report on WhatsApp",
                    UiBuilder.isNepali(activity) ? "एपको संस्करण भरिएर WhatsApp खुल्छ" : "Opens WhatsApp with the app version filled in",
                    new ActionClickListener(activity, report, 1)), UiBuilder.createTopMarginParams(activity, 16));

            // Reuses this class with action 1, so the card does exactly what the action-1 branch
            // does.
            page.addView(UiBuilder.createOptionCard(activity, R.drawable.ic_call,
                    UiBuilder.isNepali(activity) ? "9800000000 मा फोन" : "Call 9800000000",
                    UiBuilder.isNepali(activity) ? "आइतबारदेखि शुक्रबार, बिहान ९ देखि साँझ ७" : "Sunday to Friday, 9 AM to 7 PM",
                    new HelpClickListener(activity, 1)), UiBuilder.createTopMarginParams(activity, 10));

            // Action 2 resets the contact tab with no slug.
            page.addView(UiBuilder.createOptionCard(activity, R.drawable.ic_send,
                    UiBuilder.isNepali(activity) ? "एपबाटै सन्देश" : "Send a message in the app", null,
                    new HelpClickListener(activity, 2)), UiBuilder.createTopMarginParams(activity, 10));
            page.addView(UiBuilder.createSectionHeader(activity, null,
                    UiBuilder.isNepali(activity) ? "सुझाव" : "Tips", null), UiBuilder.createTopMarginParams(activity, 24));
            page.addView(UiBuilder.createCheckItem(activity,
                    UiBuilder.isNepali(activity) ? "नयाँ सामग्रीका लागि मुख्य स्क्रिन तल तान्नुहोस्।" : "Pull down on a main screen to load the newest content."), UiBuilder.createTopMarginParams(activity, 10));
            page.addView(UiBuilder.createCheckItem(activity,
                    UiBuilder.isNepali(activity) ? "एक पटक खोलेको सबै इन्टरनेट बिना पनि चल्छ।" : "Everything you have opened once also works without internet."), UiBuilder.createTopMarginParams(activity, 8));
            page.addView(UiBuilder.createCheckItem(activity,
                    UiBuilder.isNepali(activity) ? "उही ट्याब फेरि थिच्दा पहिलो स्क्रिनमा फर्किन्छ।" : "Tap the same tab again to jump back to its first screen."), UiBuilder.createTopMarginParams(activity, 8));
            // The page is pushed only after every child is added; return leaves the same way break
            // would, since nothing follows the switch.
            activity.pushPage(activity.createPageLayout(UiBuilder.isNepali(activity) ? "सहयोग" : "Help", page, false, false));
            return;
    }
        case 8: // privacy
            activity.pushPage(UiBuilder.buildPrivacyPage(activity)); break;
        case 9: {
            // Switches the saved language and restarts the activity.
            SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences("feen_hub", Context.MODE_PRIVATE);
            // Toggles rather than picks: a Nepali UI writes "en" and anything else writes "ne", so
            // two taps return to the starting language.
            String target = UiBuilder.isNepali(activity) ? "en" : "ne";
            // apply() updates the in-memory preferences at once while writing to disk in the
            // background, so the recreated activity already sees the new value.
            prefs.edit().putString("lang", target).apply();
            activity.recreate();
            return;
        }
        case 10: {
            // Appearance picker: a single-choice list of theme modes.
            String[] modes = new String[] {UiBuilder.isNepali(activity) ? "फोन अनुसार (सिफारिस)" : "Follow my phone (recommended)",
                    UiBuilder.isNepali(activity) ? "उज्यालो" : "Light",
                    UiBuilder.isNepali(activity) ? "अँध्यारो" : "Dark"};
            // The stored theme index defaults to 0, the first entry; it indexes modes, so only
            // values 0 to 2 mark a row.
            int cur = activity.getApplicationContext().getSharedPreferences("feen_hub", Context.MODE_PRIVATE).getInt("theme", 0);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            String title = UiBuilder.isNepali(activity) ? "देखावट" : "Appearance";
            builder.setTitle(title);
            // ThemeChoiceListener receives the index read above together with the activity.
            ThemeChoiceListener listener = new ThemeChoiceListener(activity, cur);
            // As a single-choice list, the saved mode shows as the selected row.
            builder.setSingleChoiceItems(modes, cur, listener);
            builder.create().show();
            return;
        }
        case 11: // about
            activity.pushPage(UiBuilder.buildAboutPage(activity)); break;
        default:
            // Any action value not handled above pops the top page.
            activity.popPage(); return;
    }
    }
}
