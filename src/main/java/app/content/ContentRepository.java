/*
 * Holds the current content as data (an object) and posts (an array). The constructor prefers
 * non-empty files under filesDir/content and falls back to bundled assets. getArray and getObject
 * return empty values instead of null. ContentResponseHandler replaces both fields after refresh
 * and calls notifyListeners.
 */
package app.content;

import android.content.Context;

import com.selmerel.hub.MainActivity;

import app.tasks.RequestTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Single source of truth for content. The install-bundled asset JSON is the guaranteed
 * floor; previously fetched files in filesDir override. refresh() refreshes
 * both from the API. Payloads are parsed defensively.
 */
public final class ContentRepository {

    public JSONObject data = new JSONObject();
    public final Context context;
    /**
     * Starts true and changes only on a mode 0 response, becoming false after a transport failure.
     */
    public boolean loaded = true;
    public final ArrayList<ContentListener> listeners = new ArrayList<>();
    public static ContentRepository instance;

    public JSONArray posts = new JSONArray();

    public ContentRepository(Context context) {
        this.context = context;
        JSONObject persistedEco = loadFromFiles("data.json");
        JSONObject bundledEco = loadFromAssets("data.json");
        // A persisted file that is missing, empty or unparsable yields an empty object, so the
        // bundled asset is used instead.
        this.data = persistedEco.length() > 0 ? persistedEco : bundledEco;
        JSONObject persistedPosts = loadFromFiles("posts.json");
        JSONObject bundledPosts = loadFromAssets("posts.json");
        JSONObject chosen = persistedPosts.length() > 0 ? persistedPosts : bundledPosts;
        // Both posts sources wrap the list as {"posts": [...]}. If the chosen one lacks the array,
        // posts starts empty.
        this.posts = chosen.optJSONArray("posts") != null ? chosen.optJSONArray("posts") : new JSONArray();
    }

    /**
     * A linear scan that returns the first object whose slug matches and skips entries that are
     * not objects; null means no match. slug must be non-null, or equals throws.
     */
    public static JSONObject findBySlug(JSONArray array, String slug) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) continue;
            String itemSlug = obj.optString("slug");
            if (slug.equals(itemSlug)) return obj;
        }
        return null;
    }

    public static JSONObject parseJson(String body) {
        try {
            // Never returns null: null, empty or malformed input gives a new empty object, so
            // callers can chain opt calls.
            if (body == null || body.isEmpty()) return new JSONObject();
            return new JSONObject(body);
        } catch (Exception ignored) {
            return new JSONObject();
        }
    }

    public JSONArray getArray(String key) {
        JSONArray arr = data.optJSONArray(key);
        return arr == null ? new JSONArray() : arr;
    }

    public void notifyListeners() {
        // Iterate over a copy so listeners may unregister while being notified.
        for (ContentListener listener : new ArrayList<>(listeners)) {
            // Every listener is cast to MainActivity, so only MainActivity instances may be
            // registered.
            ((MainActivity) listener).refreshTabViews();
        }
    }

    public JSONObject getObject(String key) {
        JSONObject obj = data.optJSONObject(key);
        return obj == null ? new JSONObject() : obj;
    }

    public JSONObject loadFromAssets(String fileName) {
        try {
            // A missing asset makes open throw, and that is caught and turned into an empty
            // object.
            InputStream in = context.getAssets().open(fileName);
            return ContentRepository.parseJson(HttpClient.readStream(in));
        } catch (Exception ignored) {
            return new JSONObject();
        }
    }

    public JSONObject loadFromFiles(String fileName) {
        // Uses the same file names that ContentResponseHandler passes to its background tasks.
        File file = new File(context.getFilesDir(), "content/" + fileName);
        if (!file.exists()) return new JSONObject();
        try (FileInputStream in = new FileInputStream(file)) {
            return ContentRepository.parseJson(HttpClient.readStream(in));
        } catch (Exception ignored) {
            return new JSONObject();
        }
    }

    public void refresh(RequestTask onDone) {
        // One RequestTask, holding a count of 2 and onDone, is shared by both handlers, and each
        // runs it after handling its response.
        RequestTask latch = new RequestTask(new int[]{2}, 5, onDone);
        ContentResponseHandler ecoHandler = new ContentResponseHandler(this, latch, 0);
        // Both requests are queued on the same executor and may finish in either order.
        HttpClient.executor.execute(new RequestTask(ecoHandler, 2, "https://api.example/api/app/eco"));
        ContentResponseHandler postsHandler = new ContentResponseHandler(this, latch, 1);
        HttpClient.executor.execute(new RequestTask(postsHandler, 2, "https://api.example/api/app/posts"));
    }
}
