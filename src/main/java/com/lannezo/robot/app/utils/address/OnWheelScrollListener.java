package com.lannezo.robot.app.utils.address;

/**
 * Wheel scroll listener interface.
 * <p>
 * The onScrollingStarted() method is called when the wheel scrolling started
 * The onScrollingFinished() method is called when the wheel scrolling has
 * finished
 */
@SuppressWarnings("EmptyMethod")
public interface OnWheelScrollListener {
	/**
	 * This is called once when a scroll begins, before any change callbacks for that scroll.
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * This is called when the wheel has stopped moving.
	 */
	void onScrollingFinished(WheelView wheel);
}
