/*
 * Two-method contract for sharing: a setup step, init, and the share action itself.
 */
package com.lannezo.robot.sdk.share.base;

public interface IShareInterface {

	void init();

	public void share();

}
