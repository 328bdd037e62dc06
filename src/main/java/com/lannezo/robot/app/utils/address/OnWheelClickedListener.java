package com.lannezo.robot.app.utils.address;

/**
 * Wheel clicked listener interface.
 * <p>
 * The onItemClicked() method is called whenever a wheel item is clicked
 * New item becomes current
 */
public interface OnWheelClickedListener {
	/**
	 * The itemIndex is the index of the item that was clicked.
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
