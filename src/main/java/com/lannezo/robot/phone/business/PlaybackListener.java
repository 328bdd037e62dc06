/*
 * Told when a page's playback starts and when the player is released.
 */
package com.lannezo.robot.phone.business;

public interface PlaybackListener {
  void onStart();
  void onStop();
}
