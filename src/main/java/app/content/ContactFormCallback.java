/*
 * Handles the reply to a contact form submission. The send button is re-enabled first, then the
 * reply is sorted. HTTP 200 with "ok" true clears the stored form fields and replaces the form
 * with an animated thank-you panel and a button to write another message. Status 0 shows an
 * offline note, and any other failure shows the server's "message" or a generic error in the
 * status view. Every text is chosen in Nepali or English by UiBuilder.isNepali.
 */
package app.content;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.view.Gravity;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmerel.hub.MainActivity;
import com.feenecosystem.app.R;

import java.util.ArrayList;

import org.json.JSONObject;

import app.prefs.PrefsStore;
import app.ui.widgets.UiBuilder;
import androidx.core.content.ContextCompat;

public final class ContactFormCallback implements ResponseCallback {
    
    public final PrefsStore formState;
    public final MainActivity activity;
    public final LinearLayout container;
    public final ArrayList savedMessages;
    public final TextView statusView;
    public final LinearLayout[] buttons;

    public ContactFormCallback(LinearLayout[] buttons, PrefsStore formState, MainActivity activity, LinearLayout container, ArrayList savedMessages, TextView statusView) {
        this.buttons = buttons;
        this.formState = formState;
        this.activity = activity;
        this.container = container;
        this.savedMessages = savedMessages;
        this.statusView = statusView;
    }

    @Override
    public final void onResponse(String response, int httpStatus) {
        // The button becomes enabled and fully opaque on every outcome, before any branch runs.
        buttons[0].setEnabled(true);
        buttons[0].setAlpha(1.0f);
        
        JSONObject json = ContentRepository.parseJson(response);

        // Success needs both status 200 and "ok": true in the body; a 200 reply without ok is
        // treated as a failure.
        if (httpStatus == 200 && json.optBoolean("ok")) {
            String[] fields = {"name", "phone", "email", "business", "location", "message", "service"};
            for (String field : fields) {
                // Blanking each stored field makes the next form start empty, while the failure
                // paths leave the fields stored.
                formState.put(field, "");
            }

            // Removing the form's views lets the success panel take their place in the same
            // container.
            container.removeAllViews();

            LinearLayout successLayout = UiBuilder.createVerticalLayout(activity);
            successLayout.setGravity(Gravity.CENTER_HORIZONTAL);

            View icon = UiBuilder.createIcon(activity, R.drawable.ic_check, ContextCompat.getColor(activity, R.color.gold), 64);
            successLayout.addView(icon);
            // The check icon starts at 40% size, so the overshoot animation grows it slightly past
            // full size before it settles at 1.
            icon.setScaleX(0.4f);
            icon.setScaleY(0.4f);
            icon.animate().scaleX(1f).scaleY(1f).setDuration(380L).setInterpolator(new OvershootInterpolator()).start();

            String heading = UiBuilder.isNepali(activity) ? "सन्देश पठाइयो। धन्यवाद!" : "Message sent. Thank you!";
            TextView headTv = UiBuilder.createHeadingView(activity, heading, 21f);
            headTv.setGravity(Gravity.CENTER);
            successLayout.addView(headTv, UiBuilder.createTopMarginParams(activity, 12));

            String confirmMsg = UiBuilder.isNepali(activity) 
                    ? "हामी छिट्टै फोन वा WhatsApp गर्छौँ। हतार भए 9800000000 मा फोन गर्नुहोस्।" 
                    : "We will call or WhatsApp you soon. For anything urgent, call 9800000000.";
            TextView confTv = UiBuilder.createBodyText(activity, confirmMsg, 14.5f);
            confTv.setGravity(Gravity.CENTER);
            successLayout.addView(confTv, UiBuilder.createTopMarginParams(activity, 6));

            String resetLabel = UiBuilder.isNepali(activity) ? "अर्को सन्देश" : "Send another message";
            successLayout.addView(UiBuilder.createButton(activity, resetLabel, 0, 2, new ActionClickListener2(activity, container, savedMessages, 0)), UiBuilder.createTopMarginParams(activity, 16));

            container.addView(successLayout, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
            return;
        }

        // Status 0 means the request never reached the server.
        if (httpStatus == 0) {
            String msg = UiBuilder.isNepali(activity) 
                    ? "अहिले इन्टरनेट छैन। सन्देश यहीँ सेभ छ। फेरि प्रयास गर्नुहोस् वा 9800000000 मा फोन गर्नुहोस्।" 
                    : "No internet right now. Your message is saved here. Try again, or call 9800000000.";
            statusView.setText(msg);
            statusView.setVisibility(View.VISIBLE);
            return;
        }

        // A server-supplied error message is shown as-is, and a missing or empty one falls back to
        // the local text.
        String errMsg = json.optString("message", "");
        if (errMsg.isEmpty()) {
            errMsg = UiBuilder.isNepali(activity) 
                    ? "पठाउन सकिएन। फेरि प्रयास गर्नुहोस् वा 9800000000 मा फोन गर्नुहोस्।" 
                    : "Could not send. Please try again or call 9800000000.";
        }
        statusView.setText(errMsg);
        statusView.setVisibility(View.VISIBLE);
    }
}
