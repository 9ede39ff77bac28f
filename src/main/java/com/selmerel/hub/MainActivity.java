/*
 * Runs the app shell: a page area above a bar of five tab buttons, with one back stack of page
 * views per tab. selectTab seeds an empty stack with the view from tabs.buildRootPage and shows its
 * top, pushPage and popPage grow and shrink the current stack, and showPage swaps the visible view.
 * createPageLayout builds each page's header and scrolling body, and refreshTabViews rebuilds root
 * pages while keeping pushed ones. onCreate builds the tab bar before tabStacks gets its five
 * lists and selectTab runs, because selectTab restyles every button.
 */
package com.selmerel.hub;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static app.ui.widgets.UiBuilder.animateIn;
import static app.ui.widgets.UiBuilder.createHorizontalLayout;
import static app.ui.widgets.UiBuilder.createIcon;
import static app.ui.widgets.UiBuilder.createLeftMarginParams;
import static app.ui.widgets.UiBuilder.createRoundedDrawable;
import static app.ui.widgets.UiBuilder.createTextView;
import static app.ui.widgets.UiBuilder.createTopMarginParams;
import static app.ui.widgets.UiBuilder.createVerticalLayout;
import static app.ui.widgets.UiBuilder.createWrapLayoutParams;
import static app.ui.widgets.UiBuilder.dpToPx;
import static app.ui.widgets.UiBuilder.getFrauncesTypeface;
import static app.ui.widgets.UiBuilder.getManropeTypeface;
import static app.ui.widgets.UiBuilder.isNepali;
import static app.ui.widgets.UiBuilder.makeClickable;
import static app.ui.widgets.UiBuilder.setLightSystemBars;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.splashscreen.SplashScreen;
import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.content.ArticleViewBuilder;
import app.content.CenteredFrameLayout;
import app.content.ContentListener;
import app.content.ContentRepository;
import app.content.HelpClickListener;
import app.content.LinkClickListener2;
import app.content.NavClickListener;
import app.content.PageBackCallback;
import app.pages.TabPages;

import app.ui.widgets.UiBuilder;

import com.feenecosystem.app.R;

import insets.RootInsetsListener;

import scroll.ScrollTask;

import java.util.ArrayList;

/**
 * Registers itself as a ContentListener on the shared ContentRepository in onCreate and removes
 * itself in onDestroy.
 */
public class MainActivity extends AppCompatActivity implements ContentListener {
    public static final int START_TAB = 0;

    /**
     * Points at the process-wide ContentRepository.instance, created in onCreate from the
     * application context when still null.
     */
    public ContentRepository contentRepository;
    public FrameLayout pageContainer;
    /**
     * One stack per tab, indexed like tabButtons; the last element is the visible page and index 0
     * is the tab's root page.
     */
    public final ArrayList<ArrayList<View>> tabStacks = new ArrayList<>();
    public final ArrayList<LinearLayout> tabButtons = new ArrayList<>();
    /**
     * Index of the tab whose stack pushPage and popPage work on; saved under "tab" in
     * onSaveInstanceState.
     */
    public int currentTab;
    public int lastTab;
    public LinearLayout tabBar;
    public TabPages tabs;

    /**
     * Creates the root page the first time a tab is shown, or after resetContactTab cleared it,
     * then shows the top of its stack without animation. Each button is read by position: child 0
     * is the icon-slot frame holding the ImageView and child 1 is the label, so the layout built
     * in onCreate must keep that order or these casts fail.
     */
    public final void selectTab(int index) {
        currentTab = index;
        ArrayList<View> stack = tabStacks.get(index);
        if (stack.isEmpty()) stack.add(tabs.buildRootPage(index));
        showPage(stack.get(stack.size() - 1), false);
        for (int i = 0; i < tabButtons.size(); i++) {
            LinearLayout item = tabButtons.get(i);
            boolean active = i == index;
            FrameLayout iconSlot = (FrameLayout) item.getChildAt(0);
            ImageView icon = (ImageView) iconSlot.getChildAt(0);
            TextView label = (TextView) item.getChildAt(1);
            // The active tab gets a head-colored label at weight 700 and a gold_text icon over a
            // pill background with a 999dp radius; inactive tabs get muted colors, weight 600 and
            // no background.
            int color = ContextCompat.getColor(this, active ? R.color.head : R.color.muted);
            icon.setImageTintList(ColorStateList.valueOf(active ? ContextCompat.getColor(this, R.color.gold_text) : color));
            iconSlot.setBackground(active ? createRoundedDrawable(ContextCompat.getColor(this, R.color.hi), dpToPx(this, 999)) : null);
            label.setTextColor(color);
            label.setTypeface(getManropeTypeface(this, active ? 700 : 600));
        }
    }

