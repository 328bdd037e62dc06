/*
 * Shows a list of FileBookBean entries as rows with a name, a size and a check icon, and passes
 * row taps to a listener by position. RecyclerView's create and bind callbacks hand off to the
 * public createFileBookViewHolder and bindFileItem. The list given to the constructor is kept by
 * reference, so the caller updates rows by changing that list and notifying the adapter. The click
 * listener is set separately and may be absent, in which case taps do nothing.
 */
package com.lannezo.bandubao.user.adapter;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.bandubao.R;
import com.lannezo.bandubao.user.bean.FileBookBean;

import java.util.List;

public class FileBookAdapter extends RecyclerView.Adapter {

    /**
     * Kept by reference, not copied, and getItemCount reads its size directly, so it must be
     * non-null whenever the RecyclerView queries the adapter.
     */
    List<FileBookBean> fileBooks;
    OnItemClickListener itemClickListener;

    public FileBookAdapter(List<FileBookBean> fileBooks) {
        this.fileBooks = fileBooks;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFileBookViewHolder(parent, viewType);
    }

    public FileBookViewHolder createFileBookViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.filemanager_item, parent, false);
        FileBookViewHolder viewHolder = new FileBookViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFileItem((FileBookViewHolder) holder, position);
    }

    /**
     * A null or empty list leaves the holder untouched. Otherwise the check drawable is chosen on
     * every bind, so a recycled row never keeps the previous item's icon.
     */
    public void bindFileItem(FileBookViewHolder holder, int position) {
        if (fileBooks == null || fileBooks.isEmpty())
            return;
        FileBookBean bean = fileBooks.get(position);
        holder.nameText.setText(bean.getBookName());
        // The raw size gets an M suffix with no rounding or unit conversion, so a size of 12 is
        // shown as "12M".
        holder.sizeText.setText(bean.getFileSize() + "M");
        if (bean.isCheck()) {
            holder.checkImage.setImageResource(R.drawable.check);
        } else {
            holder.checkImage.setImageResource(R.drawable.nocheck);
        }
    }

    @Override
    public int getItemCount() {
        return fileBooks.size();
    }


    public class FileBookViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView sizeText;
        ImageView checkImage;
        ConstraintLayout parentLayout;

        public FileBookViewHolder(View view) {
            super(view);
            checkImage = (ImageView) view.findViewById(R.id.checkBox);
            nameText = (TextView) view.findViewById(R.id.bookName);
            sizeText = (TextView) view.findViewById(R.id.bookSize);
            parentLayout = (ConstraintLayout) view.findViewById(R.id.parent);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time; a row being removed or rebound
                    // (NO_POSITION) is ignored.
                    int position = getAdapterPosition();
                    if (null != itemClickListener && position != RecyclerView.NO_POSITION)
                        itemClickListener.onItemClick(position);
                }
            });
        }

    }

    /**
     * Can be called before or after rows are bound, because each click reads the field at tap
     * time.
     */
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
