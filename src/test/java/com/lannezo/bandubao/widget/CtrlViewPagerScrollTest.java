/*
 * Checks that CtrlViewPagerScroll ignores a horizontal drag while setScroll(false) is in force and
 * turns the page once setScroll(true) is set. A two-page adapter of plain views is laid out at
 * 1000 by 1000, and swipeLeft sends the same touch stream before and after the switch.
 */
package com.lannezo.bandubao.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The book and discovery tabs let a swipe turn the page only while the tab shows its own root page (setScroll). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CtrlViewPagerScrollTest {

    @Test
    public void aSwipeTurnsThePageOnlyWhileScrollIsOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CtrlViewPagerScroll pager = new CtrlViewPagerScroll(activity);
        // Two plain views are enough pages for one swipe to move from item 0 to item 1.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // Measured and laid out by hand at 1000 by 1000, so the pager has a page width before any
        // touch event arrives.
        activity.setContentView(pager, new ViewGroup.LayoutParams(1000, 1000));
        pager.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1000, 1000);

        // With scroll off, the full swipe must leave the pager on item 0.
        pager.setScroll(false);
        swipeLeft(pager);
        assertEquals(0, pager.getCurrentItem());

        pager.setScroll(true);
        // The identical swipe now moves to item 1, so only the setScroll call differs between the
        // two checks.
        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * Down at x 900, then eight moves of 100 px each 10 ms apart, then up at x 100 after 90 ms.
     * That is an 800 px leftward drag across most of the page.
     */
    private static void swipeLeft(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 900, 500, 0));
        for (int i = 1; i <= 8; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, 900 - i * 100, 500, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 90, MotionEvent.ACTION_UP, 100, 500, 0));
    }
}
