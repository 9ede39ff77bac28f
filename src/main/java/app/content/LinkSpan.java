/*
 * Turns a clicked link in styled text into one in-app action. tel and mailto links go to the
 * dialer and the mail app through the activity. Links on the site.example host are routed by their
 * first path segment to a tab or a pushed page. wa.me and whatsapp.com hosts open with
 * ACTION_VIEW, and every other link goes to the activity's external-link dialog. Each branch ends
 * in a return, so exactly one action runs per click.
 */
package app.content;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.selmerel.hub.MainActivity;
import com.feenecosystem.app.R;

import org.json.JSONObject;

import app.pages.TabPages;
import app.ui.widgets.UiBuilder;
import androidx.core.content.ContextCompat;

/** Routes in-app links to tabs and pages; phone, mail and WhatsApp links go to other apps. */
public final class LinkSpan extends ClickableSpan {
    public final MainActivity activity;
    public final String url;

    public LinkSpan(MainActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void onClick(View view) {
        // A null or empty url makes the click do nothing at all.
        if (url != null && !url.isEmpty()) {
            Uri uri = Uri.parse(url);
            // A relative link has no scheme, and the empty string keeps the equals checks from
            // throwing, so it falls through to the host checks.
            String scheme = uri.getScheme() == null ? "" : uri.getScheme();

            if (scheme.equals("tel")) {
                activity.dialPhone(uri.getSchemeSpecificPart());
                return;
            }
            
            if (scheme.equals("mailto")) {
                String email = uri.getSchemeSpecificPart();
                activity.startIntentSafely(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
                return;
            }

            String host = uri.getHost() == null ? "" : uri.getHost().replace("www.", "");

            // Only wa.me, or a host ending in whatsapp.com, skips this block and reaches the
            // ACTION_VIEW intent at the bottom.
            if (!host.equals("wa.me") && !host.endsWith("whatsapp.com")) {
                if (host.equals("site.example")) {
                    TabPages tabs = activity.tabs;
                    MainActivity mainActivity = tabs.activity;
                    String path = uri.getPath() == null ? "/" : uri.getPath();
                    // Trims leading and trailing slashes before splitting, so "/sites/abc/" gives
                    // ["sites", "abc"], while "/" trims to "" and split returns [""].
                    String[] segments = path.replaceAll("^/+|/+$", "").split("/");

                    // The root path, an empty path or a first segment "ne" all select tab 0.
                    if (path.equals("/") || path.isEmpty() || segments[0].equals("ne")) {
                        mainActivity.selectTab(0);
                        return;
                    }

                    // A slug not found in the "sites" array falls through to the later checks
                    // instead of stopping here.
                    if (segments[0].equals("sites") && segments.length > 1) {
                        JSONObject site = ContentRepository.findBySlug(mainActivity.contentRepository.getArray("sites"), segments[1]);
                        if (site != null) {
                            mainActivity.selectTab(1);
                            mainActivity.pushPage(tabs.buildSitePage(site));
                            return;
                        }
                    }
                    
                    if (segments[0].equals("category") && segments.length > 1) {
                        tabs.selectedCategory = segments[1];
                        mainActivity.selectTab(1);
                        mainActivity.refreshTabViews();
                        return;
                    }

                    if (segments[0].equals("verify")) {
                        mainActivity.selectTab(4);
                        return;
                    }

                    if (segments[0].equals("about")) {
                        mainActivity.pushPage(UiBuilder.buildAboutPage(mainActivity));
                        return;
                    }

                    if (segments[0].equals("privacy")) {
                        mainActivity.pushPage(UiBuilder.buildPrivacyPage(mainActivity));
                        return;
                    }
                }

                // Paths the routes above did not handle are tried again against blog and contact
                // routes; e.g. "/blog/my-post/" gives "my-post/" after substring(6) and "my-post"
                // once slashes are removed.
                if (host.equals("site.example")) {
                    String path = uri.getPath() == null ? "" : uri.getPath();
                    // The length check rules out a bare "/blog/" with nothing after it.
                    if (path.startsWith("/blog/") && path.length() > 6) {
                        activity.pushPage(UiBuilder.buildArticleView(activity, path.substring(6).replace("/", "")));
                        return;
                    }
                    if (path.equals("/blog")) {
                        activity.selectTabByLabel("Blog");
                        return;
                    }
                    // startsWith also matches longer paths such as "/contact/form".
                    if (path.startsWith("/contact")) {
                        activity.selectTabByLabel("Contact");
                        return;
                    }
                }
                // Any link no branch matched, including site.example paths no route knows, ends in
                // the dialog.
                activity.showExternalLinkDialog(url);
                return;
            }
            activity.startIntentSafely(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    @Override
    public final void updateDrawState(TextPaint paint) {
        // Bold text in the primary theme colour, with no underline, is what sets links apart from
        // body text.
        paint.setColor(ContextCompat.getColor(activity, R.color.primary));
        paint.setUnderlineText(false);
        paint.setFakeBoldText(true);
    }
}
