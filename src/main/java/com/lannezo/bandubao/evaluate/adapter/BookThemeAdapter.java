/*
 * Lists reading themes in a RecyclerView with cover, title, subtitle and description. Tapping a
 * row opens BookLevelListActivity with that theme's id under the "subjectId" extra. Binding stores
 * the theme as the item view's tag, and the click listener, set once per ViewHolder, reads it
 * back, so a recycled row opens the theme it now shows. The context used by Glide and by the click
 * comes from the parent in onCreateViewHolder.
 */
package com.lannezo.bandubao.evaluate.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.evaluate.bean.BookTheme;
import com.lannezo.bandubao.evaluate.ui.BookLevelListActivity;

import java.util.List;

public class BookThemeAdapter extends RecyclerView.Adapter<BookThemeAdapter.ViewHolder> {

    private List<BookTheme.Subjects> data;

    /**
     * Set in onCreateViewHolder, so it is present before any bind or click that uses it.
     */
    private Context context;

    public BookThemeAdapter(List<BookTheme.Subjects> data){
        this.data=data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        this.context=viewGroup.getContext();
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_book_theme, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BookTheme.Subjects bean=data.get(position);
        holder.tv_title_desc.setText(bean.description);
        holder.tv_theme_title.setText(bean.subject);
        holder.tv_theme_sub_title.setText(bean.subTitle);

        // Covers may be served from memory and are cached on disk, with no placeholder while
        // loading.
        Glide.with(context).
                load(bean.cover).
                skipMemoryCache(false).
                diskCacheStrategy(DiskCacheStrategy.ALL).
                into(holder.iv_book_theme);

        // The listener made in the ViewHolder reads this tag, so the tag must be set on every
        // bind.
        holder.itemView.setTag(bean);

    }
    class ViewHolder extends RecyclerView.ViewHolder{

        private ImageView iv_book_theme;
        private TextView tv_theme_title,tv_theme_sub_title,tv_title_desc;

        public ViewHolder(final View itemView) {
            super(itemView);
            iv_book_theme=(ImageView)itemView.findViewById(R.id.iv_book_theme);
            tv_theme_title=(TextView)itemView.findViewById(R.id.tv_theme_title);
            tv_theme_sub_title=(TextView)itemView.findViewById(R.id.tv_theme_sub_title);
            tv_title_desc=(TextView)itemView.findViewById(R.id.tv_title_desc);

            // Built once per holder rather than per bind; the theme comes from the view's tag at
            // click time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookTheme.Subjects bean=(BookTheme.Subjects)v.getTag();
                    Intent intent=new Intent(context, BookLevelListActivity.class);
                    intent.putExtra("subjectId",bean.id);
                    context.startActivity(intent);
                }
            });
        }
    }
}