    /**
     * Compares the given label, and for "Blog" and "Contact" a fixed alternate string, against the
     * five tab labels. The first match wins, and a label that matches nothing leaves the tab
     * unchanged.
     */
    public final void selectTabByLabel(String label) {
        int target = -1;
        for (int i = 0; i < 5; i++) {
            // The bound of 5 must match the number of tabs built in onCreate.
            String translated = label.equals("Blog") ? "\u092c\u094d\u0932\u0917"
                    : label.equals("Contact") ? "\u0938\u092e\u094d\u092a\u0930\u094d\u0915" : label;
            if (tabs.tabLabel(i).equals(label) || tabs.tabLabel(i).equals(translated)) { target = i; break; }
        }
        if (target < 0) return;
        selectTab(target);
    }

    /**
     * The page may still be attached to another parent; it is detached first because adding a view
     * that already has a parent throws IllegalStateException.
     */
    public final void showPage(View page, boolean animate) {
        pageContainer.removeAllViews();
        if (page.getParent() instanceof ViewGroup) ((ViewGroup) page.getParent()).removeView(page);
        pageContainer.addView(page, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        if (animate) animateIn(page);
    }

    /**
     * Pushes onto the current tab only and animates the page in; popPage later reveals the entry
     * below it.
     */
    public final void pushPage(LinearLayout page) {
        tabStacks.get(currentTab).add(page);
        showPage(page, true);
    }

    /**
     * Returns whether back was consumed. With two or more pages it drops the top one, so [root, A,
     * B] becomes [root, A] showing A. On another tab's root it switches to tab 0, and on tab 0's
     * root it returns false.
     */
    public final boolean popPage() {
        ArrayList<View> stack = tabStacks.get(currentTab);
        if (stack.size() > 1) {
            stack.remove(stack.size() - 1);
            showPage(stack.get(stack.size() - 1), false);
            return true;
        }
        if (currentTab != 0) {
            selectTab(0);
            return true;
        }
        return false;
    }

    /**
     * Builds a full-height page with a header row above the content, which sits in a
     * NestedScrollView inside a CenteredFrameLayout of 720dp. brandHeader chooses between the logo
     * with language, theme and info buttons, and a back button with the title. When scrollable is
     * true, the scroll view is wrapped in a SwipeRefreshLayout whose refresh listener is an ArticleViewBuilder.
     */
    public final LinearLayout createPageLayout(String title, LinearLayout content, boolean brandHeader, boolean scrollable) {
        LinearLayout page = createVerticalLayout(this);
        page.setBackgroundColor(ContextCompat.getColor(this, R.color.bg));

        LinearLayout header = createHorizontalLayout(this);
        header.setMinimumHeight(dpToPx(this, 60));
        // Brand headers get 16dp of left padding, and the back-button header 6dp, since its icon
        // button carries 11dp of inner padding.
        header.setPadding(dpToPx(this, brandHeader ? 16 : 6), dpToPx(this, 6), dpToPx(this, 8), dpToPx(this, 6));
        if (brandHeader) {
            LinearLayout brand = createHorizontalLayout(this);
            ImageView mark = new ImageView(this);
            mark.setImageResource(R.drawable.brand_mark);
            mark.setContentDescription("Acme Works");
            brand.addView(mark, new LinearLayout.LayoutParams(dpToPx(this, 38), dpToPx(this, 38)));
            LinearLayout text = createVerticalLayout(this);
            TextView feen = createTextView(this, "ACME", 19, R.color.head, 700);
            feen.setTypeface(getFrauncesTypeface(this));
            feen.setLetterSpacing(0.04f);
            feen.setLineSpacing(0, 0.90f);
            feen.setIncludeFontPadding(false);
            text.addView(feen);
            TextView ecosystem = createTextView(this, "WORKS", 9.5f, R.color.gold_text, 800);
            ecosystem.setLetterSpacing(0.32f);
            ecosystem.setIncludeFontPadding(false);
            text.addView(ecosystem, createTopMarginParams(this, 3));
            brand.addView(text, createWrapLayoutParams(this, 10));
            header.addView(brand, createLeftMarginParams(this, 0));
            // HelpClickListener codes 9, 10, 11 and 12 tell the four header actions apart; each
            // description is picked by isNepali.
            header.addView(createIconButton(R.drawable.ic_language, isNepali(this) ? "English" : "\u0928\u0947\u092a\u093e\u0932\u0940", new HelpClickListener(this, 9)));
            header.addView(createIconButton(R.drawable.ic_moon, isNepali(this) ? "\u0909\u091c\u094d\u092f\u093e\u0932\u094b \u0935\u093e \u0905\u0901\u0927\u094d\u092f\u093e\u0930\u094b" : "Light or dark", new HelpClickListener(this, 10)));
            header.addView(createIconButton(R.drawable.ic_info, isNepali(this) ? "\u092c\u093e\u0930\u0947\u092e\u093e \u0930 \u0938\u0939\u092f\u094b\u0917" : "About and help", new HelpClickListener(this, 11)));
        } else {
            header.addView(createIconButton(R.drawable.ic_back, isNepali(this) ? "\u092a\u091b\u093e\u0921\u093f" : "Back", new HelpClickListener(this, 12)));
            TextView titleView = createTextView(this, title, 17, R.color.head, 700);
            titleView.setSingleLine(true);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            header.addView(titleView, createLeftMarginParams(this, 4));
        }
        page.addView(header, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));

        NestedScrollView scroll = new NestedScrollView(this);
        scroll.setFillViewport(true);
        scroll.setClipToPadding(false);
        // The fixed id lets refreshTabViews find this scroll view, read its offset and restore it
        // after a rebuild.
        scroll.setId(R.id.page_scroll);
        CenteredFrameLayout frame = new CenteredFrameLayout(this, dpToPx(this, 720));
        // Any padding the caller set on content is overwritten here.
        content.setPadding(dpToPx(this, 16), dpToPx(this, 4), dpToPx(this, 16), dpToPx(this, 36));
        frame.addView(content, new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        scroll.addView(frame, new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));

        if (scrollable) {
            SwipeRefreshLayout refresh = new SwipeRefreshLayout(this);
            refresh.setColorSchemeColors(ContextCompat.getColor(this, R.color.gold), ContextCompat.getColor(this, R.color.primary));
            refresh.setProgressBackgroundColorSchemeColor(ContextCompat.getColor(this, R.color.surface));
            refresh.addView(scroll);
            refresh.setOnRefreshListener(new ArticleViewBuilder(this, refresh));
            // A height of 0 with weight 1 lets the body take all the height the header leaves.
            page.addView(refresh, new LinearLayout.LayoutParams(MATCH_PARENT, 0, 1));
        } else {
            page.addView(scroll, new LinearLayout.LayoutParams(MATCH_PARENT, 0, 1));
        }
        return page;
    }

