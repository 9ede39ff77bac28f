/*
 * Checks the rules behind content loading, article rendering, the contact form, link routing,
 * image loading, night mode and tab restore. Each test drives the shared activity from
 * AppTestBase, then reads back views, saved files, preferences or the server's enquiry log. Tests
 * that start work which finishes later call settle() before asserting, so that results reach the
 * views first. The form tests read the log through JobsTest.enquiries(), so they pass only if the
 * API server received the post.
 */
package com.selmerel.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDelegate;

import app.content.ArticleViewBuilder;
import app.content.BitmapDownloader;
import app.content.BlocksResponseHandler;
import app.content.ContentRepository;
import app.content.ContentResponseHandler;
import app.content.ImageLoadTask;
import app.content.LinkSpan;
import app.tasks.RequestTask;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** The rules, branches and error paths the jobs rest on. */
public class RulesTest extends AppTestBase {
    @Test
    public void repositoryPrefersANonEmptySavedFileAndParsesDefensively() throws Exception {
        File saved = new File(activity.getFilesDir(), "content/data.json");
        saved.getParentFile().mkdirs();
        // A saved data.json with one site must win over the other source. The unparsable
        // posts.json beside it must not win: posts still come back with three entries.
        Files.writeString(saved.toPath(), "{\"ok\":true,\"sites\":[{\"slug\":\"x\"}]}");
        Files.writeString(new File(saved.getParentFile(), "posts.json").toPath(), "not json");
        ContentRepository repository = new ContentRepository(activity);
        assertEquals(1, repository.getArray("sites").length());
        assertEquals(3, repository.posts.length());
        // An empty saved object no longer counts, so a fresh repository falls back to six sites.
        Files.writeString(saved.toPath(), "{}");
        assertEquals(6, new ContentRepository(activity).getArray("sites").length());
        // parseJson yields an empty object for null, blank or non-object text, and the getters
        // yield empty results for absent keys, so callers need no null checks.
        assertEquals(0, ContentRepository.parseJson(null).length());
        assertEquals(0, ContentRepository.parseJson("").length());
        assertEquals(0, ContentRepository.parseJson("[1]").length());
        assertEquals(0, repository.getArray("missing").length());
        assertEquals(0, repository.getObject("missing").length());
        // findBySlug steps over array entries that are not objects, such as the 1 here, and gives
        // null when no slug matches.
        assertNull(ContentRepository.findBySlug(new org.json.JSONArray("[1, {\"slug\":\"a\"}]"), "b"));
        assertEquals("a", ContentRepository.findBySlug(new org.json.JSONArray("[1, {\"slug\":\"a\"}]"), "a").optString("slug"));
    }

    @Test
    public void contentResponsesNeedOkAndAChangeAndAlwaysCountDown() throws Exception {
        ContentRepository repository = activity.contentRepository;
        // One counter is shared by the four handlers below. Each response must count it down,
        // failed or not, and the check that it ends at 0 proves this.
        int[] pending = {4};
        RequestTask latch = new RequestTask(pending, 5, null);
        View root = activity.tabStacks.get(0).get(0);
        String same = repository.data.toString();
        // Data equal to what is already held must not rebuild the home page, so the same root view
        // stays.
        new ContentResponseHandler(repository, latch, 0).onResponse(same, 200);
        assertSame(root, activity.tabStacks.get(0).get(0));
        // A body without ok true is dropped, even with status 200.
        new ContentResponseHandler(repository, latch, 0).onResponse("{\"sites\":[]}", 200);
        assertEquals(same, repository.data.toString());
        // A failed request, with an empty body and status 0, leaves the repository marked not
        // loaded.
        new ContentResponseHandler(repository, latch, 0).onResponse("", 0);
        assertFalse(repository.loaded);
        // A body with ok true and status 500 marks the repository loaded, yet the held data does
        // not change.
        new ContentResponseHandler(repository, latch, 0).onResponse("{\"ok\":true,\"sites\":[]}", 500);
        assertTrue(repository.loaded);
        assertEquals(same, repository.data.toString());
        assertEquals(0, pending[0]);

        // Index 1 handles the posts payload. It replaces the posts, writes content/posts.json and,
        // once settled, shows the new title on the home tab.
        new ContentResponseHandler(repository, new RequestTask(new int[]{1}, 5, null), 1).onResponse("{\"posts\":[{\"slug\":\"new\",\"title\":\"A new post\"}]}", 200);
        settle();
        assertEquals(1, repository.posts.length());
        assertTrue(Files.readString(new File(activity.getFilesDir(), "content/posts.json").toPath()).contains("A new post"));
        assertTrue(String.join("\n", texts(activity.tabStacks.get(0).get(0))).contains("A new post"));
    }

