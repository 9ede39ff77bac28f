/*
 * Tooltip for views below SDK 26. A long click on the anchor shows the text in a small popup under
 * it for 2.5 seconds. Only one tooltip is shown at a time, and the latest one set up is kept as
 * pendingTooltip.
 */
package controls;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public final class TooltipPopup {
    public static TooltipPopup shownTooltip;
    public static TooltipPopup pendingTooltip;

    public final View anchor;
    private final CharSequence text;
    private PopupWindow popup;
    private final Runnable hideRunnable = this::hide;

    public TooltipPopup(View anchor, CharSequence text) {
        this.anchor = anchor;
        this.text = text;
        anchor.setOnLongClickListener(v -> show());
        anchor.setLongClickable(true);
        pendingTooltip = this;
    }

    /**
     * Hides the tooltip now showing, unless it is the given one, and records the given one (or
     * null) as shown.
     */
    public static void setShown(TooltipPopup tooltip) {
        if (shownTooltip != null && shownTooltip != tooltip) {
            shownTooltip.hide();
        }
        shownTooltip = tooltip;
    }

    /**
     * Hides the popup if it is showing and stops this tooltip being the pending one. The anchor's
     * listeners are left to the caller.
     */
    public void dismiss() {
        hide();
        if (pendingTooltip == this) {
            pendingTooltip = null;
        }
    }

    private boolean show() {
        if (!anchor.isAttachedToWindow()) {
            return false;
        }
        hide();
        setShown(this);
        float density = anchor.getResources().getDisplayMetrics().density;
        TextView label = new TextView(anchor.getContext());
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setPadding(Math.round(16 * density), Math.round(6 * density), Math.round(16 * density), Math.round(6 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xE6616161);
        background.setCornerRadius(4 * density);
        label.setBackground(background);
        popup = new PopupWindow(label, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setTouchable(false);
        popup.showAsDropDown(anchor);
        anchor.postDelayed(hideRunnable, 2500);
        return true;
    }

    private void hide() {
        anchor.removeCallbacks(hideRunnable);
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
        if (shownTooltip == this) {
            shownTooltip = null;
        }
    }
}