    /**
     * Returns a 44-size icon with 11dp padding on every side, the description as content
     * description, and a transparent background with a 999dp corner radius.
     */
    public final ImageView createIconButton(int iconRes, String description, View.OnClickListener listener) {
        ImageView icon = createIcon(this, iconRes, ContextCompat.getColor(this, R.color.head), 44);
        int pad = dpToPx(this, 11);
        icon.setPadding(pad, pad, pad, pad);
        icon.setContentDescription(description);
        icon.setBackground(createRoundedDrawable(Color.TRANSPARENT, dpToPx(this, 999)));
        makeClickable(icon, listener);
        return icon;
    }

    /**
     * Rebuilds each root page from tabs.buildRootPage, keeping pushed pages. For the visible tab at
     * its root, the new view is swapped in and the old offset, say 480, is handed to a ScrollTask
     * posted on the new scroll view, so it runs after the current frame. Tabs with deeper stacks
     * only replace index 0, leaving the shown page as is until popped back to. Empty stacks stay
     * empty and are built later by selectTab.
     */
    public final void refreshTabViews() {
        for (int i = 0; i < tabStacks.size(); i++) {
            ArrayList<View> stack = tabStacks.get(i);
            if (stack.size() == 1) {
                View oldPage = stack.get(0);
                View oldScroll = oldPage.findViewById(R.id.page_scroll);
                int scrollY = oldScroll != null ? oldScroll.getScrollY() : 0;
                View newPage = tabs.buildRootPage(i);
                stack.set(0, newPage);
                if (i == currentTab) {
                    pageContainer.removeAllViews();
                    pageContainer.addView(newPage);
                    View newScroll = newPage.findViewById(R.id.page_scroll);
                    if (newScroll != null) newScroll.post(new ScrollTask(newScroll, scrollY, 1));
                }
            } else if (!stack.isEmpty()) {
                stack.set(0, tabs.buildRootPage(i));
            }
        }
    }

