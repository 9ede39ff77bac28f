/*
 * Checks a fetched article body against the content captured when the request was made. Every 200
 * response that has blocks is queued on the executor with its key, even when it is unchanged, but
 * render is called only for different content.
 */
package app.content;

import app.tasks.DeliveryTask;

import org.json.JSONObject;

/*
 * Consumes an article's body blocks. A successful response with blocks is written out under
 * the key and handed to the ArticleViewBuilder callback if it differs from the current content;
 * if there are no fresh blocks and the current content has none either, the callback gets null.
 */
public final class BlocksResponseHandler implements ResponseCallback {

    public final JSONObject current;
    public final ArticleViewBuilder callback;

    public final ContentRepository repo;
    public final String key;

    public BlocksResponseHandler(ContentRepository repo, String key, JSONObject current, ArticleViewBuilder callback) {
        this.repo = repo;
        this.key = key;
        this.current = current;
        this.callback = callback;
    }

    @Override
    public void onResponse(String body, int code) {
        JSONObject parsed = ContentRepository.parseJson(body);
        if (code == 200 && parsed.has("blocks")) {
            HttpClient.executor.execute(new DeliveryTask(repo, key, body, 3));
            // An identical payload returns without rendering, so the same views are not rebuilt.
            if (!parsed.toString().equals(current.toString())) {
                callback.render(parsed);
                return;
            }
            return;
        }
        // A non-200 code, a transport failure or an unparsable body all reach this line. Current
        // content that has blocks is left alone.
        if (!current.has("blocks")) callback.render(null);
    }
}
