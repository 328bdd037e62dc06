/*
 * Shows a list of strings as pupuwindow_item rows with one text label each, and reports row clicks
 * by position through OnItemClickListener. The items and listener fields are package-private and
 * are not set anywhere in this class, so code in the same package assigns them before the list is
 * shown. GradeSelectAdapter reuses the same listener interface.
 */
package com.lannezo.bandubao.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lannezo.bandubao.R;
import com.lannezo.robot.utils.StringUtils;

import java.util.List;

public class PopuWindownAdapter extends RecyclerView.Adapter<PopuWindownAdapter.MyHolder> {
    List<String> items;
    OnItemClickListener listener;

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pupuwindow_item, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder myHolder, int position) {
        myHolder.mName.setText(StringUtils.nullToEmpty(items.get(position)));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.name)
        TextView mName;

        public MyHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            // Attached once per holder, so the handler asks for the current adapter position when
            // tapped and never keeps the one from binding.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * pos is the adapter position at the moment of the click and may be RecyclerView.NO_POSITION
     * (-1) during an update.
     */
    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

}
