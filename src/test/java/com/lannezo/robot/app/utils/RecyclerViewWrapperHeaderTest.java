/*
 * Checks that RecyclerViewWrapper.addHeaderViewOnce leaves exactly one header in the FooterAdapter
 * set on the view. It does so whether called twice on a plain list or once on a list that already
 * has a footer. It also checks that appendItems drops the footer while the header survives. Each
 * case builds its own RecyclerView and wrapper and reads the counts back through the view's
 * adapter.
 */
package com.lannezo.robot.app.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lannezo.robot.app.utils.recyleview.FooterAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A page that builds a new header on each reload (a book set after collect) keeps one header,
 * with or without a footer in the list, and keeps it when a page of items comes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecyclerViewWrapperHeaderTest {

    /**
     * Builds a wrapper whose item hooks do nothing, and createViewHolder returns null. Only the
     * header and footer bookkeeping is exercised, never item binding.
     */
    private static RecyclerViewWrapper<String> list(Activity activity, RecyclerView recyclerView) {
        return new RecyclerViewWrapper<String>(activity, recyclerView, new LinearLayoutManager(activity)) {
            @Override
            protected void bindViewHolder(RecyclerView.ViewHolder holder, String o) {
            }

            @Override
            protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
                return null;
            }
        };
    }

    @Test
    public void addHeaderViewOnceKeepsASingleHeader() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView plain = new RecyclerView(activity);
        RecyclerViewWrapper<String> list = list(activity, plain);
        list.addHeaderViewOnce(new View(activity));
        // The second call passes a different View, so a count of one shows the header is not added
        // a second time beside the first.
        list.addHeaderViewOnce(new View(activity));
        assertEquals(1, ((FooterAdapter) plain.getAdapter()).getHeaderCount());

        RecyclerView withFooter = new RecyclerView(activity);
        RecyclerViewWrapper<String> footed = list(activity, withFooter);
        // The footer goes in first so that the header is added to an adapter that already holds a
        // footer.
        footed.addFooterView(new View(activity));
        footed.addHeaderViewOnce(new View(activity));
        assertEquals(1, ((FooterAdapter) withFooter.getAdapter()).getHeaderCount());

        // a page of items replaces the load footer and keeps the header (a book set's, the search page's)
        footed.appendItems(java.util.Arrays.asList("a", "b"));
        // The header count is read again after the append, since replacing the footer must not
        // rebuild the adapter without it.
        assertEquals(1, ((FooterAdapter) withFooter.getAdapter()).getHeaderCount());
        assertEquals(0, ((FooterAdapter) withFooter.getAdapter()).getFooterCount());
    }
}
