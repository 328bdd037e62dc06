/*
 * Lists book levels in a RecyclerView, each row showing a level name above a grid of that level's
 * books. Each bind gives the grid its own BookLevelListAdapter. That adapter receives the subject
 * id held here and the row's level name, so the books in the grid can carry both.
 */
package com.lannezo.bandubao.evaluate.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.lannezo.bandubao.R;
import com.lannezo.bandubao.evaluate.bean.BookLevels;

import java.util.List;

public class BookLevelAdapter extends RecyclerView.Adapter<BookLevelAdapter.ViewHolder> {

    private List<BookLevels> data;
    /**
     * Shared by every row and passed unchanged to each grid adapter.
     */
    private String subjectId;
    public BookLevelAdapter(List<BookLevels> data,String subjectId){
        this.data=data;
        this.subjectId=subjectId;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_book_level, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {

        BookLevels bean=data.get(position);
        viewHolder.tv_book_level.setText(bean.level);

        // A new grid adapter is built on every bind, so a recycled row always shows the books of
        // the level now bound to it.
        BookLevelListAdapter listAdapter=new BookLevelListAdapter(bean.books,subjectId,bean.level);
        viewHolder.gv_books.setAdapter(listAdapter);
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        TextView tv_book_level;
        GridView gv_books;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_book_level=itemView.findViewById(R.id.tv_book_level);
            gv_books=itemView.findViewById(R.id.gv_books);
        }
    }


}
