/*
 * Shows one row per HomePageResult.Book as a weekday label with a flower icon. The isday flag
 * picks the label's colour, and the flower is lit when readduration is above zero. ButterKnife
 * fills the holder's view fields in its constructor, before any binding.
 */
package com.lannezo.bandubao.ui.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lannezo.bandubao.R;
import com.lannezo.robot.app.appbean.cartoon.HomePageResult;
import com.lannezo.robot.utils.StringUtils;

import java.util.List;

public class UseBandubaoFlowerAdapter extends RecyclerView.Adapter<UseBandubaoFlowerAdapter.MyHolder> {
    List<HomePageResult.Book> books;

    public UseBandubaoFlowerAdapter(List<HomePageResult.Book> books) {
        this.books = books;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.usebandubao_flower_item, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder myHolder, int position) {
        HomePageResult.Book book = books.get(position);
        // A null entry leaves the row's views as they are.
        if(book!=null){
            // Both colours are set explicitly because rows are recycled; a row last bound to an
            // isday book would otherwise keep the highlight colour.
            if(book.isday){
                myHolder.mWeekDay.setTextColor(Color.parseColor("#f44f49"));
            }else{
                myHolder.mWeekDay.setTextColor(Color.parseColor("#000000"));
            }
            myHolder.mWeekDay.setText(StringUtils.nullToEmpty(book.weekday));
            // Zero and negative durations both give the dark flower; for example, readduration 0
            // shows flower_dark and 15 shows flower_light.
            if(book.readduration>0){
                myHolder.mFlower.setImageResource(R.drawable.flower_light);
            }else{
                myHolder.mFlower.setImageResource(R.drawable.flower_dark);
            }
        }
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.flower)
        ImageView mFlower;
        @Bind(R.id.weekDay)
        TextView mWeekDay;

        public MyHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
}
