/*
 * Renders one article's JSON into the container as a vertical stack of views. The stack is a
 * category and date label, the title and a reading-time line, then one view per entry of the
 * "blocks" array. A hero panel always follows, plus a share button when the article has a url.
 * Each block's "t" picks its kind and "h" holds its text, and unknown kinds become body
 * paragraphs. Images show at once from ImageCache, otherwise an ImageLoadTask on
 * BackgroundExecutor fetches them. Every call clears the container first, so render can run again
 * with new data.
 */
package app.content;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selmerel.hub.MainActivity;
import com.feenecosystem.app.R;

import org.json.JSONArray;
import org.json.JSONObject;

import app.pages.ArticleRenderer;
import app.ui.widgets.UiBuilder;
import app.tasks.RequestTask;

public final class ArticleViewBuilder implements ArticleRenderer, SwipeRefreshLayout.OnRefreshListener {
    public final MainActivity activity;
    public final ViewGroup container;

    public ArticleViewBuilder(LinearLayout container, MainActivity activity) {
        this.container = container;
        this.activity = activity;
    }

    /**
     * render casts the container to LinearLayout, so a SwipeRefreshLayout passed here serves only
     * as the refresh listener, whose spinner onRefresh stops when both requests are back.
     */
    public ArticleViewBuilder(MainActivity activity, SwipeRefreshLayout container) {
        this.activity = activity;
        this.container = container;
    }

