/*
 * Spaces and paints the theme's list divider around RecyclerView items. getItemOffsets reserves
 * the divider's intrinsic width to the right of each item and its height below it, using
 * getSpanCount and isLastSpan to place the item within a grid. onDraw then paints a horizontal
 * strip under each visible child and a vertical strip beside it, inside that space. With skipFirst
 * set, the first adapter item gets only a bottom gap.
 */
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

public class DividerItemDecoration
  extends RecyclerView.ItemDecoration
{
  /**
   * The android listDivider theme attribute, resolved against the context's theme in the
   * constructor.
   */
  private static final int[] attrs = { android.R.attr.listDivider };
  private Drawable divider;
  private boolean skipFirst;
  
  public DividerItemDecoration(Context paramContext)
  {
    TypedArray styledAttributes = paramContext.obtainStyledAttributes(attrs);
    this.divider = styledAttributes.getDrawable(0);
    styledAttributes.recycle();
  }
  
  public DividerItemDecoration(Context paramContext, boolean skipFirst)
  {
    this(paramContext);
    this.skipFirst = skipFirst;
  }
  
  private int getSpanCount(RecyclerView paramRecyclerView)
  {
    RecyclerView.LayoutManager layoutManager = paramRecyclerView.getLayoutManager();
    if ((layoutManager instanceof GridLayoutManager)) {
      return ((GridLayoutManager)layoutManager).getSpanCount();
    }
    if ((layoutManager instanceof StaggeredGridLayoutManager)) {
      return ((StaggeredGridLayoutManager)layoutManager).getSpanCount();
    }
    // -1 marks a layout manager that is neither kind of grid, such as a linear list.
    return -1;
  }
  
  /**
   * In a grid or a vertical staggered grid, an item ends a row when position+1 is a multiple of
   * spanCount, so with 3 spans positions 2, 5 and 8 qualify. In a horizontal staggered grid, the
   * items from itemCount minus itemCount % spanCount onward count, so 10 items in 3 spans give
   * position 9. Any other layout manager gets false.
   */
  private boolean isLastSpan(RecyclerView paramRecyclerView, int position, int spanCount, int itemCount)
  {
    RecyclerView.LayoutManager layoutManager = paramRecyclerView.getLayoutManager();
    if ((layoutManager instanceof GridLayoutManager))
    {
      if ((position + 1) % spanCount == 0) {
        return true;
      }
    }
    else if ((layoutManager instanceof StaggeredGridLayoutManager))
    {
      if (((StaggeredGridLayoutManager)layoutManager).getOrientation() == StaggeredGridLayoutManager.VERTICAL)
      {
        if ((position + 1) % spanCount == 0) {
          return true;
        }
      }
      else if (position >= itemCount - itemCount % spanCount) {
        return true;
      }
    }
    return false;
  }
  
  public void drawHorizontal(Canvas paramCanvas, RecyclerView paramRecyclerView)
  {
    int childCount = paramRecyclerView.getChildCount();
    for (int i = 0; i < childCount; i++)
    {
      View child = paramRecyclerView.getChildAt(i);
      RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
      // The strip starts at the child's left margin and runs past the right margin by the divider
      // width, so it also fills the corner under the vertical divider.
      int left = child.getLeft() - params.leftMargin;
      int right = child.getRight();
      int rightMargin = params.rightMargin;
      int dividerWidth = this.divider.getIntrinsicWidth();
      int bottom = child.getBottom();
      int bottomMargin = params.bottomMargin;
      int dividerHeight = this.divider.getIntrinsicHeight();
      this.divider.setBounds(left, bottom + bottomMargin, right + rightMargin + dividerWidth, dividerHeight + (bottom + bottomMargin));
      this.divider.draw(paramCanvas);
    }
  }
  
  public void drawVertical(Canvas paramCanvas, RecyclerView paramRecyclerView)
  {
    int childCount = paramRecyclerView.getChildCount();
    for (int i = 0; i < childCount; i++)
    {
      View child = paramRecyclerView.getChildAt(i);
      RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
      int top = child.getTop() - params.topMargin;
      int bottom = child.getBottom();
      int bottomMargin = params.bottomMargin;
      int right = child.getRight();
      int rightMargin = params.rightMargin;
      int dividerWidth = this.divider.getIntrinsicWidth();
      // The strip sits just outside the right margin: with right 100, margin 4 and width 2 the
      // bounds run from 104 to 106, spanning the top margin to the bottom margin.
      this.divider.setBounds(right + rightMargin, top, right + rightMargin + dividerWidth, bottom + bottomMargin);
      this.divider.draw(paramCanvas);
    }
  }
  
  @Override
  public void getItemOffsets(Rect paramRect, View paramView, RecyclerView paramRecyclerView, RecyclerView.State paramState)
  {
    int position = paramRecyclerView.getChildAdapterPosition(paramView);
    int spanCount = getSpanCount(paramRecyclerView);
    int itemCount = paramRecyclerView.getAdapter().getItemCount();
    if (this.skipFirst)
    {
      if (position == 0)
      {
        paramRect.set(0, 0, 0, this.divider.getIntrinsicHeight());
        return;
      }
      // Once the first item is skipped, positions shift down by one so the span arithmetic counts
      // from the second item.
      position -= 1;
    }
    if (isLastSpan(paramRecyclerView, position, spanCount, itemCount))
    {
      paramRect.set(0, 0, this.divider.getIntrinsicWidth(), this.divider.getIntrinsicHeight());
      return;
    }
    paramRect.set(0, 0, this.divider.getIntrinsicWidth(), this.divider.getIntrinsicHeight());
  }
  
  @Override
  public void onDraw(Canvas paramCanvas, RecyclerView paramRecyclerView, RecyclerView.State paramState)
  {
    // onDraw paints beneath the item views, so an item's own content covers any part of a divider
    // it overlaps.
    drawHorizontal(paramCanvas, paramRecyclerView);
    drawVertical(paramCanvas, paramRecyclerView);
  }
}
