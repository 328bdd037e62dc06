/*
 * Lists IsbnBookResult.Book entries as booksort_item rows, each showing the book's cover through
 * Glide and its name. ButterKnife.bind runs in the holder constructor, so the holder's view fields
 * are filled before onBindViewHolder uses them.
 */
package com.lannezo.bandubao.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lannezo.bandubao.R;
import com.lannezo.robot.app.appbean.cartoon.IsbnBookResult;
import com.lannezo.robot.utils.StringUtils;

import java.util.List;

public class BookSortAdapter extends RecyclerView.Adapter<BookSortAdapter.MyHolder> {
    /**
     * Kept by reference from the constructor, and its size is the item count.
     */
    List<IsbnBookResult.Book> books;

    public BookSortAdapter( List<IsbnBookResult.Book> books) {
        this.books = books;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.booksort_item, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder myHolder, int position) {
        IsbnBookResult.Book book = books.get(position);
        // A null entry still takes up a row, but its views are not updated.
        if(book!=null){
            myHolder.mBookName.setText(StringUtils.nullToEmpty(book.name));
            // Glide is tied to the image view's own Context, so this adapter needs no Context
            // field.
            Glide.with(myHolder.mImage.getContext()).load(book.image).into(myHolder.mImage);
        }
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.image)
        ImageView mImage;
        @Bind(R.id.bookName)
        TextView mBookName;

        public MyHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
