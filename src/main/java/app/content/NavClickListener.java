/*
 * Handles a tap on a navigation entry for a fixed tab position. Tapping another tab delegates to
 * MainActivity.selectTab. Tapping the current tab works on that tab's page list from
 * activity.tabStacks, and it edits that list in place.
 */
package app.content;

import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.selmerel.hub.MainActivity;
import com.feenecosystem.app.R;

import java.util.ArrayList;

public final class NavClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public final int position;

    public NavClickListener(MainActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        if (position == activity.currentTab) {
            // The lookup must yield a list for currentTab, whose index 0 is the tab's root page.
            ArrayList<View> postStack = activity.tabStacks.get(activity.currentTab);
            if (postStack.size() > 1) { // pop back to the tab's root page
                while (postStack.size() > 1) postStack.remove(postStack.size() - 1);
                activity.showPage(postStack.get(0), false);
            } else if (!postStack.isEmpty()) { // already on the root page: scroll to top
                // If page_scroll is missing or is not a NestedScrollView, nothing happens.
                View view = postStack.get(0).findViewById(R.id.page_scroll);
                if (view instanceof NestedScrollView) {
                    NestedScrollView scroll = (NestedScrollView) view;
                    scroll.smoothScrollBy(-scroll.getScrollX(),
                        -scroll.getScrollY());
                }
            }
            // Returning here means that tapping the current tab never calls selectTab.
            return;
        }
        activity.selectTab(position);
    }
}
