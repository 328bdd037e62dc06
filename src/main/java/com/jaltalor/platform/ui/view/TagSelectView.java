/*
 * Rebuilds its children on each setTags call: one FlowLayout per non-empty group, holding a grey
 * title and clickable options. It keeps, for each built row, the option view that is selected, so
 * at most one option per row is highlighted; clicks update that slot and report through
 * SelectCallback.
 */
package com.jaltalor.platform.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltalor.platform.ui.widget.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The tag filter above a subject's albums: one row per tag group (its title, then its options).
 * Choosing an option filters by it (onMinorSelect with the row and the option); choosing it again
 * clears that row's filter (option null).
 */
public class TagSelectView extends LinearLayout {

    private SelectCallback selectCallback;
    private final List<TextView> selected = new ArrayList<>();

    public TagSelectView(Context context) {
        this(context, null);
    }

    public TagSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setSelectCallback(SelectCallback callback) {
        this.selectCallback = callback;
    }

    /**
     * Each group is its title followed by its options; rows are numbered from firstIndex.
     */
    public void setTags(int firstIndex, List<List<String>> groups) {
        removeAllViews();
        // Drops the selections of the previous tags, since their rows are removed just above.
        selected.clear();
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < groups.size(); i++) {
            // Row numbers count every group, empty ones included, while slots count only built
            // rows; with firstIndex 1 and groups [A, a], [], [B, b], callbacks report rows 1 and 3
            // while the slots are 0 and 1.
            final int row = firstIndex + i;
            final List<String> group = groups.get(i);
            // An empty group has no title and builds no row; a group with only a title builds a
            // row with no options.
            if (group.isEmpty()) continue;
            FlowLayout flow = new FlowLayout(getContext());
            TextView title = new TextView(getContext());
            title.setText(group.get(0));
            title.setPadding(padding, padding, padding, padding);
            title.setTextColor(0xFF999999);
            flow.addView(title);
            selected.add(null);
            final int slot = selected.size() - 1;
            for (final String option : group.subList(1, group.size())) {
                final TextView chip = new TextView(getContext());
                chip.setText(option);
                chip.setPadding(padding, padding, padding, padding);
                chip.setTextColor(0xFF333333);
                chip.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The previous choice goes back to the plain colour first, so whether this
                        // tap selects or clears, only the new choice ends up highlighted.
                        TextView previous = selected.get(slot);
                        if (previous != null) previous.setTextColor(0xFF333333);
                        boolean clear = previous == chip;
                        selected.set(slot, clear ? null : chip);
                        if (!clear) chip.setTextColor(0xFFFF6A3C);
                        // The callback runs after the highlight changes, and gets null when the
                        // tap cleared the row.
                        if (selectCallback != null) selectCallback.onMinorSelect(row, clear ? null : option);
                    }
                });
                flow.addView(chip);
            }
            addView(flow);
        }
    }

    public interface SelectCallback {
        void onMinorSelect(int position, String attributes);
    }
}
