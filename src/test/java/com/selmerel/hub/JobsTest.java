/*
 * Drives the app through each of its user jobs in Robolectric, starting from the activity the base
 * class opens. Each test checks what the pages show, which tab and back stack are current, which
 * intents leave the app, and what is written to preferences and files. Taps, typing and waiting go
 * through inherited helpers such as tap, type, settle and page, which act on the activity field,
 * so tests that restart or recreate the app read that field again. Several tests call api("stop")
 * and then check the offline behaviour. enquiries() reads the file where the server appends each
 * accepted contact form.
 */
package com.selmerel.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.content.LinkSpan;
import app.ui.widgets.UiBuilder;

import com.feenecosystem.app.R;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** One test for each job of the app, run from its start. */
public class JobsTest extends AppTestBase {
    @Test
    public void startAppliesTheSavedThemeAndOpensHomeWithFiveTabs() {
        // Theme value 2 is stored before App.onCreate runs again and must come out as
        // MODE_NIGHT_YES. The night mode is process-wide static state, so the finally block puts
        // it back to follow-system; otherwise every later test would start dark.
        RuntimeEnvironment.getApplication().getSharedPreferences("feen_hub", 0).edit().putInt("theme", 2).commit();
        try {
            ((App) RuntimeEnvironment.getApplication()).onCreate();
            assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        } finally {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
        assertEquals(0, activity.currentTab);
        // The order of the tab bar fixes the indexes used in every test: 0 Home, 1 Sites, 2 Blog,
        // 3 Contact, 4 Verify.
        assertEquals(List.of("Home", "Sites", "Blog", "Contact", "Verify"), texts(activity.tabBar));
        String[] expected = {"Which site do you need?", "All Larkspur sites", "How to spot a fake Larkspur site", "Send a message", "Is this site really ours?"};
        // Counting down from 4 makes every click a change of tab. The start is on tab 0, and a tap
        // on the tab already shown pops or scrolls instead, as the next test shows. The loop ends
        // back on Home.
        for (int i = 4; i >= 0; i--) {
            activity.tabButtons.get(i).performClick();
            assertEquals(i, activity.currentTab);
            assertTrue(expected[i], texts(activity.pageContainer).contains(expected[i]));
        }
        // Below SDK 30 the start's system bar call changes the light bar flags and no layout flag.
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static final field, so it is swapped by reflection to take the pre-30
        // branch and restored in finally; if it leaked, later tests would run down the old path
        // too.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            View decor = activity.getWindow().getDecorView();
            UiBuilder.setLightSystemBars(activity.getWindow(), true);
            // Inside the 0x2710 mask only the bits of 0x2010 may be set. After light bars are
            // turned off, none may remain, so the call clears what it set.
            assertEquals(0x2010, decor.getSystemUiVisibility() & 0x2710);
            UiBuilder.setLightSystemBars(activity.getWindow(), false);
            assertEquals(0, decor.getSystemUiVisibility() & 0x2710);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void tappingTheCurrentTabPopsToItsRootThenScrollsItToTheTop() throws Exception {
        // Opening a site from Sites pushes a page, so the tab's stack grows from its root to 2
        // entries.
        activity.tabButtons.get(1).performClick();
        tap("Larkspur Learn");
        assertEquals(2, activity.tabStacks.get(1).size());
        // A tap on the tab already shown pops its stack back to the root page.
        activity.tabButtons.get(1).performClick();
        settle();
        assertEquals(1, activity.tabStacks.get(1).size());
        assertTrue(page().contains("All Larkspur sites"));
        NestedScrollView scroll = activity.pageContainer.findViewById(R.id.page_scroll);
        scroll.scrollTo(0, 200);
        assertEquals(200, scroll.getScrollY());
        // With the stack already at its root, the same tap scrolls back to the top instead of
        // popping. The offset is read only after 20 frames have run.
        activity.tabButtons.get(1).performClick();
        frames(20);
        assertEquals(0, scroll.getScrollY());
    }

    @Test
    public void backPopsAPageThenGoesHomeThenLeaves() throws Exception {
        // The on-screen Back button pops the site page, leaving only Home's root.
        tap("Larkspur Care");
        assertTrue(page().contains("care.larkspur.example"));
        tapDescribed("Back");
        assertEquals(1, activity.tabStacks.get(0).size());
        activity.tabButtons.get(2).performClick();
        tap("Choosing your first course");
        // System back on a pushed page pops it and shows the Blog root again.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(page().contains("Guides and news from Larkspur."));
        // Back on the root of a tab other than Home switches to Home without finishing. Only back
        // on Home's root finishes the activity.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(0, activity.currentTab);
        assertFalse(activity.isFinishing());
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeChooserShortcutsFeaturedPostsAndRows() throws Exception {
        // The chooser asks two questions and then shows a best match; "Start again" returns to its
        // first question.
        tap("Learn something new");
        tap("With a tutor");
        assertTrue(page().contains("YOUR BEST MATCH\nLarkspur Tutors\ntutors.larkspur.example\nLarkspur Tutors matches you"));
        tap("Open the listing");
        assertTrue(page().contains("Book a one-to-one session"));
        tapDescribed("Back");
        tap("Start again");
        assertTrue(page().contains("What do you want to do?"));

        // A category shortcut jumps to tab 1 with that category filtered, so Home is selected
        // again before its next row is tapped.
        tap("Shopping");
        assertEquals(1, activity.currentTab);
        assertTrue(page().contains("Larkspur Shop") && page().contains("Larkspur Books") && !page().contains("Larkspur Learn"));
        activity.tabButtons.get(0).performClick();
        tap("Larkspur Shop");
        assertTrue(page().contains("shop.larkspur.example"));
        tapDescribed("Back");
        tap("How to spot a fake Larkspur site");
        assertTrue(page().contains("4 min read"));
        tapDescribed("Back");
        // "All sites" also jumps to tab 1, so Home is reselected before its call row is used.
        tap("All sites");
        assertEquals(1, activity.currentTab);
        activity.tabButtons.get(0).performClick();
        tap("Call 9800000000");
        // nextIntent() gives the intent the tap started; a call row must start one whose data uses
        // the tel: scheme with that number.
        assertEquals("tel:9800000000", nextIntent().getDataString());
        tap("About Larkspur Hub");
        assertTrue(page().contains("REGISTERED COMPANY\nLarkspur Learning Co."));
    }

    @Test
    public void sitesSearchAndCategoryChipsFilterTheList() throws Exception {
        activity.tabButtons.get(1).performClick();
        // Search narrows the list as the text changes, and a query that matches nothing shows the
        // empty message.
        type("Search sites", "tut");
        assertTrue(page().contains("Larkspur Tutors") && !page().contains("Larkspur Learn"));
        type("Search sites", "zzz");
        assertTrue(page().contains("No site matches that."));
        // The query is cleared first so the chip filter is checked on its own. The chosen chip's
        // key is kept in tabs.selectedCategory.
        type("Search sites", "");
        tap("Services");
        assertEquals("services", activity.tabs.selectedCategory);
        assertTrue(page().contains("Larkspur Care") && page().contains("Larkspur Trips") && !page().contains("Larkspur Shop"));
        // "All" drops the category filter before a row is opened.
        tap("All");
        tap("Larkspur Books");
        assertTrue(page().contains("Used and new books"));
    }

    @Test
    public void sitePageVisitsCallsAndAsksAboutTheSite() throws Exception {
        activity.tabButtons.get(1).performClick();
        tap("Larkspur Learn");
        // Visit website asks first, and each of the dialog's three buttons is tried: positive
        // opens the address with ACTION_VIEW, neutral copies it to the clipboard, and negative
        // starts nothing.
        tap("Visit website");
        AlertDialog dialog = (AlertDialog) dialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("This opens learn.larkspur.example in your browser."));
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        settle();
        Intent open = nextIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://learn.larkspur.example", open.getDataString());
        tap("Visit website");
        ((AlertDialog) dialog()).getButton(Dialog.BUTTON_NEUTRAL).performClick();
        settle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://learn.larkspur.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        tap("Visit website");
        ((AlertDialog) dialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertNull(nextIntent());
        tap("Call 9800000001");
        assertEquals("tel:9800000001", nextIntent().getDataString());
        // Asking about a site opens the Contact tab with that site's chip already chosen.
        tap("Ask about this site");
        assertEquals(3, activity.currentTab);
        // The chosen chip is drawn selected: its text turns the dark selected colour.
        assertEquals(0xFF3B2A08, ((TextView) find(activity.pageContainer, "Larkspur Learn")).getCurrentTextColor());
        // The first click returns to Sites, whose stack still holds the site page; the second
        // click pops it to the root.
        activity.tabButtons.get(1).performClick();
        activity.tabButtons.get(1).performClick();
        tap("Larkspur Shop");
        // The Shop page must show no call row at all.
        assertFalse(page().contains("Call"));
    }

    @Test
    public void blogCardOpensItsArticle() throws Exception {
        activity.tabButtons.get(2).performClick();
        tap("Choosing your first course");
        // The first text on an article page is the header title, before the post's own lines.
        assertEquals("Article", texts(activity.pageContainer).get(0));
        assertTrue(page().contains("GUIDE · 2024-04-22\nChoosing your first course\n2 min read"));
    }

    @Test
    public void articleRendersEveryBlockLoadsItsImageAndShares() throws Exception {
        activity.tabButtons.get(2).performClick();
        tap("How to spot a fake Larkspur site");
        // Each string stands for one block of the article. The first argument is the content
        // description of the image that must have loaded.
        assertArticleShows("An address bar", "Check the address", "Warning signs", "1.", "2.", "•", "If in doubt, call us", "OFFICIAL", "The address is the part to check.");
        tap("Share this article");
        Intent share = nextIntent();
        // Share wraps a plain-text intent in a chooser. The text is the title, a newline, then the
        // article's address.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("How to spot a fake Larkspur site\nhttps://larkspur.example/blog/spot-a-fake-site",
                ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        tap("Send a message");
        assertEquals(3, activity.currentTab);
    }

    @Test
    public void articleWithoutACopyIsFetchedSavedAndOfflineShowsTheEmptyState() throws Exception {
        activity.tabButtons.get(2).performClick();
        tap("Tips for your first tutor session");
        // On the first opening no copy is on the device, so the article and its image are fetched.
        assertArticleShows("A desk with a notebook", "Before the session", "1.", "2.", "What to bring", "•", "Ask as many questions", "PRICE", "A notebook and your questions are all you need.");
        tapDescribed("Back");
        // With the API stopped, reopening still works from the copy saved on the first visit.
        api("stop");
        tap("Tips for your first tutor session");
        assertTrue(page().contains("Before the session"));
        tapDescribed("Back");
        // Deleting that saved file leaves neither network nor copy, so the empty state shows.
        new File(activity.getFilesDir(), "content/post-tutor-tips.json").delete();
        tap("Tips for your first tutor session");
        assertTrue(page().contains("This article needs the internet the first time."));
    }

    @Test
    public void linksInTextOpenInAppRoutes() throws Exception {
        activity.tabButtons.get(2).performClick();
        tap("How to spot a fake Larkspur site");
        TextView paragraph = (TextView) find(activity.pageContainer, "Every official site ends in larkspur.example. You can also check a link in this app.");
        // The paragraph's links are LinkSpans. Clicking the one whose url is the verify route
        // moves to tab 4 inside the app.
        LinkSpan[] links = ((Spanned) paragraph.getText()).getSpans(0, paragraph.length(), LinkSpan.class);
        assertEquals("https://site.example/verify", links[0].url);
        links[0].onClick(paragraph);
        assertEquals(4, activity.currentTab);
    }

    @Test
    public void contactRowsFaqAndTheFormThatIsSentAndThanked() throws Exception {
        activity.tabButtons.get(3).performClick();
        // Each contact row starts an intent with its own scheme: tel:, an https chat link with a
        // prefilled message, and mailto:.
        tap("Call 9800000000");
        assertEquals("tel:9800000000", nextIntent().getDataString());
        tap("WhatsApp");
        assertEquals("https://wa.me/15555550123?text=Hello%20Northwind%2C%20I%20have%20a%20question.", nextIntent().getDataString());
        tap("Email");
        assertEquals("mailto:hello@larkspur.example", nextIntent().getDataString());
        // A FAQ question toggles: the first tap shows its answer and the second hides it.
        tap("How fast do you reply to messages?");
        assertTrue(page().contains("Usually within one working day."));
        tap("How fast do you reply to messages?");
        assertFalse(page().contains("Usually within one working day."));

        type("Your name", "Asha Rai");
        // This value has eight allowed characters but only six digits. The server stub's check
        // also refuses it, because that check needs at least seven digits. Sending is refused and
        // the name stays in its field.
        type("Phone or WhatsApp", "98-12-34");
        // The name is saved as a draft as soon as it is typed, before any send.
        assertEquals("Asha Rai", activity.getSharedPreferences("feen_hub", 0).getString("draft_name", null));
        tap("Send message");
        assertTrue(page().contains("Please give a valid phone number."));
        assertTrue(page().contains("Asha Rai"));
        type("Phone or WhatsApp", "9812345678");
        type("Message", "When do classes start?");
        // Choosing a site chip makes the sent message start with "About: " and the site name on
        // its own line, as the last kept line shows.
        tap("Larkspur Care");
        // enquiries() counts lines in the server's state file, so one send must add exactly one
        // line.
        int before = enquiries().size();
        tap("Send message");
        assertTrue(page().contains("Message sent. Thank you!"));
        List<String> kept = enquiries();
        assertEquals(before + 1, kept.size());
        assertTrue(kept.get(kept.size() - 1).contains("\"message\":\"About: Larkspur Care\\nWhen do classes start?\""));
        // Starting another message clears the form, so the typed name is gone.
        tap("Send another message");
        assertTrue(page().contains("Your name *"));
        assertFalse(page().contains("Asha Rai"));
    }

    @Test
    public void contactFormOfflineKeepsTheDrafts() throws Exception {
        activity.tabButtons.get(3).performClick();
        type("Your name", "Asha Rai");
        type("Phone or WhatsApp", "9812345678");
        // With the server stopped the send fails, the drafts stay in the fields, and the button
        // (the label's parent) is enabled again for a retry.
        api("stop");
        tap("Send message");
        assertTrue(page().contains("No internet right now. Your message is saved here."));
        assertTrue(page().contains("Asha Rai"));
        assertTrue(((View) find(activity.pageContainer, "Send message").getParent()).isEnabled());
    }

    @Test
    public void verifyChecksAnAddressAgainstTheSites() throws Exception {
        activity.tabButtons.get(4).performClick();
        assertTrue(page().contains("Check the address\nOfficial sites end in larkspur.example."));
        // An address with a scheme, a www prefix and a path still matches the site it belongs to.
        // One that only begins with a site's host but ends in another domain does not match.
        type("larkspur.example", "https://www.care.larkspur.example/pay");
        assertTrue(page().contains("OFFICIAL LARKSPUR SITE\nLarkspur Care"));
        type("larkspur.example", "care.larkspur.example.evil.example");
        assertTrue(page().contains("Not one of our sites."));
        type("larkspur.example", "learn.larkspur.example");
        // A matched site links to its own site page.
        tap("Larkspur Learn");
        assertTrue(page().contains("Short online courses"));
        tapDescribed("Back");
        tap("Report a fake site");
        assertEquals("tel:9800000000", nextIntent().getDataString());
    }

    @Test
    public void headerLanguageAndAppearanceRestartTheApp() throws Exception {
        // Choosing Nepali saves "ne" and restarts the app, so activity is read again from the
        // controller and the tab labels are now Nepali.
        tapDescribed("नेपाली");
        assertEquals("ne", activity.getSharedPreferences("feen_hub", 0).getString("lang", null));
        activity = controller.get();
        settle();
        assertEquals(List.of("गृह", "साइटहरू", "ब्लग", "सम्पर्क", "जाँच"), texts(activity.tabBar));
        // selectTabByLabel still takes the English label while the bar shows Nepali; Contact is
        // index 3.
        activity.selectTabByLabel("Contact");
        assertEquals(3, activity.currentTab);
        tapDescribed("उज्यालो वा अँध्यारो");
        ((AlertDialog) dialog()).getListView().performItemClick(null, 2, 2);
        settle();
        try {
            assertEquals(2, activity.getSharedPreferences("feen_hub", 0).getInt("theme", 0));
            assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        } finally {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }

    @Test
    public void headerAboutHelpAndPrivacyPages() throws Exception {
        // The pages are pushed onto Home's stack: root, About, Help. Back drops Help, then Privacy
        // is pushed, and two Backs leave only the root, size 1.
        tapDescribed("About and help");
        assertTrue(page().contains("Registration no.\nLC-000123"));
        tap("Help and report a problem");
        tap("Report on WhatsApp");
        assertTrue(nextIntent().getDataString().startsWith("https://wa.me/15555550123?text=Problem%20in%20the%20Northwind%20app"));
        tapDescribed("Back");
        tap("Privacy");
        tap("Read the full privacy policy");
        // External links ask first, like Visit website; the dialog is dismissed without opening
        // anything.
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("This opens appsite.example in your browser."));
        dialog().dismiss();
        tapDescribed("Back");
        tapDescribed("Back");
        assertEquals(1, activity.tabStacks.get(0).size());
    }

    @Test
    public void pullToRefreshShowsAChangedPayloadKeepsTheOffsetAndSavesIt() throws Exception {
        // serveChanged() gives the folder the server reads from. The server reads files on each
        // request, so renaming a site here changes the next fetch.
        Path eco = serveChanged().resolve("eco.json");
        Files.writeString(eco, Files.readString(eco).replace("\"Larkspur Shop\"", "\"Larkspur Market\""));
        activity.tabButtons.get(1).performClick();
        settle();
        NestedScrollView scroll = activity.pageContainer.findViewById(R.id.page_scroll);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) scroll.getParent();
        // The scroll is moved while the refresh is still running. The finished refresh must show
        // the new name and keep the 120 offset; the scroll view is looked up again so the check
        // reads the view now on screen.
        pull(refresh);
        assertTrue(refresh.isRefreshing());
        scroll.scrollTo(0, 120);
        settle();
        assertFalse(refresh.isRefreshing());
        assertTrue(page().contains("Larkspur Market"));
        assertEquals(120, ((View) activity.pageContainer.findViewById(R.id.page_scroll)).getScrollY());
        // The new payload is saved to content/data.json. After a restart with the server stopped,
        // that saved copy is what Sites shows.
        assertTrue(Files.readString(activity.getFilesDir().toPath().resolve("content/data.json")).contains("Larkspur Market"));
        api("stop");
        restartApp();
        activity.tabButtons.get(1).performClick();
        assertTrue(page().contains("Larkspur Market"));
    }

    @Test
    public void offlineFirstUsesBundledContentAndKeepsTheTabAcrossARecreate() throws Exception {
        // Starting with the server stopped leaves the repository not loaded, yet the Blog tab
        // still lists a post.
        api("stop");
        restartApp();
        assertFalse(activity.contentRepository.loaded);
        activity.tabButtons.get(2).performClick();
        assertTrue(page().contains("Choosing your first course"));
        // recreate() builds a new activity instance, which must come back on the same tab, 2.
        controller.recreate();
        activity = controller.get();
        assertEquals(2, activity.currentTab);
    }

    /** Checks that the open article shows every part and has loaded the image described. */
    void assertArticleShows(String imageDescription, String... parts) {
        // Each part's own text is its failure message, so a miss names the block that is absent.
        String article = page();
        for (String part : parts) assertTrue(part, article.contains(part));
        ArrayList<View> images = new ArrayList<>();
        activity.pageContainer.findViewsWithText(images, imageDescription, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // The image is found by content description. No match makes get(0) throw and fail the
        // test, and a null drawable means the image never loaded.
        assertNotNull(((ImageView) images.get(0)).getDrawable());
    }

    /** Pulls to refresh: the spinner shows and the layout's refresh listener runs, as at the end of a drag. */
    static void pull(SwipeRefreshLayout refresh) throws Exception {
        // setRefreshing(true) only shows the spinner and does not call the listener. The private
        // mListener field is therefore read by reflection and called, as a finished drag would do.
        // If the library names the field otherwise, getDeclaredField throws.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    static List<String> enquiries() throws IOException {
        // The path is relative to the working directory and points to the file where the stub
        // server appends one JSON line per accepted form. With no file yet the list is empty, so a
        // first count is 0.
        Path kept = Path.of("target/stubs/state/enquiries.jsonl");
        return Files.exists(kept) ? Files.readAllLines(kept) : List.of();
    }
}
