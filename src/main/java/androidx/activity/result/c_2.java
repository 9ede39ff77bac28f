/*
 * The tab pages. K builds each tab's root page from the repository's current content, L a site's
 * own page and H one step of the "which site do you need" chooser; x, y and z give a tab's label,
 * a site's icon and a site's (or a category's) name in the chosen language. b_2 holds the category
 * key the Sites tab filters by, "" for all.
 */
package androidx.activity.result;

import static app.ui.widgets.UiBuilder.buildContactForm;
import static app.ui.widgets.UiBuilder.buildNumberedList;
import static app.ui.widgets.UiBuilder.createBodyText;
import static app.ui.widgets.UiBuilder.createButton;
import static app.ui.widgets.UiBuilder.createCard;
import static app.ui.widgets.UiBuilder.createChip;
import static app.ui.widgets.UiBuilder.createEmptyStateLayout;
import static app.ui.widgets.UiBuilder.createHeadingView;
import static app.ui.widgets.UiBuilder.createHorizontalLayout;
import static app.ui.widgets.UiBuilder.createIcon;
import static app.ui.widgets.UiBuilder.createLeftMarginParams;
import static app.ui.widgets.UiBuilder.createLinkedText;
import static app.ui.widgets.UiBuilder.createOptionCard;
import static app.ui.widgets.UiBuilder.createParagraphText;
import static app.ui.widgets.UiBuilder.createSectionHeader;
import static app.ui.widgets.UiBuilder.createSectionLabel;
import static app.ui.widgets.UiBuilder.createTextView;
import static app.ui.widgets.UiBuilder.createTopMarginParams;
import static app.ui.widgets.UiBuilder.createVerticalLayout;
import static app.ui.widgets.UiBuilder.dpToPx;
import static app.ui.widgets.UiBuilder.getManropeTypeface;
import static app.ui.widgets.UiBuilder.isNepali;
import static app.ui.widgets.UiBuilder.localized;
import static app.ui.widgets.UiBuilder.makeClickable;

import android.net.Uri;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.content.ActionClickListener;
import app.content.ActionClickListener2;
import app.content.DebounceTextWatcher;
import app.content.DetailClickListener;
import app.content.HelpClickListener;
import app.content.LinkClickListener;
import app.content.MenuClickListener;
import app.content.ResultClickListener;

import com.feenecosystem.app.R;
import com.selmerel.hub.MainActivity;

