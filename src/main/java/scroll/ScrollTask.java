/*
 * Runnable that MainActivity.refreshTabViews posts on a rebuilt page: kind 1 scrolls the view to y.
 */
package scroll;

import android.view.View;

public final class ScrollTask implements Runnable {
    public final View view;
    public final int y;
    public final int kind;

    public ScrollTask(View view, int y, int kind) {
        this.view = view;
        this.y = y;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) view.scrollTo(view.getScrollX(), y);
    }
}
