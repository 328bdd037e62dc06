package com.lannezo.robot.app.utils.address;

/**
 * Wheel changed listener interface.
 * <p>
 * The onChanged() method is called whenever current wheel item is changed
 * Usually layout should be changed according to current wheel value
 * {@link WheelView#getCurrentItem()} in this handler
 */
public interface OnWheelChangedListener {
	/**
	 * The old and new values are item indexes of the wheel.
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);   
}
