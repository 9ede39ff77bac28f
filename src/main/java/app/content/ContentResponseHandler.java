/*
 * Turns one API response into repository state and then runs callback. Mode 0 may replace
 * repository.data; any other mode may replace repository.posts. A changed payload is queued on the
 * executor with its file name, and listeners are notified right away without waiting for that
 * task. callback.run() happens after every response, whatever the outcome, so the RequestTask
 * shared by both handlers runs once per response.
 */
package app.content;

import org.json.JSONArray;
import org.json.JSONObject;

import app.tasks.DeliveryTask;
import app.tasks.RequestTask;

/*
 * Consumes the /api/app/eco and /api/app/posts responses for the offline-first cache.
 * Stores new payloads in the repository, writes them out in the background and notifies
 * listeners on change, then runs the completion callback. mode selects which endpoint the
 * body belongs to: 0=eco, 1=posts.
 */
public final class ContentResponseHandler implements ResponseCallback {

    public final int mode;

    public final ContentRepository repository;
    public final RequestTask callback;

    public ContentResponseHandler(ContentRepository repository, RequestTask callback, int mode) {
        this.mode = mode;
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void onResponse(String body, int code) {
        boolean ok = code == 200;
        switch (mode) {
            case 0:
                // Any code above 0, even 500, sets loaded to true, while a transport failure (code
                // 0) sets it to false.
                repository.loaded = code > 0;
                JSONObject json = ContentRepository.parseJson(body);
                // Comparing the serialised JSON skips the write and the notification when nothing
                // changed. parseJson never returns null, so a bad body just fails the
                // optBoolean("ok") check.
                if (ok && json.optBoolean("ok")
                        && !json.toString().equals(repository.data.toString())) {
                    repository.data = json;
                    HttpClient.executor.execute(
                            new DeliveryTask(repository, "data.json", body, 3));
                    repository.notifyListeners();
                }
                callback.run();
                return;
            default:
                JSONObject parsed = ContentRepository.parseJson(body);
                JSONArray posts = parsed.optJSONArray("posts");
                // Unlike mode 0, there is no ok flag check here: a 200 response with a posts array
                // is enough, and a missing array keeps the old posts.
                if (ok && posts != null && !posts.toString().equals(repository.posts.toString())) {
                    repository.posts = posts;
                    HttpClient.executor.execute(
                            new DeliveryTask(repository, "posts.json", body, 3));
                    repository.notifyListeners();
                }
                callback.run();
        }
    }
}
