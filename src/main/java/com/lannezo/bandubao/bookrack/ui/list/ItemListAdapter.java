/*
 * Base ListView adapter over a list: getView inflates the given layout when no recycled view is
 * offered, and a subclass fills it in getItemView.
 */
package com.lannezo.bandubao.bookrack.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ItemListAdapter<T>
  extends BaseAdapter
{
  private final Context context;
  private List<T> items;
  private final int itemLayoutRes;
  
  public ItemListAdapter(Context context, List<T> items, int itemLayoutRes)
  {
    this.context = context;
    this.items = items;
    this.itemLayoutRes = itemLayoutRes;
  }
  
  @Override
  public int getCount()
  {
    // A null list counts as empty.
    if ((this.items == null) || (this.items.isEmpty())) {
      return 0;
    }
    return this.items.size();
  }
  
  @Override
  public T getItem(int paramInt)
  {
    // An index equal to the size is clamped to the last item, so with 5 items position 5 returns
    // item 4; larger indexes return null.
    if (paramInt == this.items.size()) {
      paramInt = this.items.size() - 1;
    }
    while (paramInt < this.items.size()) {
      return this.items.get(paramInt);
    }
    return null;
  }
  
  public abstract View getItemView(int position, View itemView);
  
  @Override
  public long getItemId(int paramInt)
  {
    // Every row reports id 0.
    return 0L;
  }
  
  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    View itemView = paramView;
    if (paramView == null) {
      // Inflated without a parent, so the layout root's own layout params are not applied.
      itemView = LayoutInflater.from(this.context).inflate(this.itemLayoutRes, null);
    }
    return getItemView(paramInt, itemView);
  }
}
