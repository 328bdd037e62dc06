/*
 * Callback for two key actions: a change and a play-or-pause toggle.
 */
package com.lannezo.robot.phone.ui.cartoonbook;

public interface KeyActionListener {
    void onChange();

    void onPlayOrPause();
}
