/*
 * Recycler adapter that shows a row of text tags and highlights exactly one of them. A tap on a
 * label stores its position as the selection, redraws every row and then tells the optional
 * listener. Each bind picks skinned drawables and colors from SkinTool when they exist, and falls
 * back to the app's own resources otherwise.
 */
package com.lannezo.bandubao.cartoonbooks.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannezo.bandubao.R;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.utils.SkinTool;

import java.util.List;

public class SubTagAdapter extends RecyclerView.Adapter<SubTagAdapter.TagViewHolder> {
    private final Context context;
    private LayoutInflater inflater;
    private List<String> items;
    private OnItemClickListener listener;

    /**
     * Starts at 0, so the first tag is highlighted until something else is chosen. An index past
     * the list size highlights no row.
     */
    private int selectedIndex;

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // A full rebind is needed because both the old and the new selected rows must change
        // appearance.
        notifyDataSetChanged();
    }

    public static class TagViewHolder extends RecyclerView.ViewHolder {
        TextView label;

        public TagViewHolder(View view) {
            super(view);
        }
    }

    public SubTagAdapter(Context context, List<String> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 刷新数据
     */
    public void replaceItems(List<String> items) {
        // This clears and refills the list object passed to the constructor, so the caller's list
        // changes too. If the same list is passed back in, clear empties it first and nothing is
        // re-added.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * 设置条目点击事件
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_sub_tag_book, parent, false);
        TagViewHolder viewHolder = new TagViewHolder(view);
        // The label is looked up once per holder and reused on every bind.
        viewHolder.label = (TextView) view.findViewById(R.id.tv_book_tag);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, final int position) {
        // The position is stored as the view's tag, so the click handler reads the row index at
        // click time from the view it received.
        holder.label.setTag(position);
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection moves before the listener runs, so the highlight changes even when
                // no listener is set.
                setSelectedIndex((int) v.getTag());
                if (listener != null) {
                    listener.onItemClick(v, (Integer) v.getTag());
                }
            }
        });
        holder.label.setText(items.get(position));
        // For the selected row, the skin version of shape_universal10 and white are used if the
        // skin provides them, otherwise the bundled resources.
        if (position == selectedIndex) {
            if (SkinTool.init().getDrawable(CoreProvider.getPreferences().getContext(),  R.drawable.shape_universal10) != null)
                holder.label.setBackground(SkinTool.init().getDrawable(CoreProvider.getPreferences().getContext(),  R.drawable.shape_universal10));
            else
                holder.label.setBackground(CoreProvider.getPreferences().getContext().getResources().getDrawable(R.drawable.shape_universal10));

            if (SkinTool.init().isSkinColor(CoreProvider.getPreferences().getContext(),  R.color.white) )
                holder.label.setTextColor(SkinTool.init().getSkinColor(CoreProvider.getPreferences().getContext(),   R.color.white));
            else
                holder.label.setTextColor(ContextCompat.getColor(CoreProvider.getPreferences().getContext(),  R.color.white));
        } else {
            // For unselected rows, the background is transparent and the text is cartoon_gray,
            // with the same skin-then-resource fallback.
            if (SkinTool.init().isSkinColor(CoreProvider.getPreferences().getContext(),  R.color.transparent) )
                holder.label.setBackgroundColor(SkinTool.init().getSkinColor(CoreProvider.getPreferences().getContext(),   R.color.transparent));
            else
                holder.label.setBackgroundColor(ContextCompat.getColor(CoreProvider.getPreferences().getContext(),  R.color.transparent));

            if (SkinTool.init().isSkinColor(CoreProvider.getPreferences().getContext(),  R.color.cartoon_gray) )
                holder.label.setTextColor(SkinTool.init().getSkinColor(CoreProvider.getPreferences().getContext(),   R.color.cartoon_gray));
            else
                holder.label.setTextColor(ContextCompat.getColor(CoreProvider.getPreferences().getContext(),  R.color.cartoon_gray));


        }

    }

    /**
     * item点击接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
