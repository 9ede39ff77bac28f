package com.selmerel.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** Every text shown under the view, in layout order. */
    static ArrayList<String> texts(View view) {
        ArrayList<String> out = new ArrayList<>();
        if (!view.isShown()) return out;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    @Test
    public void startsOnHomeWithFiveTabsThatEachOpenTheirPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, activity.currentTab);
        assertEquals(java.util.List.of("Home", "Sites", "Blog", "Contact", "Verify"), texts(activity.tabBar));
        assertTrue(texts(activity.pageContainer).contains("Which site do you need?"));
        String[] expected = {"Which site do you need?", "All Larkspur sites", "How to spot a fake Larkspur site", "Send a message", "Is this site really ours?"};
        for (int i = 4; i >= 0; i--) {
            activity.tabButtons.get(i).performClick();
            assertEquals(i, activity.currentTab);
            assertTrue(expected[i], texts(activity.pageContainer).contains(expected[i]));
        }
    }
}
