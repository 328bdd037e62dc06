/*
 * A RecyclerView adapter over an in-memory list whose rows are plain views rather than holder
 * subclasses. A subclass supplies an ItemFactory, each view it makes is wrapped in a bare
 * ViewHolder, and at bind time the item reaches the view through the Bindable interface. setData,
 * add, insert and addAll never notify RecyclerView, so callers must call notifyDataSetChanged
 * afterwards. Row taps reach the OnItemClickListener through dispatchItemClick, and child buttons
 * reach the listener given to setItemListener.
 */
package com.jaltalor.platform.ui.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list of items shown by the row views that createFactory() makes. A row that is Bindable gets
 * its item, a ClickableItem row gets the item listener, and a tap on a row goes to the
 * OnItemClickListener.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    /**
     * This is the live backing list. getItems and getData both return this same list, so edits
     * made through them show after the next notify.
     */
    protected final List<T> items = new ArrayList<>();
    /**
     * The factory is made on the first onCreateViewHolder rather than in the constructor, so an
     * anonymous subclass's createFactory runs only once the adapter is fully built.
     */
    protected ItemFactory factory;
    protected OnItemClickListener<T> clickListener;
    protected ClickableItem.ClickListener itemListener;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    protected abstract ItemFactory createFactory();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (factory == null) factory = createFactory();
        View view = factory.createView(viewType);
        // A view that brings its own layout params keeps them. Otherwise FullWidthBinder, for
        // example, makes the row MATCH_PARENT wide and WRAP_CONTENT high.
        if (view.getLayoutParams() == null) view.setLayoutParams(factory.createLayoutParams());
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; all row
        // behaviour lives in the view itself.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final T item = getItem(position);
        final View view = holder.itemView;
        if (view instanceof Bindable) {
            ((Bindable<T>) view).bind(position, item);
        }
        // Child buttons are wired only if setItemListener was called before this bind.
        if (view instanceof ClickableItem && itemListener != null) {
            ((ClickableItem) view).bindClickListener(itemListener, position);
        }
        // A new listener is set on every bind, replacing the one from the row's previous item, so
        // a recycled row reports the item it shows now.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchItemClick(position, v, item);
            }
        });
    }

    public void dispatchItemClick(int position, View view, T item) {
        // With no listener set, the tap is dropped.
        if (clickListener != null) clickListener.onItemClick(position, view, item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public List<T> getItems() {
        return items;
    }

    public List<T> getData() {
        return items;
    }

    /**
     * A null collection leaves the adapter empty, because addAll skips null.
     */
    public void setData(Collection<? extends T> data) {
        items.clear();
        addAll(data);
    }

    public void add(T item) {
        items.add(item);
    }

    public void addItem(T item) {
        items.add(item);
    }

    public void insert(int index, T item) {
        items.add(index, item);
    }

    public void addAll(Collection<? extends T> data) {
        if (data != null) items.addAll(data);
    }

    public void clear() {
        items.clear();
    }

    public void setClickListener(OnItemClickListener<T> listener) {
        this.clickListener = listener;
    }

    public void setItemListener(ClickableItem.ClickListener listener) {
        this.itemListener = listener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position, View view, T item);
    }

    /**
     * Makes the row view for a view type.
     */
    public interface ItemFactory {
        View createView(int viewType);

        RecyclerView.LayoutParams createLayoutParams();

        /**
         * Binds what the adapter does not bind itself; nothing by default.
         */
        void bindView(RecyclerView.ViewHolder holder, int position);
    }

    /**
     * Rows as wide as the list.
     */
    public abstract static class FullWidthBinder implements ItemFactory {
        @Override
        public RecyclerView.LayoutParams createLayoutParams() {
            return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        @Override
        public void bindView(RecyclerView.ViewHolder holder, int position) {
        }
    }
}