    /**
     * Stores the subject in UiBuilder.pendingServiceName, then clears the contact tab's whole
     * stack so selectTab builds a fresh root. If no label matches, only the subject is stored.
     */
    public final void resetContactTab(String subject) {
        UiBuilder.pendingServiceName = subject;
        int contactTab = -1;
        for (int i = 0; i < 5; i++) {
            if (tabs.tabLabel(i).equals("Contact") || tabs.tabLabel(i).equals("\u0938\u092e\u094d\u092a\u0930\u094d\u0915")) { contactTab = i; break; }
        }
        if (contactTab >= 0) {
            tabStacks.get(contactTab).clear();
            selectTab(contactTab);
        }
    }

    /**
     * Shows the host, falling back to the whole url when there is none, as for a mailto: link. It
     * offers open, copy and cancel: LinkClickListener2 mode 1 gets the parsed Uri and mode 0 the
     * raw string.
     */
    public final void showExternalLinkDialog(String url) {
        Uri uri = Uri.parse(url);
        String destination = uri.getHost() != null ? uri.getHost() : url;
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // Every part of the dialog is set before dialog.create() is called and its result shown.
        dialog.setTitle(isNepali(this) ? "एपबाहिर खोल्ने?" : "Open outside the app?");
        String englishMessage = "This opens " + destination + " in your browser.";
        String nepaliMessage = destination + " तपाईंको ब्राउजरमा खुल्छ।";
        dialog.setMessage(isNepali(this) ? nepaliMessage : englishMessage);
        String openLabel = isNepali(this) ? "खोल्नुहोस्" : "Open";
        LinkClickListener2 openListener = new LinkClickListener2(this, uri, 1);
        dialog.setPositiveButton(openLabel, openListener);
        String copyLabel = isNepali(this) ? "लिंक कपी" : "Copy link";
        LinkClickListener2 copyListener = new LinkClickListener2(this, url, 0);
        dialog.setNeutralButton(copyLabel, copyListener);
        dialog.setNegativeButton(isNepali(this) ? "रद्द" : "Cancel", null);
        dialog.create().show();
    }

