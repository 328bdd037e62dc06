/*
 * Turns taps and long presses on RecyclerView rows into calls to onItemClick and onItemLongClick,
 * which a subclass can override. Every touch event is fed to a GestureDetectorCompat. Its listener
 * finds the child under the touch point and passes that child's ViewHolder on.
 */
package com.lannezo.bandubao.bookrack.ui.list;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemClickListener
  implements RecyclerView.OnItemTouchListener
{
  private RecyclerView recyclerView;
  private GestureDetectorCompat gestureDetector;
  
  public RecyclerItemClickListener(RecyclerView paramRecyclerView)
  {
    this.recyclerView = paramRecyclerView;
    this.gestureDetector = new GestureDetectorCompat(paramRecyclerView.getContext(), new GestureListener());
  }
  
  @Override
  public void onRequestDisallowInterceptTouchEvent(boolean paramBoolean) {}
  
  @Override
  public boolean onInterceptTouchEvent(RecyclerView paramRecyclerView, MotionEvent paramMotionEvent)
  {
    // Returning false lets the RecyclerView keep scrolling and handling touches while the detector
    // watches the same events.
    this.gestureDetector.onTouchEvent(paramMotionEvent);
    return false;
  }
  
  @Override
  public void onTouchEvent(RecyclerView paramRecyclerView, MotionEvent paramMotionEvent)
  {
    this.gestureDetector.onTouchEvent(paramMotionEvent);
  }
  
  /**
   * Empty hooks for a subclass to override; they do nothing by default.
   */
  public void onItemClick(RecyclerView.ViewHolder paramViewHolder) {}
  
  public void onItemLongClick(RecyclerView.ViewHolder paramViewHolder) {}
  
  private class GestureListener
    extends GestureDetector.SimpleOnGestureListener
  {
    private GestureListener() {}
    
    @Override
    public void onLongPress(MotionEvent paramMotionEvent)
    {
      // A long press with no child under it, such as on a gap between rows, triggers no callback.
      View child = RecyclerItemClickListener.this.recyclerView.findChildViewUnder(paramMotionEvent.getX(), paramMotionEvent.getY());
      if (child != null)
      {
        RecyclerView.ViewHolder holder = RecyclerItemClickListener.this.recyclerView.getChildViewHolder(child);
        RecyclerItemClickListener.this.onItemLongClick(holder);
      }
    }
    
    @Override
    public boolean onSingleTapUp(MotionEvent paramMotionEvent)
    {
      View child = RecyclerItemClickListener.this.recyclerView.findChildViewUnder(paramMotionEvent.getX(), paramMotionEvent.getY());
      if (child != null)
      {
        RecyclerView.ViewHolder holder = RecyclerItemClickListener.this.recyclerView.getChildViewHolder(child);
        RecyclerItemClickListener.this.onItemClick(holder);
      }
      // Returning true marks the tap as handled by the detector, whether or not a row was hit.
      return true;
    }
  }
}
