/*
 * Measures as a normal FrameLayout after setting equal left and right padding, so the children get
 * a centred column.
 */
package app.content;

import android.view.View;
import android.widget.FrameLayout;

import com.selmerel.hub.MainActivity;

/*
 * A FrameLayout that centres its content by padding both sides equally, leaving at most
 * `maxContentWidth` pixels of width for the content. The side padding is recomputed on every
 * measure pass, so it tracks the available width.
 */
public final class CenteredFrameLayout extends FrameLayout {

    public final int maxContentWidth;

    public CenteredFrameLayout(MainActivity context, int maxContentWidth) {
        super(context);
        this.maxContentWidth = maxContentWidth;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A 1080 px width with maxContentWidth 720 gives (1080 - 720) / 2 = 180 px on each side.
        // A width below maxContentWidth is clamped to 0.
        int marginSize = Math.max(0, (View.MeasureSpec.getSize(widthMeasureSpec) - maxContentWidth) / 2);
        // The padding is set before super.onMeasure so that the children are measured against the
        // reduced width. Top and bottom padding are reset to 0 on every pass.
        setPadding(marginSize, 0, marginSize, 0);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
