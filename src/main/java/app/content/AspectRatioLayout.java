/*
 * A FrameLayout whose height is its width times ratio, so an image keeps its shape before it loads.
 */
package app.content;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public final class AspectRatioLayout extends FrameLayout {
    public final float ratio;

    public AspectRatioLayout(Context context, float ratio) {
        super(context);
        this.ratio = ratio;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(View.MeasureSpec.getSize(widthMeasureSpec) * ratio);
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }
}
