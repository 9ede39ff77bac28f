/*
 * The tab pages. buildRootPage builds each tab's root page from the repository's current content,
 * buildSitePage a site's own page and showChooserStep one step of the "which site do you need"
 * chooser; tabLabel, siteIcon and localizedName give a tab's label, a site's icon and a site's (or
 * a category's) name in the chosen language. selectedCategory holds the category key the Sites tab
 * filters by, "" for all.
 */
package app.pages;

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

/**
 * Builds each page as a vertical box of views filled from activity.contentRepository, then hands
 * the box to activity.createPageLayout, so every build shows the content the repository holds at
 * that moment. The Sites and Verify tabs keep their live behaviour in a one-element Runnable
 * array. On the Sites tab the chip listeners, the text watcher and an immediate first run all
 * share that one filter. selectedCategory is the only state this class keeps between builds, and
 * the Sites filter reads it each time it runs. Clicks go to listener objects built with this
 * instance or the activity plus an int kind that picks their behaviour.
 */
public final class TabPages {
    public final MainActivity activity;
    /**
     * Kept on this instance rather than in a page, so a rebuilt Sites tab draws the chip with this
     * key as selected and filters by it again; the empty string means no category filter.
     */
    public String selectedCategory = "";

    public TabPages(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Indexes both arrays directly, so i must be 0 to 4 in tab order; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public String tabLabel(int i) {
        String[] english = {"Home", "Sites", "Blog", "Contact", "Verify"};
        String[] nepali = {"गृह", "साइटहरू", "\u092c\u094d\u0932\u0917", "\u0938\u092e\u094d\u092a\u0930\u094d\u0915", "जाँच"};
        return isNepali(activity) ? nepali[i] : english[i];
    }

    /**
     * The switch picks the content: 0 home, 1 sites, 2 blog, 3 contact, and the default branch the
     * verify page; the title comes from tabLabel(i), which only accepts 0 to 4.
     */
    public LinearLayout buildRootPage(int i) {
        LinearLayout box = createVerticalLayout(activity);
        // Fetched once and used by the home, sites, contact and verify branches; the sites filter
        // and the verify check capture this reference and keep using it each time they run.
        JSONArray sites = activity.contentRepository.getArray("sites");
        switch (i) {
            case 0: {
                box.addView(createSectionHeader(activity, localized(activity, "Larkspur websites", "Larkspur वेबसाइटहरू"),
                        localized(activity, "Which site do you need?", "तपाईंलाई कुन साइट चाहियो?"),
                        localized(activity, "Answer a question or two and we point you to the right one.", "एक-दुई प्रश्नको उत्तर दिनुहोस्, सही साइट देखाउँछौँ।")),
                        createTopMarginParams(activity, 8));
                LinearLayout chooser = createCard(activity);
                // showChooserStep clears and refills this card, so the card is the chooser's only
                // container and the flow begins at the step named "start".
                showChooserStep(chooser, activity.contentRepository.getObject("chooser"), "start");
                box.addView(chooser, createTopMarginParams(activity, 14));
                box.addView(createSectionLabel(activity, localized(activity, "Browse by category", "वर्ग अनुसार")), createTopMarginParams(activity, 24));
                JSONArray categories = activity.contentRepository.getArray("categories");
                for (int k = 0; k < categories.length(); k++) {
                    JSONObject category = categories.optJSONObject(k);
                    // Entries that are not JSON objects are skipped without error, as in the other
                    // loops over repository arrays on these pages.
                    if (category == null) continue;
                    box.addView(createOptionCard(activity, 0, localizedName(category), null,
                            new LinkClickListener(this, category.optString("key"), 2)), createTopMarginParams(activity, 10));
                }
                box.addView(createSectionLabel(activity, localized(activity, "Featured sites", "मुख्य साइटहरू")), createTopMarginParams(activity, 24));
                for (int k = 0; k < sites.length(); k++) {
                    JSONObject site = sites.optJSONObject(k);
                    // optBoolean gives false when the key is missing, so only sites marked
                    // featured appear here.
                    if (site == null || !site.optBoolean("featured")) continue;
                    box.addView(createOptionCard(activity, siteIcon(site), localizedName(site), site.optString("domain"),
                            new DetailClickListener(this, site, 0)), createTopMarginParams(activity, 10));
                }
                box.addView(createSectionLabel(activity, localized(activity, "Latest posts", "नयाँ लेख")), createTopMarginParams(activity, 24));
                // Copies the non-null posts into a list so they can be sorted without touching the
                // repository's posts array.
                ArrayList<JSONObject> posts = new ArrayList<>();
                for (int k = 0; k < activity.contentRepository.posts.length(); k++) {
                    if (activity.contentRepository.posts.optJSONObject(k) != null) posts.add(activity.contentRepository.posts.optJSONObject(k));
                }
                // ISO dates sort as text, so the newest come first.
                posts.sort((a, b) -> b.optString("date").compareTo(a.optString("date")));
                // Shows at most three posts: with five posts only the three newest appear, with
                // two both appear, and a post without a date gets "" and sorts after every dated
                // one.
                for (int k = 0; k < Math.min(3, posts.size()); k++) {
                    JSONObject post = posts.get(k);
                    box.addView(createOptionCard(activity, R.drawable.ic_article, post.optString("title"), post.optString("date"),
                            new ActionClickListener(activity, post.optString("slug"), 0)), createTopMarginParams(activity, 10));
                }
                // The three menu cards share MenuClickListener with kinds 2, 0 and 1 in that
                // order; the kind, not the label, decides what each card does.
                box.addView(createOptionCard(activity, R.drawable.ic_apps, localized(activity, "All sites", "सबै साइट"), null,
                        new MenuClickListener(this, 2)), createTopMarginParams(activity, 24));
                box.addView(createOptionCard(activity, R.drawable.ic_call, localized(activity, "Call 9800000000", "9800000000 मा फोन"), null,
                        new MenuClickListener(this, 0)), createTopMarginParams(activity, 10));
                box.addView(createOptionCard(activity, R.drawable.ic_info, localized(activity, "About Larkspur Hub", "Larkspur Hub बारे"), null,
                        new MenuClickListener(this, 1)), createTopMarginParams(activity, 10));
                break;
            }
            case 1: {
                box.addView(createSectionHeader(activity, null, localized(activity, "All Larkspur sites", "सबै Larkspur साइट"), null), createTopMarginParams(activity, 8));
                EditText search = field(localized(activity, "Search sites", "साइट खोज्नुहोस्"));
                box.addView(search, createTopMarginParams(activity, 14));
                // Chips wrap onto new rows with an 8 dp gap both across and down.
                TagFlowLayout chipRow = new TagFlowLayout(activity, dpToPx(activity, 8), dpToPx(activity, 8));
                ArrayList<TextView> chips = new ArrayList<>();
                JSONArray categories = activity.contentRepository.getArray("categories");
                // Starts at -1 to add an "All" chip first; its key is "", so it is drawn selected
                // when selectedCategory is empty, matching the filter's rule that empty means
                // every category.
                for (int k = -1; k < categories.length(); k++) {
                    JSONObject category = k < 0 ? null : categories.optJSONObject(k);
                    if (k >= 0 && category == null) continue;
                    // Key and label are kept together as the chip's tag, so the key can be read
                    // back from the view itself.
                    String[] tag = {category == null ? "" : category.optString("key"), category == null ? localized(activity, "All", "सबै") : localizedName(category)};
                    TextView chip = createChip(activity, tag[1], tag[0].equals(selectedCategory));
                    chip.setTag(tag);
                    chips.add(chip);
                    chipRow.addView(chip);
                }
                box.addView(chipRow, createTopMarginParams(activity, 12));
                LinearLayout list = createVerticalLayout(activity);
                box.addView(list, createTopMarginParams(activity, 6));
                // The one-element array lets the filter be stored in a holder that the chip
                // listeners and the watcher are given, while the same filter also runs once at
                // build.
                Runnable[] apply = new Runnable[1];
                apply[0] = () -> {
                    list.removeAllViews();
                    // Lower-cased with Locale.ROOT like the searched text, so matching ignores
                    // case whatever the device locale; an empty query is contained in every
                    // string, so all sites of the chosen category show.
                    String query = search.getText().toString().trim().toLowerCase(Locale.ROOT);
                    for (int k = 0; k < sites.length(); k++) {
                        JSONObject site = sites.optJSONObject(k);
                        // && binds tighter than ||, so a site is skipped when it is null, or when
                        // a category is selected and the site's category differs.
                        if (site == null || !selectedCategory.isEmpty() && !selectedCategory.equals(site.optString("category"))) continue;
                        // Both names and the domain are searched whatever the display language, so
                        // a query in either language or part of a domain finds the site.
                        String text = (site.optString("name") + " " + site.optString("name_ne") + " " + site.optString("domain")).toLowerCase(Locale.ROOT);
                        if (!text.contains(query)) continue;
                        list.addView(createOptionCard(activity, siteIcon(site), localizedName(site), site.optString("domain"),
                                new DetailClickListener(this, site, 1)), createTopMarginParams(activity, 10));
                    }
                    // The list was cleared at the top, so no children here means no site passed
                    // both the category and the text test.
                    if (list.getChildCount() == 0) {
                        list.addView(createEmptyStateLayout(activity, localized(activity, "No site matches that.", "मिल्ने साइट भेटिएन।")), createTopMarginParams(activity, 10));
                    }
                };
                for (TextView chip : chips) chip.setOnClickListener(new ActionClickListener2(this, chips, apply));
                search.addTextChangedListener(new DebounceTextWatcher(apply, search));
                // Runs once now so the list is filled before any chip tap or typing.
                apply[0].run();
                break;
            }
            case 2: {
                box.addView(createSectionHeader(activity, null, localized(activity, "Blog", "ब्लग"),
                        localized(activity, "Guides and news from Larkspur.", "Larkspur का गाइड र समाचार।")), createTopMarginParams(activity, 8));
                // Unlike the home tab, every post is listed, in the repository's order and
                // unsorted.
                JSONArray posts = activity.contentRepository.posts;
                for (int k = 0; k < posts.length(); k++) {
                    JSONObject post = posts.optJSONObject(k);
                    if (post == null) continue;
                    LinearLayout card = createCard(activity);
                    // The label joins category and date with a middle dot, so a post with category
                    // "Guides" reads "Guides · " followed by its date.
                    card.addView(createSectionLabel(activity, post.optString("category") + " · " + post.optString("date")));
                    card.addView(createHeadingView(activity, post.optString("title"), 19), createTopMarginParams(activity, 6));
                    card.addView(createBodyText(activity, post.optString("excerpt"), 14), createTopMarginParams(activity, 6));
                    makeClickable(card, new ActionClickListener(activity, post.optString("slug"), 0));
                    box.addView(card, createTopMarginParams(activity, 14));
                }
                if (posts.length() == 0) {
                    box.addView(createEmptyStateLayout(activity, localized(activity, "No posts yet.", "अहिलेसम्म लेख छैन।")), createTopMarginParams(activity, 14));
                }
                break;
            }
            case 3: {
                box.addView(createSectionHeader(activity, null, localized(activity, "Talk to us", "हामीसँग कुरा गर्नुहोस्"), null), createTopMarginParams(activity, 8));
                box.addView(createOptionCard(activity, R.drawable.ic_call, localized(activity, "Call 9800000000", "9800000000 मा फोन"),
                        localized(activity, "Sunday to Friday, 9 AM to 7 PM", "आइतबारदेखि शुक्रबार, बिहान ९ देखि साँझ ७"), new HelpClickListener(activity, 3)), createTopMarginParams(activity, 14));
                box.addView(createOptionCard(activity, R.drawable.ic_chat, "WhatsApp", null, new HelpClickListener(activity, 4)), createTopMarginParams(activity, 10));
                // optString is called on the result without a null check, so this relies on
                // getObject returning an object even when the contact entry is absent.
                String email = activity.contentRepository.getObject("contact").optString("email");
                box.addView(createOptionCard(activity, R.drawable.ic_send, localized(activity, "Email", "इमेल"), email,
                        new ActionClickListener(activity, email, 2)), createTopMarginParams(activity, 10));
                box.addView(createSectionLabel(activity, localized(activity, "Questions", "प्रश्नहरू")), createTopMarginParams(activity, 24));
                JSONArray faq = activity.contentRepository.getArray("faq");
                for (int k = 0; k < faq.length(); k++) {
                    JSONObject item = faq.optJSONObject(k);
                    if (item == null) continue;
                    LinearLayout card = createCard(activity);
                    LinearLayout row = createHorizontalLayout(activity);
                    row.addView(createTextView(activity, item.optString("q"), 15.5f, R.color.head, 700), createLeftMarginParams(activity, 0));
                    ImageView arrow = createIcon(activity, R.drawable.ic_chevron, ContextCompat.getColor(activity, R.color.muted), 22);
                    // The arrow starts turned 90 degrees and is handed, together with the answer,
                    // to the card's listener of kind 3, which thus holds both views.
                    arrow.setRotation(90f);
                    row.addView(arrow);
                    card.addView(row);
                    TextView answer = createParagraphText(activity, item.optString("a"));
                    // Answers start GONE, so a collapsed question takes no space for its answer.
                    answer.setVisibility(View.GONE);
                    card.addView(answer, createTopMarginParams(activity, 8));
                    makeClickable(card, new ActionClickListener(answer, arrow, 3));
                    box.addView(card, createTopMarginParams(activity, 10));
                }
                // Each choice pairs a site's slug with its displayed name, in repository order,
                // and these pairs are what buildContactForm receives.
                ArrayList<String[]> choices = new ArrayList<>();
                for (int k = 0; k < sites.length(); k++) {
                    JSONObject site = sites.optJSONObject(k);
                    if (site != null) choices.add(new String[]{site.optString("slug"), localizedName(site)});
                }
                LinearLayout form = createCard(activity);
                buildContactForm(activity, form, choices);
                box.addView(form, createTopMarginParams(activity, 24));
                break;
            }
            default: {
                box.addView(createSectionHeader(activity, null, localized(activity, "Is this site really ours?", "यो साइट साँच्चै हाम्रो हो?"),
                        localized(activity, "Type or paste a web address to check it.", "जाँच्न वेब ठेगाना लेख्नुहोस् वा टाँस्नुहोस्।")), createTopMarginParams(activity, 8));
                EditText address = field("larkspur.example");
                // The URI variation asks for a keyboard suited to web addresses; it has to be
                // combined with TYPE_CLASS_TEXT.
                address.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
                box.addView(address, createTopMarginParams(activity, 14));
                LinearLayout result = createVerticalLayout(activity);
                box.addView(result, createTopMarginParams(activity, 10));
                Runnable[] check = new Runnable[1];
                check[0] = () -> {
                    result.removeAllViews();
                    String typed = address.getText().toString().trim().toLowerCase(Locale.ROOT);
                    // Empty input leaves the result area cleared with no verdict, so emptying the
                    // field removes the previous answer.
                    if (typed.isEmpty()) return;
                    String host = Uri.parse(typed.contains("://") ? typed : "https://" + typed).getHost();
                    host = host == null ? "" : host.replaceFirst("^www\\.", "");
                    for (int k = 0; k < sites.length(); k++) {
                        JSONObject site = sites.optJSONObject(k);
                        String domain = site == null ? "" : site.optString("domain");
                        // A host passes when it equals the domain or ends with a dot plus the
                        // domain: with domain shop.example, shop.example and pay.shop.example
                        // pass, fakeshop.example fails, and a site without a domain never matches.
                        if (domain.isEmpty() || !host.equals(domain) && !host.endsWith("." + domain)) continue;
                        result.addView(createSectionLabel(activity, localized(activity, "Official Larkspur site", "आधिकारिक Larkspur साइट")));
                        result.addView(createOptionCard(activity, siteIcon(site), localizedName(site), domain, new DetailClickListener(this, site, 4)), createTopMarginParams(activity, 8));
                        // Stops at the first matching site, so only one card shows even if several
                        // domains would match.
                        return;
                    }
                    // Reached only when no site matched, so any non-empty text without a matching
                    // domain gets this warning, even text that is not an address.
                    result.addView(createEmptyStateLayout(activity, localized(activity,
                            "Not one of our sites. Do not share details or pay there, and report it to us.",
                            "यो हाम्रो साइट होइन। त्यहाँ विवरण नदिनुहोस्, पैसा नतिर्नुहोस्, र हामीलाई जानकारी दिनुहोस्।")));
                };
                // Unlike the sites filter, check is not run at build time, so the result area
                // stays empty until the watcher runs it after an edit.
                address.addTextChangedListener(new DebounceTextWatcher(check, address));
                box.addView(createSectionLabel(activity, localized(activity, "How to check a site", "साइट कसरी जाँच्ने")), createTopMarginParams(activity, 24));
                box.addView(buildNumberedList(activity, activity.contentRepository.getArray("verify_steps"), null), createTopMarginParams(activity, 12));
                box.addView(createOptionCard(activity, R.drawable.ic_shield, localized(activity, "Report a fake site", "नक्कली साइट रिपोर्ट"),
                        localized(activity, "Call us and tell us the address", "फोन गरेर ठेगाना बताउनुहोस्"), new HelpClickListener(activity, 5)), createTopMarginParams(activity, 24));
            }
        }
        // Root pages pass true for both flags here, while buildSitePage passes false for both.
        return activity.createPageLayout(tabLabel(i), box, true, true);
    }

    /**
     * Builds a site's detail page from the same JSON object its card holds; only the call button
     * depends on a field, shown when phone is non-empty, while other missing fields just give
     * empty text.
     */
    public LinearLayout buildSitePage(JSONObject site) {
        LinearLayout box = createVerticalLayout(activity);
        ImageView icon = new ImageView(activity);
        icon.setImageResource(siteIcon(site));
        box.addView(icon, new LinearLayout.LayoutParams(dpToPx(activity, 64), dpToPx(activity, 64)));
        box.addView(createHeadingView(activity, localizedName(site), 24), createTopMarginParams(activity, 12));
        box.addView(createBodyText(activity, site.optString("domain"), 14), createTopMarginParams(activity, 2));
        box.addView(createLinkedText(activity, site.optString("desc"), 15.5f, R.color.text, 400), createTopMarginParams(activity, 14));
        box.addView(createButton(activity, localized(activity, "Visit website", "वेबसाइट खोल्नुहोस्"), R.drawable.ic_open, 1,
                new LinkClickListener(this, site.optString("url"), 1)), createTopMarginParams(activity, 20));
        if (!site.optString("phone").isEmpty()) {
            box.addView(createButton(activity, localized(activity, "Call", "फोन") + " " + site.optString("phone"), R.drawable.ic_call, 3,
                    new LinkClickListener(this, site.optString("phone"), 0)), createTopMarginParams(activity, 10));
        }
        box.addView(createButton(activity, localized(activity, "Ask about this site", "यो साइटबारे सोध्नुहोस्"), R.drawable.ic_chat, 2,
                new DetailClickListener(this, site, 2)), createTopMarginParams(activity, 10));
        return activity.createPageLayout(localizedName(site), box, false, false);
    }

    /**
     * flow maps step names to objects holding a question q and an options array; root is cleared
     * first, so an unknown step leaves it empty.
     */
    public void showChooserStep(LinearLayout root, JSONObject flow, String step) {
        root.removeAllViews();
        JSONObject current = flow.optJSONObject(step);
        if (current == null) return;
        root.addView(createTextView(activity, current.optString("q"), 17, R.color.head, 700));
        JSONArray options = current.optJSONArray("options");
        // A step without an options array shows only its question.
        for (int k = 0; options != null && k < options.length(); k++) {
            JSONObject option = options.optJSONObject(k);
            if (option == null) continue;
            // Each option button's listener gets the option, this card and the whole flow, the
            // same things showChooserStep takes apart from the step name.
            root.addView(createButton(activity, option.optString("label"), 0, 3,
                    new ResultClickListener(this, option, root, flow, 1)), createTopMarginParams(activity, 10));
        }
    }

    /**
     * Looks up a drawable named "ic_" plus the icon value at run time, so icon "shop" resolves
     * ic_shop; a missing icon value, or a name with no such drawable, gives 0 and then the globe
     * icon.
     */
    public int siteIcon(JSONObject site) {
        String icon = site.optString("icon");
        int res = icon.isEmpty() ? 0 : activity.getResources().getIdentifier("ic_" + icon, "drawable", activity.getPackageName());
        return res != 0 ? res : R.drawable.ic_globe;
    }

    /**
     * Used for sites and categories alike: name_ne only when Nepali is chosen and it is non-empty,
     * otherwise name, which may itself be empty.
     */
    public String localizedName(JSONObject site) {
        String nepali = site.optString("name_ne");
        return isNepali(activity) && !nepali.isEmpty() ? nepali : site.optString("name");
    }

    /**
     * Builds the single-line search and address inputs; the hint is also set as the content
     * description, so accessibility services have a label for the field.
     */
    private EditText field(String hint) {
        EditText field = new EditText(activity);
        field.setHint(hint);
        field.setContentDescription(hint);
        field.setSingleLine(true);
        field.setTextSize(15.5f);
        field.setTypeface(getManropeTypeface(activity, 400));
        field.setTextColor(ContextCompat.getColor(activity, R.color.text));
        field.setHintTextColor(ContextCompat.getColor(activity, R.color.muted));
        field.setPadding(dpToPx(activity, 14), dpToPx(activity, 12), dpToPx(activity, 14), dpToPx(activity, 12));
        return field;
    }
}