    @Test
    public void articleResponsesRenderOnlyNewBlocksAndFallBackToTheEmptyState() throws Exception {
        LinearLayout box = new LinearLayout(activity);
        activity.showPage(box, false);
        ArticleViewBuilder builder = new ArticleViewBuilder(box, activity);
        JSONObject shown = new JSONObject("{\"title\":\"Old\",\"blocks\":[]}");
        ContentRepository repository = activity.contentRepository;
        // A payload equal to the shown article is still saved to content/post-a.json, but it adds
        // no views.
        new BlocksResponseHandler(repository, "post-a.json", shown, builder).onResponse(shown.toString(), 200);
        settle();
        assertEquals(0, box.getChildCount());
        assertTrue(new File(activity.getFilesDir(), "content/post-a.json").exists());
        // A changed title is rendered into the box.
        new BlocksResponseHandler(repository, "post-a.json", shown, builder).onResponse("{\"title\":\"New\",\"blocks\":[]}", 200);
        assertTrue(texts(box).contains("New"));
        // A failed response leaves the rendered article in place.
        new BlocksResponseHandler(repository, "post-a.json", shown, builder).onResponse("", 0);
        assertTrue(texts(box).contains("New"));
        // When nothing was shown before (an empty object), a failed 404 reply renders the offline
        // empty state instead.
        new BlocksResponseHandler(repository, "post-b.json", new JSONObject(), builder).onResponse("{\"ok\":false}", 404);
        assertTrue(String.join("", texts(box)).startsWith("This article needs the internet"));
    }

    @Test
    public void contactFormChecksEachFieldAndPrefixesTheTopic() throws Exception {
        activity.tabButtons.get(3).performClick();
        // The name is trimmed first, so " A " counts as one character and is refused.
        type("Your name", " A ");
        tap("Send message");
        assertTrue(page().contains("Please write your name."));
        type("Your name", "Asha");
        // Five digits are too few for the phone rule.
        type("Phone or WhatsApp", "98123");
        tap("Send message");
        assertTrue(page().contains("Please enter a valid phone number."));
        type("Phone or WhatsApp", "+977 9812-345678");
        type("Email", "asha@");
        tap("Send message");
        assertTrue(page().contains("Please check the email address."));
        type("Email", "asha@mail.example");
        // Tapping the same topic chip twice clears it. The topic is then saved as an empty
        // draft_service rather than removed.
        tap("Larkspur Shop");
        tap("Larkspur Shop");
        assertEquals("", activity.getSharedPreferences("feen_hub", 0).getString("draft_service", null));
        tap("Send message");
        assertTrue(page().contains("Message sent. Thank you!"));
        // The last line of the enquiry log holds the sent form. With no topic and no message, the
        // message field is empty.
        List<String> kept = JobsTest.enquiries();
        assertTrue(kept.get(kept.size() - 1).contains("\"message\":\"\""));

        // A topic that no chip lists is sent under its own key, and an empty message leaves no newline.
        activity.resetContactTab("old-site");
        type("Your name", "Asha");
        type("Phone or WhatsApp", "9812345678");
        tap("Send message");
        kept = JobsTest.enquiries();
        assertTrue(kept.get(kept.size() - 1).contains("\"message\":\"About: old-site\""));
    }

    @Test
    public void theStandInsRefusalIsShown() throws Exception {
        activity.tabButtons.get(3).performClick();
        type("Your name", "Asha");
        // These digits and dashes pass the app's own check but hold only six digits, under the
        // seven that the server's digit count requires. The page must therefore show the server's
        // reply and keep the typed name.
        type("Phone or WhatsApp", "98-12-34-");
        tap("Send message");
        // This wording differs from the app's own phone message ("enter" rather than "give"),
        // which shows that the text came from the server.
        assertTrue(page().contains("Please give a valid phone number."));
        assertTrue(page().contains("Asha"));
    }

