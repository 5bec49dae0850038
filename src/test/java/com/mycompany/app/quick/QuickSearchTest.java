/*
 * Seeds three top entries out of order, then checks that the visible quick search grid lists them
 * by their order value and that a tap hands type 0 and the entry's url to the listener.
 */
package com.mycompany.app.quick;

import android.view.View;
import android.view.ViewGroup;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.soulbrowses.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class QuickSearchTest {

    @Test
    public void gridShowsEntriesInOrderAndTapHandsUrl() throws Exception {
        MainActivity activity = QuickTestUtil.host();
        PrefZtri.quickShow = true;
        // The entries are inserted with orders 1, 0 and 2, so the expected Ay, Bee, Sea order
        // shows sorting by order rather than insertion.
        QuickTestUtil.seed(activity, "https://b.example/", "Bee", 1, null, false);
        QuickTestUtil.seed(activity, "https://a.example/", "Ay", 0, null, false);
        QuickTestUtil.seed(activity, "https://c.example/", "Sea", 2, null, false);

        QuickSearch search = (QuickSearch) View.inflate(activity, R.layout.quick_search, null);
        List<String> clicked = new ArrayList<>();
        search.searchListener = new QuickSearch.QuickSearchListener() {
            @Override
            public void onItemClick(int type, String path) {
                clicked.add(type + " " + path);
            }

            @Override
            public void onItemZoom(int x, int y, int w, int h, String path) {
            }

            @Override
            public void onItemVisible(int pos) {
            }

            @Override
            public void onDismiss() {
            }
        };
        QuickTestUtil.content(activity).addView(search, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        search.initView();
        // The entries load off the main thread, so the test waits until all three are in the
        // adapter.
        QuickTestUtil.waitFor(() -> search.adapter.getItemCount() == 3);

        assertEquals(View.VISIBLE, search.recyclerView.getVisibility());
        assertEquals("Ay", QuickTestUtil.name(search.recyclerView, 0));
        assertEquals("Bee", QuickTestUtil.name(search.recyclerView, 1));
        assertEquals("Sea", QuickTestUtil.name(search.recyclerView, 2));

        QuickTestUtil.cell(search.recyclerView, 1).itemView.performClick();
        // The tap on Bee passes type 0 and its url.
        assertEquals("[0 https://b.example/]", clicked.toString());
    }
}