    @Override
    public void render(JSONObject site) {
        ViewGroup container = (LinearLayout) this.container;
        // Clearing first makes a second render replace the previous article instead of appending
        // to it.
        container.removeAllViews();

        // A null site gets only the localized empty-state message, placed with a 24dp top margin.
        if (site == null) {
            String msg = UiBuilder.isNepali(activity)
                    ? "यो लेख पहिलो पटक खोल्न इन्टरनेट चाहिन्छ। जोडेर फेरि खोल्नुहोस्।"
                    : "This article needs the internet the first time. Please connect and try again.";
            container.addView(UiBuilder.createEmptyStateLayout(activity, msg), UiBuilder.createTopMarginParams(activity, 24));
            return;
        }

        // A missing category defaults to "Guide", and a missing date leaves an empty string after
        // the dot.
        container.addView(UiBuilder.createSectionLabel(activity, site.optString("category", "Guide") + " · " + site.optString("date")), UiBuilder.createTopMarginParams(activity, 8));
        container.addView(UiBuilder.createHeadingView(activity, site.optString("title"), 26f), UiBuilder.createTopMarginParams(activity, 8));
        
        // A missing "minutes" counts as 1, giving "1 min read" in English.
        String readMins = site.optInt("minutes", 1) + (UiBuilder.isNepali(activity) ? " मिनेट पढाइ" : " min read");
        container.addView(UiBuilder.createBodyText(activity, readMins, 13f), UiBuilder.createTopMarginParams(activity, 6));

        // Without a blocks array the article shows only its header lines, hero panel and share
        // button.
        JSONArray blocks = site.optJSONArray("blocks") == null ? new JSONArray() : site.optJSONArray("blocks");
        // Target image width is the smaller of the page container's width and 720dp, minus 32dp.
        // The screen width stands in when the container reports 0 before layout. E.g. a 1080px
        // container that is narrower than 720dp gives 1080 minus 32dp in pixels.
        int widthTarget = Math.min(activity.pageContainer.getWidth() > 0 ? activity.pageContainer.getWidth() : activity.getResources().getDisplayMetrics().widthPixels, UiBuilder.dpToPx(activity, 720f)) - UiBuilder.dpToPx(activity, 32f);
        int olIndex = 0;

        for (int i = 0; i < blocks.length(); i++) {
            JSONObject block = blocks.optJSONObject(i);
            if (block == null) continue;
            String type = block.optString("t");
            String content = block.optString("h");
            // Any non-ol block resets the counter, so each run of "ol" blocks restarts at 1; e.g.
            // ol, ol, p, ol numbers 1., 2., 1.
            if (!"ol".equals(type)) olIndex = 0;

            switch (type) {
                case "h2":
                    container.addView(UiBuilder.createHeadingView(activity, UiBuilder.parseMarkupText(activity, content), 21f), UiBuilder.createTopMarginParams(activity, 26));
                    break;
                case "h3":
                    container.addView(UiBuilder.createTextView(activity, UiBuilder.parseMarkupText(activity, content), 17.5f, R.color.head, 700), UiBuilder.createTopMarginParams(activity, 18));
                    break;
                case "ol":
                    olIndex++;
                    container.addView(UiBuilder.createNumberedStep(activity, olIndex + ".", content), UiBuilder.createTopMarginParams(activity, 8));
                    break;
                case "ul":
                    container.addView(UiBuilder.createNumberedStep(activity, "•", content), UiBuilder.createTopMarginParams(activity, 8));
                    break;
                case "img":
                    ViewGroup imageWrap = UiBuilder.createVerticalLayout(activity);
                    // Width and height default to 16 and 9 and are floored at 1, so the division
                    // never hits zero. The hgt/w ratio is clamped to 0.3..1.6: 1920x1080 gives
                    // 0.5625, while a 100x400 portrait gives 4.0 and is clamped to 1.6.
                    int bw = Math.max(1, block.optInt("w", 16));
                    float ratio = Math.min(1.6f, Math.max(0.3f, (float) Math.max(1, block.optInt("hgt", 9)) / (float) bw));
                    AspectRatioLayout frame = new AspectRatioLayout(activity, ratio);
                    frame.setBackground(UiBuilder.createRoundedDrawable(ContextCompat.getColor(activity, R.color.surface2), UiBuilder.dpToPx(activity, 16f)));
                    // Clipping to the rounded background's outline crops the image to rounded
                    // corners.
                    frame.setClipToOutline(true);
                    ImageView imageView = new ImageView(activity);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setContentDescription(block.optString("alt"));
                    frame.addView(imageView, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
                    imageWrap.addView(frame, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
                    String imgUrl = block.optString("src");
                    // Cached bitmaps are shown at once; others load in the background.
                    imageView.setTag(R.id.img_url, imgUrl);
                    Bitmap bitmap = BitmapDownloader.bitmapCache.get(imgUrl);
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        HttpClient.executor.execute(new ImageLoadTask(imgUrl, widthTarget, imageView, 0));
                    }
                    String caption = block.optString("cap");
                    // The caption row is added only when "cap" is non-empty, centred below the
                    // image.
                    if (!caption.isEmpty()) {
                        TextView capTv = UiBuilder.createBodyText(activity, caption, 13f);
                        capTv.setGravity(Gravity.CENTER);
                        imageWrap.addView(capTv, UiBuilder.createTopMarginParams(activity, 8));
                    }
                    container.addView(imageWrap, UiBuilder.createTopMarginParams(activity, 16));
                    break;
                case "quote":
                    LinearLayout quoteLayout = UiBuilder.createVerticalLayout(activity);
                    quoteLayout.setBackground(UiBuilder.createRoundedDrawable(ContextCompat.getColor(activity, R.color.surface2), UiBuilder.dpToPx(activity, 14f)));
                    quoteLayout.setPadding(UiBuilder.dpToPx(activity, 16f), UiBuilder.dpToPx(activity, 14f), UiBuilder.dpToPx(activity, 16f), UiBuilder.dpToPx(activity, 14f));
                    quoteLayout.addView(UiBuilder.createLinkedText(activity, content, 15.5f, R.color.head, 600));
                    container.addView(quoteLayout, UiBuilder.createTopMarginParams(activity, 14));
                    break;
                case "table":
                    // Each data row becomes a card; the first row holds the column labels.
                    JSONArray rows = block.optJSONArray("rows");
                    ViewGroup tableCard = UiBuilder.createVerticalLayout(activity);
                    // A missing or empty rows array still adds an empty tableCard to the
                    // container.
                    if (rows != null && rows.length() != 0) {
                        JSONArray headerRow = rows.optJSONArray(0);
                        for (int r = 1; r < rows.length(); r++) {
                            JSONArray row = rows.optJSONArray(r);
                            if (row == null) continue;
                            ViewGroup entryCard = UiBuilder.createCard(activity);
                            for (int c = 0; c < row.length(); c++) {
                                // A missing header row, or a row longer than the header, gives an
                                // empty label, and empty labels are skipped below.
                                String header = headerRow != null && c < headerRow.length() ? headerRow.optString(c) : "";
                                // The first cell becomes the card's bold title and never gets a
                                // label.
                                if (c == 0) {
                                    entryCard.addView(UiBuilder.createTextView(activity, UiBuilder.parseMarkupText(activity, row.optString(c)), 15.5f, R.color.head, 700));
                                } else {
                                    if (!header.isEmpty()) {
                                        entryCard.addView(UiBuilder.createSectionLabel(activity, HtmlCompat.fromHtml(header, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()), UiBuilder.createTopMarginParams(activity, 10));
                                    }
                                    entryCard.addView(UiBuilder.createLinkedText(activity, row.optString(c), 15f, R.color.text, 400), UiBuilder.createTopMarginParams(activity, 2));
                                }
                            }
                            // The first card sits flush at the top and later cards are spaced 10dp
                            // apart.
                            tableCard.addView(entryCard, UiBuilder.createTopMarginParams(activity, r == 1 ? 0 : 10));
                        }
                    }
                    container.addView(tableCard, UiBuilder.createTopMarginParams(activity, 14));
                    break;
                default:
                    // Covers plain paragraphs as well as any empty or unrecognised block type.
                    container.addView(UiBuilder.createLinkedText(activity, content, 16f, R.color.text, 400), UiBuilder.createTopMarginParams(activity, 12));
                    break;
            }
        }

        container.addView(UiBuilder.buildHeroPanel(activity), UiBuilder.createTopMarginParams(activity, 28));
        String pageUrl = site.optString("url");
        // The share button appears only when the article has a non-empty "url".
        if (!pageUrl.isEmpty()) {
            String shareLabel = UiBuilder.isNepali(activity) ? "यो लेख सेयर गर्नुहोस्" : "Share this article";
            container.addView(UiBuilder.createButton(activity, shareLabel, R.drawable.ic_send, 2, new ActionClickListener2(activity, site, pageUrl, 1)), UiBuilder.createTopMarginParams(activity, 14));
        }
    }

    @Override
    public void onRefresh() {
        activity.contentRepository.refresh(new RequestTask(container, 1, null));
    }
}
