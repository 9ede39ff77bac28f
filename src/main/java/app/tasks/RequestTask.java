/*
 * Runnable whose work is selected by kind:
 *
 *   2     = GET the url in second, then hand (body, code) to the ResponseCallback in first on the
 *           main thread
 *   4     = POST the contact JSON body in second, then hand the reply to the callback in first on
 *           the main thread
 *   5     = count down the shared int[] in first; at 0 run the RequestTask in second, if any
 *   other = stop the pull-to-refresh spinner of the SwipeRefreshLayout in first
 */
package app.tasks;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.content.HttpClient;
import app.content.ResponseCallback;

public final class RequestTask implements Runnable {
    public final Object first;
    public final int kind;
    public final Object second;

    public RequestTask(Object first, int kind, Object second) {
        this.first = first;
        this.kind = kind;
        this.second = second;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2:
            case 4: {
                Object[] reply = kind == 2
                        ? HttpClient.sendRequest("GET", (String) second, null)
                        : HttpClient.sendRequest("POST", "https://api.example/api/app/contact", (String) second);
                ResponseCallback callback = (ResponseCallback) first;
                HttpClient.mainHandler.post(() -> callback.onResponse((String) reply[1], (Integer) reply[0]));
                return;
            }
            case 5: {
                int[] pending = (int[]) first;
                // Both responses arrive on the main thread, so the count needs no lock.
                if (--pending[0] == 0 && second != null) ((Runnable) second).run();
                return;
            }
            default:
                ((SwipeRefreshLayout) first).setRefreshing(false);
        }
    }
}