    /**
     * A missing handler ends in a short toast instead of an uncaught ActivityNotFoundException.
     */
    public final void startIntentSafely(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException _e) {
            Toast.makeText(this, isNepali(this) ? "यो फोनमा त्यसलाई खोल्ने एप छैन।" : "No app on this phone can open that.", Toast.LENGTH_SHORT).show();
        }
    }

    public final void dialPhone(String phone) {
        // Everything except digits and plus signs is stripped, so "+1 (234) 567" dials "+1234567".
        startIntentSafely(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.replaceAll("[^0-9+]", ""))));
    }

    public final void openWhatsApp(String message) {
        // A null message opens the chat link with no query; any other message is URI-encoded into
        // the text parameter.
        String url = "https://wa.me/15555550123" + (message == null ? "" : "?text=" + Uri.encode(message));
        startIntentSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);
        setLightSystemBars(getWindow(), false);
        // The repository is a process-wide singleton built from the application context, so it is
        // not tied to this activity instance.
        if (ContentRepository.instance == null) ContentRepository.instance = new ContentRepository(getApplicationContext());
        contentRepository = ContentRepository.instance;
        tabs = new TabPages(this);
        LinearLayout root = createVerticalLayout(this);
        root.setBackgroundColor(ContextCompat.getColor(this, R.color.bg));
        pageContainer = new FrameLayout(this);
        root.addView(pageContainer, new LinearLayout.LayoutParams(MATCH_PARENT, 0, 1));
        tabBar = createHorizontalLayout(this);
        tabBar.setBackgroundColor(ContextCompat.getColor(this, R.color.surface));
        tabBar.setElevation(dpToPx(this, 8));
        // Each button gets the child order selectTab relies on: first a padded FrameLayout holding
        // the icon, then the label. Weight 1 with width 0 gives all five equal widths.
        for (int i = 0; i < 5; i++) {
            LinearLayout item = createVerticalLayout(this);
            item.setGravity(Gravity.CENTER);
            item.setMinimumHeight(dpToPx(this, 56));
            int iconRes = new int[] { R.drawable.ic_home, R.drawable.ic_apps, R.drawable.ic_article, R.drawable.ic_chat, R.drawable.ic_shield }[i];
            ImageView icon = createIcon(this, iconRes, ContextCompat.getColor(this, R.color.muted), 22);
            FrameLayout iconSlot = new FrameLayout(this);
            iconSlot.setPadding(dpToPx(this, 16), dpToPx(this, 4), dpToPx(this, 16), dpToPx(this, 4));
            iconSlot.addView(icon);
            item.addView(iconSlot, new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
            TextView label = createTextView(this, tabs.tabLabel(i), 11.5f, R.color.muted, 600);
            label.setSingleLine(true);
            label.setEllipsize(TextUtils.TruncateAt.END);
            label.setGravity(Gravity.CENTER);
            item.addView(label, createTopMarginParams(this, 2));
            item.setContentDescription(tabs.tabLabel(i));
            item.setOnClickListener(new NavClickListener(this, i));
            tabBar.addView(item, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1));
            tabButtons.add(item);
        }
        root.addView(tabBar, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        setContentView(root);
        ViewCompat.setOnApplyWindowInsetsListener(root, new RootInsetsListener(this));
        // The stacks are added only after the five buttons exist, because selectTab indexes both
        // lists.
        for (int i = 0; i < 5; i++) tabStacks.add(new ArrayList<View>());
        int restored = savedInstanceState != null ? savedInstanceState.getInt("tab", 0) : 0;
        // A restored index is capped at 4, so a saved 7 selects tab 4.
        selectTab(Math.min(restored, 4));
        getOnBackPressedDispatcher().addCallback(this, new PageBackCallback(this));
        // The contains check keeps a single entry for this activity in the listener list.
        if (!contentRepository.listeners.contains(this)) contentRepository.listeners.add(this);
        contentRepository.refresh(null);
    }

    @Override
    public final void onDestroy() {
        // Dropping the listener stops the repository from calling back into this destroyed
        // activity.
        contentRepository.listeners.remove(this);
        super.onDestroy();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tab", currentTab);
    }
}
