/*
 * Shows a list of MyBookResult.Book as a grid of covers, where a null entry becomes an add-card
 * tile instead of a book. ItemLayoutHelper resizes each item view when it is created and pads it
 * by position on each bind. A click reports the book's name, or an empty string for the add tile,
 * together with the adapter position.
 */
package com.lannezo.bandubao.ui.card.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lannezo.bandubao.R;
import com.lannezo.bandubao.widget.grid.ItemLayoutHelper;
import com.lannezo.robot.app.appbean.cartoon.MyBookResult;
import com.lannezo.robot.sdk.phone.ui.adapter.BookSelectAdapter;
import com.lannezo.robot.utils.GlideUtils;
import com.lannezo.robot.utils.StringUtils;

import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

    /**
     * May contain null entries, each of which is shown as the add-card tile. getItemCount
     * dereferences this list, so it must be set before the adapter is attached.
     */
    List<MyBookResult.Book> books;
    BookSelectAdapter.OnBookClickListener clickListener;
    /**
     * Must be assigned before the first onCreateViewHolder, which calls it unconditionally.
     */
    ItemLayoutHelper itemLayoutHelper;

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Inflating against the parent with attachToRoot false gives the root the parent's layout
        // params without adding it, which resizeItem can then adjust.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_card_item, parent, false);
        itemLayoutHelper.resizeItem(parent, view);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Padding depends on the position and the total count, so it is reapplied on every bind
        // rather than once at creation.
        itemLayoutHelper.applyItemPadding(holder.itemView, position, getItemCount());
        MyBookResult.Book book =   books.get(position);
        if (book!=null){
            // Both visibilities are set in each branch, so a recycled holder that switches between
            // a book and the add tile shows only the right one.
            holder.mCardView.setVisibility(View.VISIBLE);
            holder.mAddCard.setVisibility(View.GONE);
            holder.mName.setText(StringUtils.nullToEmpty(book.name));
            GlideUtils.loadLocalCoverImageView(holder.mImageView.getContext(),book.image,holder.mImageView);
        }else {
            // A null entry stands for the "add card" slot
            holder.mName.setText("添加卡片");
            holder.mCardView.setVisibility(View.GONE);
            holder.mAddCard.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.imageView)
        ImageView mImageView;
        @Bind(R.id.name)
        TextView mName;
        @Bind(R.id.cardView)
        CardView mCardView;
        @Bind(R.id.addCard)
        ImageView mAddCard;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // A null entry, which is the add tile, is reported with an empty name.
                        clickListener.onItemClick(books.get(getAdapterPosition()) != null ? books.get(getAdapterPosition()).name : "", getAdapterPosition());
                    }
                }
            });

        }
    }
}
