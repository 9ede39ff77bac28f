/*
 * Runnable for DebounceTextWatcher: kind 10 runs callbacks[0], which the page fills in.
 */
package app.content;

public final class CallbackRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public CallbackRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == 10) ((Runnable[]) target)[0].run();
    }
}
