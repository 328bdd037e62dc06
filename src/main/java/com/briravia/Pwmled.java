/*
 * Loads the native pwmled library at class initialization and declares five native methods
 * returning int.
 */
package com.briravia;

import android.app.Activity;

public class Pwmled extends Activity {

	static {
		System.loadLibrary("pwmled");
	}

	public native int openPwmled();

	public native int closedPwmled();

	public native int quickPwmled();

	public native int quick2Pwmled();

	public native int slowPwmled();

}
