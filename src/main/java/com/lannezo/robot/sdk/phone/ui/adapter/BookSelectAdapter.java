/*
 * Turns a list of cover entries into RecyclerView rows that show each book's name and a cover
 * image loaded through Glide. A row tap goes to the OnBookClickListener with the book name and
 * position.
 */
package com.lannezo.robot.sdk.phone.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.res.AppResources;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.ImageFengmianInfo;
import com.lannezo.robot.sdk.phone.core.session.NetTask;
import com.lannezo.robot.utils.GlideUtils;

import java.util.List;

public class BookSelectAdapter extends RecyclerView.Adapter {
    /**
     * Kept as the caller's own list, so changes the caller makes show up after a notify call.
     */
    List<ImageFengmianInfo.FengmianInfo> items;
    Context context;
    OnBookClickListener listener;
    TextView titleView;

    public void setOnBookClickListener(OnBookClickListener listener) {
        this.listener =listener;
    }

    public BookSelectAdapter(List<ImageFengmianInfo.FengmianInfo> items, Context context, TextView titleView) {
        this.items = items;
        this.context = context;
        this.titleView = titleView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    public BookViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
        BookViewHolder vh;
        View view = LayoutInflater.from(context)
                .inflate(AppResources.LayoutRes.read_book_select_bookname_dialog_item, null);
        vh = new BookViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BookViewHolder holder = (BookViewHolder) viewHolder;
        bindItem(holder, position);
    }

    public void bindItem(BookViewHolder viewHolder, final int position) {
        // A null list or a null entry returns early and leaves the recycled row showing whatever
        // it was last bound to.
        if (items == null || items.get(position) == null) return;
        final ImageFengmianInfo.FengmianInfo info = items.get(position);
        viewHolder.nameText.setText(info.getName());

        // Passes the image URL through NetTask.normalizeUrl before GlideUtils loads it at the
        // 200dp size into the cover view.
        GlideUtils.loadImage200dp(context, NetTask.normalizeUrl(info.getImage()), viewHolder.cover);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reads the name from the list at click time, using the position captured at
                    // bind time, so it reflects whatever the list holds at that index then.
                    listener.onItemClick(items.get(position).getName(),position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class BookViewHolder extends RecyclerView.ViewHolder {

        ImageView cover;
        TextView nameText;
        public BookViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(AppResources.IdRes.selectBookFengmian);
            nameText = (TextView)itemView.findViewById(AppResources.IdRes.selectBookName);
        }
    }

    /**
     * Receives the tapped book's name and its adapter position.
     */
    public interface OnBookClickListener {
        void onItemClick(String name, int position);
        void onItemLongClick(String name, int position);
    }
}
