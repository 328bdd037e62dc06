/*
 * A horizontal strip of equal-width items that an Adapter builds inside one LinearLayout row. The
 * row is the scroll view's first child, declared in XML or added by initLayout. setAdapter
 * registers a DataSetObserver, so data changes rebuild the row through refreshViews. Touches first
 * pass through an internal listener that feeds a GestureDetector. On a single tap it reports the
 * tapped position to the OnSelectedListener. With snapping on, it then scrolls so the tapped item
 * sits flush with the left edge. A caller's own touch listener is run afterwards and its result
 * replaces the detector's.
 */
package com.lannezo.bandubao.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.lannezo.logging.Logger;

import java.util.ArrayList;

public class HorizontalPickerView extends HorizontalScrollView {
    String tag = HorizontalPickerView.class.getSimpleName();
    private Adapter adapter;
    private DataSetObserver dataSetObserver;
    private OnSelectedListener onSelectedListener;
    private OnTouchListener touchListener;
    private GestureDetector gestureDetector;
    /**
     * When false, taps still report a selection but no longer scroll.
     */
    boolean snapEnabled = true;

    public HorizontalPickerView(Context context) {
        super(context);
        init();
    }

    public HorizontalPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HorizontalPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setOnSelectedListener(OnSelectedListener selectedListener) {
        this.onSelectedListener = selectedListener;
    }

    /**
     * The old adapter is unregistered so its later changes no longer rebuild this row. The new
     * adapter must be non-null, since the observer is registered on it directly.
     */
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        this.adapter.registerDataSetObserver(dataSetObserver);
        refreshViews();
    }
    /**
     * Empties the row and adds one fresh view per adapter position, passing no convertView. Any
     * exception is logged rather than thrown, and the rebuild stops at that position.
     */
    private void refreshViews(){
        ViewGroup parent = (ViewGroup) getChildAt(0);
        if (parent != null) {
            parent.removeAllViews();
        }
        try
        {
            for (int i = 0; i < adapter.getCount(); i++) {
                parent.addView(adapter.getView(i, null, parent));
            }
        }catch (Exception e)
        {
            Logger.error("HorizontalPickerView", "has a error ...."+e);
        }
    }



    void init() {
        dataSetObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                refreshViews();
            }

            @Override
            public void onInvalidated() {
                super.onInvalidated();
                ViewGroup parent = (ViewGroup) getChildAt(0);
                parent.removeAllViews();
            }
        };

        gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                Logger.debug(tag, "onDown ");
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
                Logger.debug(tag, "onSingleTapUp ");
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {


                Logger.debug(tag, "onSingleTapUp  pressMove"+snapEnabled);

                // The first item's width stands for every item's width, so the position and snap
                // maths below assume equal widths.
                View view = ((ViewGroup) getChildAt(0)).getChildAt(0);
                int width = view == null ? 0 : view.getWidth();

                int countChild = ((ViewGroup) getChildAt(0)).getChildCount();
                ArrayList<View> viewList = new ArrayList<View>();
                for (int i = 0; i < countChild; i++) {
                    viewList.add(((ViewGroup) getChildAt(0)).getChildAt(i));
                }
                Logger.debug(tag, "onSingleTapUp "+e.getRawX());


                // With no items, or before layout gives a width, the tap is ignored and nothing
                // divides by zero.
                if(width==0)
                    return false;
                // distance to the next item boundary
                int value=0;
                // With width 100 and scrollX 250, the left edge is 50 into item 2, so the next
                // boundary is value = 100 - 50 = 50 pixels away.
                if ((getScrollX() % width) != 0) {
                    try {
                       value = width - getScrollX() % width;
                    }catch (Exception ex)
                    {
                        value=0;
                    }
                }
                int newwidth=0;
                try {
                     // Number of whole items between that first visible boundary and the tap; with
                     // value 50 and a tap at x 180, this is 1.
                     newwidth=(int)((e.getX()-value)/width);
                }catch (Exception ex)
                {
                    newwidth=0;
                }

                if (onSelectedListener != null) {
                    // The position counts from the start of the content: a tap at x 180 with
                    // scrollX 250 gives (180 + 250) / 100 = 4. It is sent before the snap check,
                    // so it fires even with snapping off.
                    onSelectedListener.onSelected(( (int)((e.getX()+getScrollX())/width)));
                }
                if(!snapEnabled)
                    return false;

                // Every branch scrolls the tapped item to the left edge. With value 50, a tap at x
                // 30 scrolls back 50 to item 2, and a tap at x 80 scrolls forward 50 to item 3. A
                // tap at x 180 scrolls 1 * 100 + 50 = 150 to item 4.
                if(newwidth==0)
                {
                    if(value<e.getX())
                        smoothScrollBy(value,0);
                    else
                        smoothScrollBy(value-width,0);
                }
                else
                smoothScrollBy(newwidth*width+value,0);

                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                Logger.debug(tag, "onscroll");
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                Logger.debug(tag, "onLongPress");
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                Logger.debug(tag, "onFling");
                return false;
            }
        });
        // The internal listener is installed on the superclass directly, because the public
        // setOnTouchListener below only stores the caller's listener.
        super.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Logger.debug(tag, "onTouch");
                boolean flag = gestureDetector.onTouchEvent(event);
                // The detector always sees the event first; a caller's listener, when set, decides
                // what is returned.
                return touchListener != null ? touchListener.onTouch(v, event) : flag;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Keeps the caller's listener for the internal one to call, so setting it never removes the
     * gesture handling.
     */
    @Override
    public void setOnTouchListener(OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
    }

    /**
     * Adds the row that holds the item views, for a picker whose layout declares none; setAdapter
     * fills that row.
     */
    public void initLayout() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row);
    }

    public void disableSnap() {
        snapEnabled = false;
    }

    /**
     * Receives the zero-based index of the tapped item within the adapter.
     */
    public interface OnSelectedListener {
        public void onSelected(int position);
    }
}
