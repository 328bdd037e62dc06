/*
 * Robolectric tests of HeaderFooterAdapter, which wraps an inner item adapter between header and
 * footer Views kept in SparseArrays. Each test builds a RecyclerView with a linear layout, lays it
 * out at a fixed 480 by 800 size, and compares the children's texts in order. Items, headers and
 * footers are all TextViews, so shown can read every child the same way.
 */
package com.jaltalor.platform.ui.refresh;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A list wrapped with headers and footers lays out its items. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HeaderFooterAdapterTest {

    @Test
    public void listWithoutHeadersShowsItsFirstItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both SparseArrays are empty, so the first child must be the inner adapter's position 0.
        RecyclerView list = list(activity, new HeaderFooterAdapter(new SparseArray<View>(), new SparseArray<View>(), new Items(activity, 2)));
        assertEquals("item 0", ((TextView) list.getChildAt(0)).getText().toString());
    }

    @Test
    public void everyFooterShowsItsOwnView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SparseArray<View> footers = new SparseArray<>();
        // Footers are keyed 0 and 1 and must follow the items in key order.
        footers.put(0, text(activity, "footer 0"));
        footers.put(1, text(activity, "footer 1"));
        RecyclerView list = list(activity, new HeaderFooterAdapter(new SparseArray<View>(), footers, new Items(activity, 2)));
        // All four rows fit within the 800 pixel height, so every one of them is laid out as a
        // child.
        assertEquals(Arrays.asList("item 0", "item 1", "footer 0", "footer 1"), shown(list));
    }

    @Test
    public void headersShowAgainInAnotherList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SparseArray<View> headers = new SparseArray<>();
        headers.put(0, text(activity, "header 0"));
        headers.put(1, text(activity, "header 1"));
        headers.put(2, text(activity, "header 2"));
        HeaderFooterAdapter adapter = new HeaderFooterAdapter(headers, new SparseArray<View>(), new Items(activity, 1));
        RecyclerView first = list(activity, adapter);
        // The same adapter and header Views go to a second list after the first one drops the
        // adapter; the headers must still show there.
        first.setAdapter(null);
        RecyclerView second = list(activity, adapter);
        assertEquals(Arrays.asList("header 0", "header 1", "header 2", "item 0"), shown(second));
    }

    @Test
    public void insertedItemGoesBelowTheHeaders() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SparseArray<View> headers = new SparseArray<>();
        headers.put(0, text(activity, "header 0"));
        Items items = new Items(activity, 2);
        RecyclerView list = list(activity, new HeaderFooterAdapter(headers, new SparseArray<View>(), items));
        // The count is raised before notifying, so the wrapped adapter sees three items when it
        // lays out again.
        items.count = 3;
        // Position 2 is in the inner adapter's terms; after the wrapper shifts it past the one
        // header, item 2 is the fourth row.
        items.notifyItemInserted(2);
        layout(list);
        assertEquals(Arrays.asList("header 0", "item 0", "item 1", "item 2"), shown(list));
    }

    private static class Items extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Activity activity;
        int count;

        Items(Activity activity, int count) {
            this.activity = activity;
            this.count = count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each holder gets a new TextView; onBindViewHolder sets its text from the position.
            return new RecyclerView.ViewHolder(new TextView(activity)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("item " + position);
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    private static TextView text(Activity activity, String text) {
        TextView view = new TextView(activity);
        view.setText(text);
        return view;
    }

    private static RecyclerView list(Activity activity, RecyclerView.Adapter adapter) {
        RecyclerView list = new RecyclerView(activity);
        // No item animator, so inserted rows show at their final place in the next layout without
        // extra animating children.
        list.setItemAnimator(null);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        layout(list);
        return list;
    }

    private static void layout(RecyclerView list) {
        // Measures and lays out by hand at exactly 480 by 800, since the list is never attached to
        // a window.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private static List<String> shown(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Casts every child to TextView, which holds because headers, footers and items are
            // all TextViews here.
            texts.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return texts;
    }
}
