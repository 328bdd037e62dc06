/*
 * Gives the header and footer rows of a FooterAdapter the full grid width, and every wrapped item
 * one cell.
 */
package com.lannezo.robot.app.utils.recyleview;

import android.support.v7.widget.GridLayoutManager;

/** In a grid, a header or footer row of the FooterAdapter takes the whole width. */
public class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private final FooterAdapter adapter;
    private final int spanCount;

    public GridSpanSizeLookup(FooterAdapter adapter, int spanCount) {
        this.adapter = adapter;
        this.spanCount = spanCount;
    }

    @Override
    public int getSpanSize(int position) {
        // spanCount must equal the grid's own span count; with 3 spans and one header, position 0
        // takes 3 cells and every later item takes 1.
        return adapter.isHeader(position) || adapter.isFooter(position) ? spanCount : 1;
    }
}
