/*
 * Keeps a row of indicator images in step with the pager, marking the selected page and forwarding
 * every page-change event to an optional listener set later.
 */
package com.bigkoo.convenientbanner.listener;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import java.util.ArrayList;

public class PageIndicatorListener implements ViewPager.OnPageChangeListener {
	private ViewPager.OnPageChangeListener listener;
	private ArrayList<ImageView> indicators;
	/**
	 * Index 0 is the unselected image and index 1 the selected one.
	 */
	private int[] resIds;

	public PageIndicatorListener(ArrayList<ImageView> indicators,int[] resIds) {
		this.indicators = indicators;
		this.resIds = resIds;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// With three indicators and position 1, entry 1 gets resIds[1] and entries 0 and 2 get
		// resIds[0]; position must be a valid index into indicators.
		for (int i = 0; i < indicators.size(); i++) {
			indicators.get(position).setImageResource(resIds[1]);
			if (position != i) {
				indicators.get(i).setImageResource(resIds[0]);
			}
		}
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	/**
	 * set pagechange listener
	 * @param listener
	 *            listener that also receives the page change events
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

}