    @Test
    public void linkSpanRoutesEachKindOfLink() throws Exception {
        // Each route is paired by index with the tab it must open. Site and category pages go to
        // tab 1, verify to tab 4, /ne to tab 0, the blog to tab 2 and the contact form to tab 3.
        String[] routes = {"https://site.example/sites/care", "https://site.example/category/learning", "https://site.example/verify",
                "https://site.example/ne", "https://site.example/blog", "https://site.example/contact/form"};
        int[] tabs = {1, 1, 4, 0, 2, 3};
        for (int i = 0; i < routes.length; i++) {
            new LinkSpan(activity, routes[i]).onClick(null);
            settle();
            assertEquals(routes[i], tabs[i], activity.currentTab);
        }
        // The slug from the category link stays as the selected category on tab 1.
        activity.selectTab(1);
        assertEquals("learning", activity.tabs.selectedCategory);
        assertTrue(page().contains("Larkspur Care\ncare.larkspur.example"));
        // A www host is routed like the bare host.
        new LinkSpan(activity, "https://www.site.example/about").onClick(null);
        assertTrue(page().contains("REGISTERED COMPANY"));
        new LinkSpan(activity, "https://site.example/privacy").onClick(null);
        assertTrue(page().contains("Privacy in this app"));
        new LinkSpan(activity, "https://site.example/blog/pick-a-course/").onClick(null);
        settle();
        assertTrue(page().contains("Choosing your first course"));
        // Spaces and brackets are stripped from a tel link before its intent is sent.
        new LinkSpan(activity, "tel:+1 (234) 567").onClick(null);
        assertEquals("tel:+1234567", nextIntent().getDataString());
        new LinkSpan(activity, "mailto:a@b.example").onClick(null);
        assertEquals(Intent.ACTION_SENDTO, nextIntent().getAction());
        new LinkSpan(activity, "https://api.whatsapp.com/send").onClick(null);
        assertEquals("https://api.whatsapp.com/send", nextIntent().getDataString());
        // A site path with no known page asks in a dialog before opening the browser, as a foreign
        // host does.
        new LinkSpan(activity, "https://site.example/sites/nowhere").onClick(null);
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("This opens site.example in your browser."));
        dialog().dismiss();
        new LinkSpan(activity, "https://example.org/x").onClick(null);
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("This opens example.org in your browser."));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imagesAreSampledDownAndOnlyHttpsAndSmallOnesLoad() throws Exception {
        Path images = serveChanged().resolve("images");
        java.awt.image.BufferedImage wide = new java.awt.image.BufferedImage(2400, 20, java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(wide, "png", images.resolve("wide.png").toFile());
        // This file is one byte over 8 MiB, so its download must be refused for size.
        Files.write(images.resolve("huge.png"), new byte[8 * 1024 * 1024 + 1]);
        ImageView view = new ImageView(activity);
        String url = "https://larkspur.example/images/wide.png";
        view.setTag(com.feenecosystem.app.R.id.img_url, url);
        // A 2400-wide image asked for at 1080 comes back 1200 wide, which is half size. It is
        // cached and set on the view tagged with its URL.
        new ImageLoadTask(url, 1080, view, 0).run();
        settle();
        Bitmap loaded = BitmapDownloader.bitmapCache.get(url);
        assertEquals(1200, loaded.getWidth());
        assertSame(loaded, ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap());
        // Asked for at 100, the cache entry is replaced by a 600-wide bitmap, a quarter of the
        // source.
        new ImageLoadTask(url, 100, view, 0).run();
        assertEquals(600, BitmapDownloader.bitmapCache.get(url).getWidth());
        // Plain http gives null, and so does the oversized file.
        assertNull(BitmapDownloader.downloadBytes("http://larkspur.example/images/wide.png"));
        assertNull(BitmapDownloader.downloadBytes("https://larkspur.example/images/huge.png"));
    }

    @Test
    public void nightModeMapsZeroAndUnknownToFollowTheSystem() {
        // 0 and the unknown 7 both map to -1, which follows the system; 1 and 2 pass through
        // unchanged.
        int[][] cases = {{0, -1}, {1, 1}, {2, 2}, {7, -1}};
        try {
            for (int[] c : cases) {
                App.applyDefaultNightMode(c[0]);
                assertEquals(c[1], AppCompatDelegate.getDefaultNightMode());
            }
        } finally {
            // The default night mode is process-wide, so it is restored here for the tests that
            // run afterwards.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }

    @Test
    public void aRestoredTabIndexIsCappedAtTheLastTab() {
        Bundle saved = new Bundle();
        // A saved tab of 7 is out of range, so the restored activity lands on 4, the last tab.
        saved.putInt("tab", 7);
        MainActivity restored = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        assertEquals(4, restored.currentTab);
    }
}
