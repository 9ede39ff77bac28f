/*
 * Click listener that UiBuilder.makeClickable sets: kind 4 hands the click to the wrapped listener.
 */
package app.content;

import android.view.View;

public final class ForwardingClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ForwardingClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        if (kind == 4) ((View.OnClickListener) target).onClick(view);
    }
}
