/*
 * Fills a GridView with one level's books, each cell showing a cover, a name and a read marker.
 * Tapping a cell opens BookDetailActivity with that book under the "book" extra. Before a cell is
 * shown, the subject id and level name given to the constructor are written onto its book object,
 * so they travel inside that extra. Cells are reused through convertView, with a ViewHolder kept
 * in the view's default tag.
 */
package com.lannezo.bandubao.evaluate.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.evaluate.bean.BookLevels;
import com.lannezo.bandubao.evaluate.ui.BookDetailActivity;
import com.lannezo.bandubao.util.ScreenUtil;

import java.util.List;

public class BookLevelListAdapter extends BaseAdapter {

    private List<BookLevels.Books> data;
    /**
     * Taken from the parent on the first getView call; the click handler uses it to start the
     * detail screen.
     */
    private Context context;
    private String subjectId,levelName;

    public BookLevelListAdapter(List<BookLevels.Books> data,String subjectId,String levelName){
        this.data=data;
        this.subjectId=subjectId;
        this.levelName=levelName;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the same value as getItemId, the position itself, not the book.
        return getItemId(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if(context==null)
            context=parent.getContext();

        // Only a fresh cell is inflated and has its child views looked up; a reused cell takes its
        // holder back from the tag.
        if(convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_level_list,parent,false);
            holder.iv_book=(ImageView)convertView.findViewById(R.id.iv_book);
            holder.iv_status=(ImageView)convertView.findViewById(R.id.iv_status);
            holder.tv_book_name=(TextView) convertView.findViewById(R.id.tv_book_name);

            convertView.setTag(holder);

        }else{
            holder=(ViewHolder)convertView.getTag();
        }

        final BookLevels.Books bean=data.get(position);
        bean.subjectId=subjectId;
        bean.levelName=levelName;
        // The book goes in a tag keyed by an id, so it does not clash with the holder in the
        // default tag. The click handler reads the book bound to a reused cell now, not the one
        // present when the cell was created.
        convertView.setTag(R.id.iv_book,bean);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookLevels.Books bean=(BookLevels.Books)v.getTag(R.id.iv_book);
                Intent intent=new Intent(context, BookDetailActivity.class);
                intent.putExtra("book",bean);
                context.startActivity(intent);
            }
        });

        holder.tv_book_name.setText(bean.bookName);

        // The marker is set to GONE for unread books so a reused cell does not keep the previous
        // book's visible marker.
        if(bean.read){
            holder.iv_status.setVisibility(View.VISIBLE);
            holder.iv_status.setImageResource(R.drawable.ic_read_status);
        }else{
            holder.iv_status.setVisibility(View.GONE);
        }

        // Covers are decoded at a fixed 100 by 120 dp size and cached on disk. The same
        // empty-level drawable shows while loading and on failure.
        Glide.with(parent.getContext())
                .load(bean.bookImg)
                .skipMemoryCache(false)
                .override(ScreenUtil.dip2px(100),ScreenUtil.dip2px(120))
                .placeholder(R.drawable.ic_empty_level)
                .error(R.drawable.ic_empty_level)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.iv_book);
        return convertView;
    }

    class ViewHolder{
        ImageView iv_book,iv_status;
        TextView tv_book_name;
    }
}
