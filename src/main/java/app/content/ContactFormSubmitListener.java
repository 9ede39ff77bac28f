/*
 * Validates the contact form, builds a JSON payload and sends it in the background. Checks run in
 * the order name, phone, email, and only the first failure is shown in statusText. On success the
 * status is hidden, the first button is disabled and dimmed, and a RequestTask carrying the
 * payload and a ContactFormCallback runs on HttpClient.executor. The topic key held in
 * aboutKeys[0] is turned into its label through aboutList and put in front of the message.
 */
package app.content;

import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.tasks.RequestTask;
import app.prefs.PrefsStore;
import app.ui.widgets.UiBuilder;
import com.selmerel.hub.MainActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public final class ContactFormSubmitListener implements View.OnClickListener {
    public final LinearLayout panel;
    public final PrefsStore store;
    public final ArrayList aboutList;
    public final EditText messageField;
    public final EditText emailField;
    public final EditText phoneField;
    /**
     * One-slot holder; the topic key is read when the button is tapped, not when the listener is
     * built.
     */
    public final String[] aboutKeys;
    public final TextView statusText;
    public final EditText nameField;
    public final LinearLayout[] buttons;
    public final MainActivity activity;

    public ContactFormSubmitListener(EditText nameField, EditText phoneField, EditText emailField, MainActivity activity,
                              TextView statusText, EditText messageField, String[] aboutKeys, ArrayList aboutList,
                              LinearLayout[] buttons, PrefsStore store, LinearLayout panel) {
        this.nameField = nameField;
        this.phoneField = phoneField;
        this.emailField = emailField;
        this.activity = activity;
        this.statusText = statusText;
        this.messageField = messageField;
        this.aboutKeys = aboutKeys;
        this.aboutList = aboutList;
        this.buttons = buttons;
        this.store = store;
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        String name = nameField.getText().toString().trim();
        String phone = phoneField.getText().toString().trim();
        String email = emailField.getText().toString().trim();
        // Name needs at least 2 characters after trimming; phone must be 7 to 20 digits, plus
        // signs, hyphens or whitespace across the whole string, so "98-123" with 6 fails; email
        // may be empty but otherwise must match EMAIL_ADDRESS.
        String err = (name.length() < 2) ? (UiBuilder.isNepali(activity) ? "कृपया आफ्नो नाम लेख्नुहोस्।" : "Please write your name.")
            : (!phone.matches("[0-9+\\-\\s]{7,20}")) ? (UiBuilder.isNepali(activity) ? "कृपया सही फोन नम्बर लेख्नुहोस्।" : "Please enter a valid phone number.")
            : (!email.isEmpty() && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) ? (UiBuilder.isNepali(activity) ? "इमेल ठेगाना जाँच्नुहोस्।" : "Please check the email address.")
            : null;
        if (err != null) { statusText.setText(err); statusText.setVisibility(View.VISIBLE); return; }
        statusText.setVisibility(View.GONE);
        JSONObject payload = new JSONObject();
        try {
            // hp is always sent as an empty string.
            payload.put("name", name).put("phone", phone).put("email", email)
                    .put("message", messageField.getText().toString().trim()).put("hp", "");
            String topic = aboutKeys[0];
            if (topic != null && !topic.isEmpty()) {
                String tl = UiBuilder.isNepali(activity) ? "विषय: " : "About: ";
                // Use the topic's label when it is listed, else the key itself.
                for (Object po : aboutList) {
                    String[] p = (String[]) po;
                    // aboutList entries are [key, label] pairs, and the first matching key wins.
                    if (p[0].equals(topic)) {
                        topic = p[1];
                        break;
                    }
                }
                // Replaces the plain message with a prefixed one, e.g. "About: Billing", a
                // newline, then the text; the outer trim drops the trailing newline when the
                // message is empty.
                payload.put("message", (tl + topic + "\n" + messageField.getText().toString().trim()).trim());
            }
        } catch (Exception ignored) {
        }
        // The button is disabled before the task is queued, so a second tap cannot queue another
        // send; ContactFormCallback receives the same button array.
        buttons[0].setEnabled(false);
        buttons[0].setAlpha(0.6f);
        final String body = payload.toString();
        // The body string is fixed before queuing, so later edits to the fields do not change what
        // is sent.
        HttpClient.executor.execute(new RequestTask(new ContactFormCallback(buttons, store, activity, panel, aboutList, statusText), 4, body));
    }
}
