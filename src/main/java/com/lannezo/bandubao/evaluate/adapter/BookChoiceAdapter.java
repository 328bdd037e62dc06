/*
 * Shows a fixed list of three choice rows in a RecyclerView and keeps at most one of them marked
 * as selected. Tapping a row stores its index in the adapter and rebinds every row, so only that
 * row shows the selected background.
 */
package com.lannezo.bandubao.evaluate.adapter;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.bandubao.R;

public class BookChoiceAdapter extends RecyclerView.Adapter<BookChoiceAdapter.ViewHolder> {

    /**
     * Index of the selected row. -1 matches no row, so all three rows start with the default
     * background.
     */
    private int position=-1;

    @Override
    public int getItemCount() {
        return 3;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, final int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_book_choice, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {

        if(position==i){
            viewHolder.item_choice.setBackgroundResource(R.drawable.radio_button_select);
        }else{
            viewHolder.item_choice.setBackgroundResource(R.drawable.radio_button_default);
        }

        // The row index is stored as a tag keyed by the same view id. The click handler reads the
        // tag, so a recycled row reports the index it is bound to now, not the one it had when the
        // handler was made.
        viewHolder.item_choice.setTag(R.id.item_choice,i);
        viewHolder.item_choice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position=(int)v.getTag(R.id.item_choice);
                // Rebinding every row is what clears the old selection. For example, tapping row 2
                // after row 0 redraws row 0 as default and row 2 as selected.
                notifyDataSetChanged();
            }
        });
        viewHolder.iv_play_tts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        viewHolder.tv_choice.setText("position="+i);

    }

    class ViewHolder extends RecyclerView.ViewHolder{

        ImageView iv_play_tts;
        TextView tv_choice;
        ConstraintLayout item_choice;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_play_tts=itemView.findViewById(R.id.iv_play_tts);
            tv_choice=itemView.findViewById(R.id.tv_choice);
            item_choice=itemView.findViewById(R.id.item_choice);
        }
    }
}