import content.TagFlowLayout;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class c_2 {
    public final MainActivity c;
    public String b_2 = "";

    public c_2(MainActivity activity) {
        this.c = activity;
    }

    public String x(int i) {
        String[] english = {"Home", "Sites", "Blog", "Contact", "Verify"};
        String[] nepali = {"गृह", "साइटहरू", "\u092c\u094d\u0932\u0917", "\u0938\u092e\u094d\u092a\u0930\u094d\u0915", "जाँच"};
        return isNepali(c) ? nepali[i] : english[i];
    }

    public LinearLayout K(int i) {
        LinearLayout box = createVerticalLayout(c);
        JSONArray sites = c.themeManager.getArray("sites");
        switch (i) {
            case 0: {
                box.addView(createSectionHeader(c, localized(c, "Larkspur websites", "Larkspur वेबसाइटहरू"),
                        localized(c, "Which site do you need?", "तपाईंलाई कुन साइट चाहियो?"),
                        localized(c, "Answer a question or two and we point you to the right one.", "एक-दुई प्रश्नको उत्तर दिनुहोस्, सही साइट देखाउँछौँ।")),
                        createTopMarginParams(c, 8));
                LinearLayout chooser = createCard(c);
                H(chooser, c.themeManager.getObject("chooser"), "start");
                box.addView(chooser, createTopMarginParams(c, 14));
                box.addView(createSectionLabel(c, localized(c, "Browse by category", "वर्ग अनुसार")), createTopMarginParams(c, 24));
                JSONArray categories = c.themeManager.getArray("categories");
                for (int k = 0; k < categories.length(); k++) {
                    JSONObject category = categories.optJSONObject(k);
                    if (category == null) continue;
                    box.addView(createOptionCard(c, 0, z(category), null,
                            new LinkClickListener(this, category.optString("key"), 2)), createTopMarginParams(c, 10));
                }
                box.addView(createSectionLabel(c, localized(c, "Featured sites", "मुख्य साइटहरू")), createTopMarginParams(c, 24));
                for (int k = 0; k < sites.length(); k++) {
                    JSONObject site = sites.optJSONObject(k);
                    if (site == null || !site.optBoolean("featured")) continue;
                    box.addView(createOptionCard(c, y(site), z(site), site.optString("domain"),
                            new DetailClickListener(this, site, 0)), createTopMarginParams(c, 10));
                }
                box.addView(createSectionLabel(c, localized(c, "Latest posts", "नयाँ लेख")), createTopMarginParams(c, 24));
                ArrayList<JSONObject> posts = new ArrayList<>();
                for (int k = 0; k < c.themeManager.posts.length(); k++) {
                    if (c.themeManager.posts.optJSONObject(k) != null) posts.add(c.themeManager.posts.optJSONObject(k));
                }
                // ISO dates sort as text, so the newest come first.
                posts.sort((a, b) -> b.optString("date").compareTo(a.optString("date")));
                for (int k = 0; k < Math.min(3, posts.size()); k++) {
                    JSONObject post = posts.get(k);
                    box.addView(createOptionCard(c, R.drawable.ic_article, post.optString("title"), post.optString("date"),
                            new ActionClickListener(c, post.optString("slug"), 0)), createTopMarginParams(c, 10));
                }
                box.addView(createOptionCard(c, R.drawable.ic_apps, localized(c, "All sites", "सबै साइट"), null,
                        new MenuClickListener(this, 2)), createTopMarginParams(c, 24));
                box.addView(createOptionCard(c, R.drawable.ic_call, localized(c, "Call 9800000000", "9800000000 मा फोन"), null,
                        new MenuClickListener(this, 0)), createTopMarginParams(c, 10));
                box.addView(createOptionCard(c, R.drawable.ic_info, localized(c, "About Larkspur Hub", "Larkspur Hub बारे"), null,
                        new MenuClickListener(this, 1)), createTopMarginParams(c, 10));
                break;
            }
            case 1: {
                box.addView(createSectionHeader(c, null, localized(c, "All Larkspur sites", "सबै Larkspur साइट"), null), createTopMarginParams(c, 8));
                EditText search = field(localized(c, "Search sites", "साइट खोज्नुहोस्"));
                box.addView(search, createTopMarginParams(c, 14));
                TagFlowLayout chipRow = new TagFlowLayout(c, dpToPx(c, 8), dpToPx(c, 8));
                ArrayList<TextView> chips = new ArrayList<>();
                JSONArray categories = c.themeManager.getArray("categories");
                for (int k = -1; k < categories.length(); k++) {
                    JSONObject category = k < 0 ? null : categories.optJSONObject(k);
                    if (k >= 0 && category == null) continue;
                    String[] tag = {category == null ? "" : category.optString("key"), category == null ? localized(c, "All", "सबै") : z(category)};
                    TextView chip = createChip(c, tag[1], tag[0].equals(b_2));
                    chip.setTag(tag);
                    chips.add(chip);
                    chipRow.addView(chip);
                }
                box.addView(chipRow, createTopMarginParams(c, 12));
                LinearLayout list = createVerticalLayout(c);
                box.addView(list, createTopMarginParams(c, 6));
                Runnable[] apply = new Runnable[1];
                apply[0] = () -> {
                    list.removeAllViews();
                    String query = search.getText().toString().trim().toLowerCase(Locale.ROOT);
                    for (int k = 0; k < sites.length(); k++) {
                        JSONObject site = sites.optJSONObject(k);
                        if (site == null || !b_2.isEmpty() && !b_2.equals(site.optString("category"))) continue;
                        String text = (site.optString("name") + " " + site.optString("name_ne") + " " + site.optString("domain")).toLowerCase(Locale.ROOT);
                        if (!text.contains(query)) continue;
                        list.addView(createOptionCard(c, y(site), z(site), site.optString("domain"),
                                new DetailClickListener(this, site, 1)), createTopMarginParams(c, 10));
                    }
                    if (list.getChildCount() == 0) {
                        list.addView(createEmptyStateLayout(c, localized(c, "No site matches that.", "मिल्ने साइट भेटिएन।")), createTopMarginParams(c, 10));
                    }
                };
                for (TextView chip : chips) chip.setOnClickListener(new ActionClickListener2(this, chips, apply));
                search.addTextChangedListener(new DebounceTextWatcher(apply, search));
                apply[0].run();
                break;
            }
            case 2: {
                box.addView(createSectionHeader(c, null, localized(c, "Blog", "ब्लग"),
                        localized(c, "Guides and news from Larkspur.", "Larkspur का गाइड र समाचार।")), createTopMarginParams(c, 8));
                JSONArray posts = c.themeManager.posts;
                for (int k = 0; k < posts.length(); k++) {
                    JSONObject post = posts.optJSONObject(k);
                    if (post == null) continue;
                    LinearLayout card = createCard(c);
                    card.addView(createSectionLabel(c, post.optString("category") + " · " + post.optString("date")));
                    card.addView(createHeadingView(c, post.optString("title"), 19), createTopMarginParams(c, 6));
                    card.addView(createBodyText(c, post.optString("excerpt"), 14), createTopMarginParams(c, 6));
                    makeClickable(card, new ActionClickListener(c, post.optString("slug"), 0));
                    box.addView(card, createTopMarginParams(c, 14));
                }
                if (posts.length() == 0) {
                    box.addView(createEmptyStateLayout(c, localized(c, "No posts yet.", "अहिलेसम्म लेख छैन।")), createTopMarginParams(c, 14));
                }
                break;
            }
            case 3: {
                box.addView(createSectionHeader(c, null, localized(c, "Talk to us", "हामीसँग कुरा गर्नुहोस्"), null), createTopMarginParams(c, 8));
                box.addView(createOptionCard(c, R.drawable.ic_call, localized(c, "Call 9800000000", "9800000000 मा फोन"),
                        localized(c, "Sunday to Friday, 9 AM to 7 PM", "आइतबारदेखि शुक्रबार, बिहान ९ देखि साँझ ७"), new HelpClickListener(c, 3)), createTopMarginParams(c, 14));
                box.addView(createOptionCard(c, R.drawable.ic_chat, "WhatsApp", null, new HelpClickListener(c, 4)), createTopMarginParams(c, 10));
                String email = c.themeManager.getObject("contact").optString("email");
                box.addView(createOptionCard(c, R.drawable.ic_send, localized(c, "Email", "इमेल"), email,
                        new ActionClickListener(c, email, 2)), createTopMarginParams(c, 10));
                box.addView(createSectionLabel(c, localized(c, "Questions", "प्रश्नहरू")), createTopMarginParams(c, 24));
                JSONArray faq = c.themeManager.getArray("faq");
                for (int k = 0; k < faq.length(); k++) {
                    JSONObject item = faq.optJSONObject(k);
                    if (item == null) continue;
                    LinearLayout card = createCard(c);
                    LinearLayout row = createHorizontalLayout(c);
                    row.addView(createTextView(c, item.optString("q"), 15.5f, R.color.head, 700), createLeftMarginParams(c, 0));
                    ImageView arrow = createIcon(c, R.drawable.ic_chevron, ContextCompat.getColor(c, R.color.muted), 22);
                    arrow.setRotation(90f);
                    row.addView(arrow);
                    card.addView(row);
                    TextView answer = createParagraphText(c, item.optString("a"));
                    answer.setVisibility(View.GONE);
                    card.addView(answer, createTopMarginParams(c, 8));
                    makeClickable(card, new ActionClickListener(answer, arrow, 3));
                    box.addView(card, createTopMarginParams(c, 10));
                }
                ArrayList<String[]> choices = new ArrayList<>();
                for (int k = 0; k < sites.length(); k++) {
                    JSONObject site = sites.optJSONObject(k);
                    if (site != null) choices.add(new String[]{site.optString("slug"), z(site)});
                }
                LinearLayout form = createCard(c);
                buildContactForm(c, form, choices);
                box.addView(form, createTopMarginParams(c, 24));
                break;
            }
            default: {
                box.addView(createSectionHeader(c, null, localized(c, "Is this site really ours?", "यो साइट साँच्चै हाम्रो हो?"),
                        localized(c, "Type or paste a web address to check it.", "जाँच्न वेब ठेगाना लेख्नुहोस् वा टाँस्नुहोस्।")), createTopMarginParams(c, 8));
                EditText address = field("larkspur.example");
                address.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
                box.addView(address, createTopMarginParams(c, 14));
                LinearLayout result = createVerticalLayout(c);
                box.addView(result, createTopMarginParams(c, 10));
                Runnable[] check = new Runnable[1];
                check[0] = () -> {
                    result.removeAllViews();
                    String typed = address.getText().toString().trim().toLowerCase(Locale.ROOT);
                    if (typed.isEmpty()) return;
                    String host = Uri.parse(typed.contains("://") ? typed : "https://" + typed).getHost();
                    host = host == null ? "" : host.replaceFirst("^www\\.", "");
                    for (int k = 0; k < sites.length(); k++) {
                        JSONObject site = sites.optJSONObject(k);
                        String domain = site == null ? "" : site.optString("domain");
                        if (domain.isEmpty() || !host.equals(domain) && !host.endsWith("." + domain)) continue;
                        result.addView(createSectionLabel(c, localized(c, "Official Larkspur site", "आधिकारिक Larkspur साइट")));
                        result.addView(createOptionCard(c, y(site), z(site), domain, new DetailClickListener(this, site, 4)), createTopMarginParams(c, 8));
                        return;
                    }
                    result.addView(createEmptyStateLayout(c, localized(c,
                            "Not one of our sites. Do not share details or pay there, and report it to us.",
                            "यो हाम्रो साइट होइन। त्यहाँ विवरण नदिनुहोस्, पैसा नतिर्नुहोस्, र हामीलाई जानकारी दिनुहोस्।")));
                };
                address.addTextChangedListener(new DebounceTextWatcher(check, address));
                box.addView(createSectionLabel(c, localized(c, "How to check a site", "साइट कसरी जाँच्ने")), createTopMarginParams(c, 24));
                box.addView(buildNumberedList(c, c.themeManager.getArray("verify_steps"), null), createTopMarginParams(c, 12));
                box.addView(createOptionCard(c, R.drawable.ic_shield, localized(c, "Report a fake site", "नक्कली साइट रिपोर्ट"),
                        localized(c, "Call us and tell us the address", "फोन गरेर ठेगाना बताउनुहोस्"), new HelpClickListener(c, 5)), createTopMarginParams(c, 24));
            }
        }
        return c.createPageLayout(x(i), box, true, true);
    }

    public LinearLayout L(JSONObject site) {
        LinearLayout box = createVerticalLayout(c);
        ImageView icon = new ImageView(c);
        icon.setImageResource(y(site));
        box.addView(icon, new LinearLayout.LayoutParams(dpToPx(c, 64), dpToPx(c, 64)));
        box.addView(createHeadingView(c, z(site), 24), createTopMarginParams(c, 12));
        box.addView(createBodyText(c, site.optString("domain"), 14), createTopMarginParams(c, 2));
        box.addView(createLinkedText(c, site.optString("desc"), 15.5f, R.color.text, 400), createTopMarginParams(c, 14));
        box.addView(createButton(c, localized(c, "Visit website", "वेबसाइट खोल्नुहोस्"), R.drawable.ic_open, 1,
                new LinkClickListener(this, site.optString("url"), 1)), createTopMarginParams(c, 20));
        if (!site.optString("phone").isEmpty()) {
            box.addView(createButton(c, localized(c, "Call", "फोन") + " " + site.optString("phone"), R.drawable.ic_call, 3,
                    new LinkClickListener(this, site.optString("phone"), 0)), createTopMarginParams(c, 10));
        }
        box.addView(createButton(c, localized(c, "Ask about this site", "यो साइटबारे सोध्नुहोस्"), R.drawable.ic_chat, 2,
                new DetailClickListener(this, site, 2)), createTopMarginParams(c, 10));
        return c.createPageLayout(z(site), box, false, false);
    }

    public void H(LinearLayout root, JSONObject flow, String step) {
        root.removeAllViews();
        JSONObject current = flow.optJSONObject(step);
        if (current == null) return;
        root.addView(createTextView(c, current.optString("q"), 17, R.color.head, 700));
        JSONArray options = current.optJSONArray("options");
        for (int k = 0; options != null && k < options.length(); k++) {
            JSONObject option = options.optJSONObject(k);
            if (option == null) continue;
            root.addView(createButton(c, option.optString("label"), 0, 3,
                    new ResultClickListener(this, option, root, flow, 1)), createTopMarginParams(c, 10));
        }
    }

    public int y(JSONObject site) {
        String icon = site.optString("icon");
        int res = icon.isEmpty() ? 0 : c.getResources().getIdentifier("ic_" + icon, "drawable", c.getPackageName());
        return res != 0 ? res : R.drawable.ic_globe;
    }

    public String z(JSONObject site) {
        String nepali = site.optString("name_ne");
        return isNepali(c) && !nepali.isEmpty() ? nepali : site.optString("name");
    }

    private EditText field(String hint) {
        EditText field = new EditText(c);
        field.setHint(hint);
        field.setContentDescription(hint);
        field.setSingleLine(true);
        field.setTextSize(15.5f);
        field.setTypeface(getManropeTypeface(c, 400));
        field.setTextColor(ContextCompat.getColor(c, R.color.text));
        field.setHintTextColor(ContextCompat.getColor(c, R.color.muted));
        field.setPadding(dpToPx(c, 14), dpToPx(c, 12), dpToPx(c, 14), dpToPx(c, 12));
        return field;
    }
}
