package com.lannezo.bandubao.bookrack.ui.list;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Draws the theme's list divider below and to the right of each child, and reserves that space in
 * the item offsets.
 */
public class DividerItemDecoration
  extends RecyclerView.ItemDecoration
{
  // android.R.attr.listDivider
  private static final int[] attrs = { 16843284 };
  private Drawable divider;
  private boolean skipFirst;
  
  /**
   * Reads the theme's list divider drawable; the typed array is recycled right after so it can be
   * reused.
   */
  public DividerItemDecoration(Context paramContext)
  {
    TypedArray localTypedArray = paramContext.obtainStyledAttributes(attrs);
    this.divider = localTypedArray.getDrawable(0);
    localTypedArray.recycle();
  }
  
  /**
   * When the flag is set, the first adapter item only gets a bottom divider and is left out of
   * span counting.
   */
  public DividerItemDecoration(Context paramContext, boolean paramBoolean)
  {
    this(paramContext);
    this.skipFirst = paramBoolean;
  }
  
  /**
   * Gives -1 for any layout manager that is neither a grid nor a staggered grid.
   */
  private int getSpanCount(RecyclerView paramRecyclerView)
  {
    RecyclerView.LayoutManager localLayoutManager = paramRecyclerView.getLayoutManager();
    if ((localLayoutManager instanceof GridLayoutManager)) {
      return ((GridLayoutManager)localLayoutManager).getSpanCount();
    }
    if ((localLayoutManager instanceof StaggeredGridLayoutManager)) {
      return ((StaggeredGridLayoutManager)localLayoutManager).getSpanCount();
    }
    return -1;
  }
  
  /**
   * For a grid, position 4 with 5 spans is last in its row, since (4 + 1) % 5 == 0. A horizontal
   * staggered grid instead treats the trailing partial group as last: with 12 items and 5 spans,
   * positions from 10 up qualify.
   */
  private boolean isLastSpan(RecyclerView paramRecyclerView, int paramInt1, int paramInt2, int paramInt3)
  {
    RecyclerView.LayoutManager localLayoutManager = paramRecyclerView.getLayoutManager();
    if ((localLayoutManager instanceof GridLayoutManager))
    {
      // Callers must pass a nonzero span count here, or the modulo throws.
      if ((paramInt1 + 1) % paramInt2 == 0) {
        return true;
      }
    }
    else if ((localLayoutManager instanceof StaggeredGridLayoutManager))
    {
      if (((StaggeredGridLayoutManager)localLayoutManager).getOrientation() == 1)
      {
        if ((paramInt1 + 1) % paramInt2 == 0) {
          return true;
        }
      }
      else if (paramInt1 >= paramInt3 - paramInt3 % paramInt2) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Draws a strip under each child, its height the divider's intrinsic height, widened by the
   * divider width so it meets the vertical strip.
   */
  public void drawHorizontal(Canvas paramCanvas, RecyclerView paramRecyclerView)
  {
    int j = paramRecyclerView.getChildCount();
    for (int i = 0; i < j; i++)
    {
      View localView = paramRecyclerView.getChildAt(i);
      RecyclerView.LayoutParams localLayoutParams = (RecyclerView.LayoutParams)localView.getLayoutParams();
      int k = localView.getLeft() - localLayoutParams.leftMargin;
      int m = localView.getRight();
      int n = localLayoutParams.rightMargin;
      int i1 = this.divider.getIntrinsicWidth();
      int i2 = localView.getBottom();
      int i3 = localLayoutParams.bottomMargin;
      int i4 = this.divider.getIntrinsicHeight();
      this.divider.setBounds(k, i2 + i3, m + n + i1, i4 + (i2 + i3));
      this.divider.draw(paramCanvas);
    }
  }
  
  /**
   * Draws a strip to the right of each child, spanning its full height including margins.
   */
  public void drawVertical(Canvas paramCanvas, RecyclerView paramRecyclerView)
  {
    int j = paramRecyclerView.getChildCount();
    for (int i = 0; i < j; i++)
    {
      View localView = paramRecyclerView.getChildAt(i);
      RecyclerView.LayoutParams localLayoutParams = (RecyclerView.LayoutParams)localView.getLayoutParams();
      int k = localView.getTop() - localLayoutParams.topMargin;
      int m = localView.getBottom();
      int n = localLayoutParams.bottomMargin;
      int i1 = localView.getRight();
      int i2 = localLayoutParams.rightMargin;
      int i3 = this.divider.getIntrinsicWidth();
      this.divider.setBounds(i1 + i2, k, i1 + i2 + i3, m + n);
      this.divider.draw(paramCanvas);
    }
  }
  
  @Override
  public void getItemOffsets(Rect paramRect, View paramView, RecyclerView paramRecyclerView, RecyclerView.State paramState)
  {
    // The position is NO_POSITION (-1) for a view whose adapter position is not known.
    int i = paramRecyclerView.getChildAdapterPosition(paramView);
    int j = getSpanCount(paramRecyclerView);
    int k = paramRecyclerView.getAdapter().getItemCount();
    if (this.skipFirst)
    {
      if (i == 0)
      {
        paramRect.set(0, 0, 0, this.divider.getIntrinsicHeight());
        return;
      }
      // Shifts the position so span checks count from the item after the skipped first one.
      i -= 1;
    }
    // Both branches reserve the same right and bottom space, so the last-span result does not
    // change the offsets.
    if (isLastSpan(paramRecyclerView, i, j, k))
    {
      paramRect.set(0, 0, this.divider.getIntrinsicWidth(), this.divider.getIntrinsicHeight());
      return;
    }
    paramRect.set(0, 0, this.divider.getIntrinsicWidth(), this.divider.getIntrinsicHeight());
  }
  
  @Override
  public void onDraw(Canvas paramCanvas, RecyclerView paramRecyclerView, RecyclerView.State paramState)
  {
    // Horizontal strips are drawn before vertical ones, so the vertical strips paint over any
    // overlap.
    drawHorizontal(paramCanvas, paramRecyclerView);
    drawVertical(paramCanvas, paramRecyclerView);
  }
}
