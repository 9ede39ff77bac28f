/*
 * Shrinks a touched view to 98% on press and restores it on release or cancel. Returning false
 * leaves the touch for the view's own click handling.
 */
package app.content;

import android.view.MotionEvent;
import android.view.View;

public final class PressScaleListener implements View.OnTouchListener {
    
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.animate().scaleX(0.98f).scaleY(0.98f).setDuration(90L).start();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            view.animate().scaleX(1f).scaleY(1f).setDuration(140L).start();
        }
        return false;
    }
}
