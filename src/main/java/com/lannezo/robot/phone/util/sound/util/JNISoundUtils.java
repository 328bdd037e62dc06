/*
 * Declares native sample-processing methods implemented in the robot_sound_utils library, which is
 * loaded once when the class is first initialized.
 */
package com.lannezo.robot.phone.util.sound.util;

/*
 * 音频处理工具类
 */
public class JNISoundUtils {

	static {
		// A missing library throws UnsatisfiedLinkError here, making the class unusable.
		System.loadLibrary("robot_sound_utils");
	}
	
	public native void putSamples(short buffer[], int len);
	
	public native short[] receiveSamples();
	
	public native void setTempoChange(float tempoChange);
	
	public native void setRateChange(float rateChange);
	
	public native void setSampleRate(int rate);
	
	public native void setChannels(int channels);
	
	public native void setPitchSemiTones(int value);
	
}
