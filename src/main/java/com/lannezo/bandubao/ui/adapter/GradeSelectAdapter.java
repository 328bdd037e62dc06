/*
 * Shows a list of GradeSelect entries as grade labels, painting each label with grade_select when
 * its isSelect flag is set and with primary_bg_color otherwise. Clicks go to the listener type
 * declared in PopuWindownAdapter, along with the holder's current adapter position. The adapter
 * never changes the selection flags itself; they live in the GradeSelect objects, so the caller
 * updates them and refreshes the adapter to move the highlight.
 */
package com.lannezo.bandubao.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannezo.bandubao.R;
import com.lannezo.bandubao.user.bean.GradeSelect;
import com.lannezo.bandubao.util.ViewBackgroundUtil;
import com.lannezo.robot.utils.StringUtils;

import java.util.List;

public class GradeSelectAdapter extends RecyclerView.Adapter<GradeSelectAdapter.GradeHolder> {
    List<GradeSelect> grades;
    /**
     * Uses the listener interface declared in PopuWindownAdapter, and clicks are ignored while it
     * is null.
     */
    PopuWindownAdapter.OnItemClickListener listener;
    Context context;

    public GradeSelectAdapter( List<GradeSelect> grades) {
        this.grades = grades;
    }

    public void setOnItemClickListener(PopuWindownAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public GradeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Captured here for the colour lookups in onBindViewHolder, which only runs once a holder
        // exists.
        context = parent.getContext();
        return new GradeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.grade_select_item, parent, false));
    }

    @Override
    public void onBindViewHolder(GradeHolder gradeholder, int position) {
        GradeSelect grade = grades.get(position);
        if(grade!=null){
            gradeholder.gradeView.setText(StringUtils.nullToEmpty(grade.getGrade()));
            // Both branches set a colour because rows are recycled, and without the else a reused
            // row would keep the highlight of a grade selected earlier.
            if(grade.isSelect()){
                ViewBackgroundUtil.setBackgroundColor(gradeholder.gradeView,context.getResources().getColor(R.color.grade_select));
            }else{
                ViewBackgroundUtil.setBackgroundColor(gradeholder.gradeView,context.getResources().getColor(R.color.primary_bg_color));
            }
        }
    }

    @Override
    public int getItemCount() {
        return grades.size();
    }

    class GradeHolder extends RecyclerView.ViewHolder {
        TextView gradeView;

        public GradeHolder(View itemView) {
            super(itemView);
            gradeView = (TextView) itemView.findViewById(R.id.grade);
            // The click handler is attached once per holder rather than on every bind, and it
            // reads the position only when tapped.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        // getAdapterPosition gives the position at click time, which can be
                        // RecyclerView.NO_POSITION (-1) while the list is being updated.
                        listener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }

}
