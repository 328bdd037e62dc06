/*
 * Shows book covers with their names in a RecyclerView whose list may mix IsbnBookResult.Book and
 * ImageFengmianInfo.FengmianInfo entries, checked per position with instanceof. onCreateViewHolder
 * inflates item_book_image_name and keeps the parent's Context, which onBindViewHolder then hands
 * to Glide, so binding depends on a holder having been created first. Only Book entries get a
 * click handler, and it passes the position stored as a view tag to the listener given to
 * setOnItemClickListener. Entries of any other type leave the holder's views untouched.
 */
package com.lannezo.bandubao.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lannezo.bandubao.R;
import com.lannezo.robot.app.appbean.cartoon.IsbnBookResult;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.ImageFengmianInfo;

import java.util.List;

public class BookImageAdapter<T> extends RecyclerView.Adapter<BookImageAdapter<T>.ImageTextHolder> {
    /**
     * Held by reference from the constructor, and getItemCount reads its size on every call, so
     * changes the caller makes appear only once the adapter is notified.
     */
    private List<T> items;
    /**
     * Null until the first holder is created, and reassigned from the parent on every later
     * creation.
     */
    private Context context;
    /**
     * May stay null, and the click handler checks for that before calling it.
     */
    private OnImageClickListener listener;

    public BookImageAdapter(List<T> list) {
        this.items = list;
    }

    public void setOnItemClickListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    public interface OnImageClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ImageTextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new ImageTextHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_image_name, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageTextHolder imageTextHolder, int position) {
        if (items.get(position) instanceof IsbnBookResult.Book) {
            IsbnBookResult.Book book = (IsbnBookResult.Book) items.get(position);
            // Glide loads the image asynchronously, shows the placeholder drawable until it
            // arrives, and keeps its memory cache in use because skipMemoryCache is false.
            Glide.with(context).load(book.image)
                    .skipMemoryCache(false).fitCenter().placeholder(R.drawable.bg_cartoon_real_demo)
                    .into(imageTextHolder.imageView);
            imageTextHolder.nameView.setText(book.name);
            // the position tag is read back by the click listener below
            imageTextHolder.itemView.setTag(R.id.iv_book, position);
            // The book id is stored on the item view under a second key, separate from the
            // position tag.
            imageTextHolder.itemView.setTag(R.id.tv_book_name, book.bookid);
            imageTextHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The Integer tag is unboxed to the position captured at bind time; for
                        // example, a row bound at position 3 reports 3 until it is bound again.
                        listener.onItemClick(v, (Integer) v.getTag(R.id.iv_book));
                    }
                }
            });
        } else if (items.get(position) instanceof ImageFengmianInfo.FengmianInfo) {
            // Entries of this type are read through getters and get no tags and no click handler
            // here.
            ImageFengmianInfo.FengmianInfo info = (ImageFengmianInfo.FengmianInfo) items.get(position);
            Glide.with(context).load(info.getImage())
                    .skipMemoryCache(false).fitCenter().placeholder(R.drawable.bg_cartoon_real_demo)
                    .into(imageTextHolder.imageView);
            imageTextHolder.nameView.setText(info.getName());
        }
    }

    class ImageTextHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView nameView;

        public ImageTextHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_book);
            nameView = (TextView) itemView.findViewById(R.id.tv_book_name);
        }
    }

}
