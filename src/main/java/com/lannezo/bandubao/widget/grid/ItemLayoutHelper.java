/*
 * Sizes and spaces RecyclerView items from two dp values, spacing and edgeMargin, each converted
 * with IntentUtils.dpToPx on use. resizeItem derives an item's width and height from the parent's
 * width. applyItemPadding gives every item the same side padding and adds an outer margin to the
 * first and last items only.
 */
package com.lannezo.bandubao.widget.grid;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lannezo.robot.phone.core.utils.IntentUtils;

public class ItemLayoutHelper {
    private int spacing;
    private int edgeMargin;

    /**
     * 重设item的大小
     */
    public void resizeItem(ViewGroup parent, View item) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) item.getLayoutParams();

        params.width = parent.getWidth() - IntentUtils.dpToPx(item.getContext(), (spacing + edgeMargin) * 2);
        // Height is also taken from the parent's width, minus a third more spacing. With spacing
        // 12 and edgeMargin 6, width loses (12+6)*2 = 36 dp and height loses (12+4+6)*2 = 44 dp;
        // spacing/3 is integer division.
        params.height = parent.getWidth() - IntentUtils.dpToPx(item.getContext(), (spacing + spacing/3 + edgeMargin) * 2);

        item.setLayoutParams(params);
    }

    /**
     * 设置item的padding和边距
     */
    public void applyItemPadding(View item, int position, int count) {
        int padding = IntentUtils.dpToPx(item.getContext(), spacing);

        //设置每个item的 左右 padding
        item.setPadding(padding, 0, padding, 0);

        // Middle items keep 0 here, so a reused view drops edge margins it had at another
        // position.
        int marginLeft = 0;
        int marginRight = 0;

        if (position == 0) {
            marginLeft = padding + IntentUtils.dpToPx(item.getContext(), edgeMargin);
        }

        // Not an else: with count 1 the single item gets both outer margins.
        if (position == count - 1) {
            marginRight = padding + IntentUtils.dpToPx(item.getContext(), edgeMargin);
        }

        this.applyMargins(item, marginLeft, 0, marginRight, 0);
    }

    private void applyMargins(View view, int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        // setLayoutParams runs only when some margin differs, so rebinding an unchanged item
        // requests no new layout.
        if (lp.leftMargin != left || lp.topMargin != top ||
                lp.rightMargin != right || lp.bottomMargin != bottom) {
            lp.setMargins(left, top, right, bottom);

            view.setLayoutParams(lp);
        }
    }
}
