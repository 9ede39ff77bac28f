/*
 * Hands a code and a value to its callback; ImageLoadTask's router kind runs it.
 */
package app.results;

public final class ResultRouter {
    public Callback callback;

    public interface Callback {
        void onResult(int code, Object value);
    }
}
