/*
 * Drives ItemTouchHelper for dragging rows. getMovementFlags allows drags in all four directions
 * in a grid and only up or down otherwise, with no swipe directions, and long-press dragging is
 * off. Moves and swipes go to the ItemActionListener by adapter position. While a row is active it
 * turns light gray and fades with horizontal distance. clearView restores its alpha and the first
 * background captured, then tells the optional ClearListener.
 */
package com.lannezo.bandubao.bookrack.ui.list;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class SwipeItemCallback
  extends ItemTouchHelper.Callback
{
  private ClearListener clearListener;
  private Drawable defaultBackground = null;
  /**
   * -1 means no background has been captured yet; 0 records a row that had no background drawable.
   */
  private int defaultBackgroundColor = -1;
  private ItemActionListener itemActionListener;
  
  public SwipeItemCallback(ItemActionListener paramItemActionListener)
  {
    this.itemActionListener = paramItemActionListener;
  }
  
  @Override
  public boolean isLongPressDragEnabled()
  {
    return false;
  }
  
  @Override
  public int getMovementFlags(RecyclerView paramRecyclerView, RecyclerView.ViewHolder paramViewHolder)
  {
    if ((paramRecyclerView.getLayoutManager() instanceof GridLayoutManager)) {
      // The first argument holds the drag directions and the second, 0, the swipe directions.
      return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }
    return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
  }
  
  @Override
  public void onSwiped(RecyclerView.ViewHolder paramViewHolder, int paramInt)
  {
    this.itemActionListener.onItemSwiped(paramViewHolder.getAdapterPosition());
  }
  
  @Override
  public void onChildDraw(Canvas paramCanvas, RecyclerView paramRecyclerView, RecyclerView.ViewHolder paramViewHolder, float paramFloat1, float paramFloat2, int paramInt, boolean paramBoolean)
  {
    // While swiping, alpha falls linearly with distance, so swiping half the width gives 0.5.
    if (paramInt == ItemTouchHelper.ACTION_STATE_SWIPE)
    {
      paramFloat2 = 1.0F - Math.abs(paramFloat1) / paramViewHolder.itemView.getWidth();
      paramViewHolder.itemView.setAlpha(paramFloat2);
      // The row is moved by hand here because the default drawing is skipped for swipes.
      paramViewHolder.itemView.setTranslationX(paramFloat1);
      return;
    }
    super.onChildDraw(paramCanvas, paramRecyclerView, paramViewHolder, paramFloat1, paramFloat2, paramInt, paramBoolean);
  }
  
  @Override
  public void onSelectedChanged(RecyclerView.ViewHolder paramViewHolder, int paramInt)
  {
    if (paramInt != ItemTouchHelper.ACTION_STATE_IDLE)
    {
      // The background is captured once, from the first row selected, and reused to restore every
      // later row.
      if ((this.defaultBackground == null) && (this.defaultBackgroundColor == -1))
      {
        Drawable background = paramViewHolder.itemView.getBackground();
        if (background == null) {
          // 0 is a fully transparent color, so a row without a background is restored as
          // transparent.
          this.defaultBackgroundColor = 0;
        } else {
          this.defaultBackground = background;
        }
      }
      paramViewHolder.itemView.setBackgroundColor(Color.LTGRAY);
    }
    super.onSelectedChanged(paramViewHolder, paramInt);
  }
  
  @Override
  public boolean isItemViewSwipeEnabled()
  {
    return true;
  }
  
  @Override
  public boolean onMove(RecyclerView paramRecyclerView, RecyclerView.ViewHolder paramViewHolder1, RecyclerView.ViewHolder paramViewHolder2)
  {
    int fromPosition = paramViewHolder1.getAdapterPosition();
    int toPosition = paramViewHolder2.getAdapterPosition();
    // Returning true tells ItemTouchHelper the row has moved to the target position; the listener
    // receives both adapter positions.
    this.itemActionListener.onItemMoved(fromPosition, toPosition);
    return true;
  }
  
  @Override
  public void clearView(RecyclerView paramRecyclerView, RecyclerView.ViewHolder paramViewHolder)
  {
    super.clearView(paramRecyclerView, paramViewHolder);
    // Runs when the interaction ends, undoing the fade applied in onChildDraw.
    paramViewHolder.itemView.setAlpha(1.0F);
    if (this.defaultBackground != null) {
      paramViewHolder.itemView.setBackgroundDrawable(this.defaultBackground);
    }
    if (this.defaultBackgroundColor != -1) {
      paramViewHolder.itemView.setBackgroundColor(this.defaultBackgroundColor);
    }
    if (this.clearListener != null) {
      this.clearListener.onClear();
    }
  }
  
  /**
   * Returns this so the call can be chained after the constructor.
   */
  public SwipeItemCallback setClearListener(ClearListener paramClearListener)
  {
    this.clearListener = paramClearListener;
    return this;
  }
  
  public static abstract interface ClearListener
  {
    public abstract void onClear();
  }
  
  public static abstract interface ItemActionListener
  {
    public abstract void onItemMoved(int fromPosition, int toPosition);
    
    public abstract void onItemSwiped(int position);
  }
}
