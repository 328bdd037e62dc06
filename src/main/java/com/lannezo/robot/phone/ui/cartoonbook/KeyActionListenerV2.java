/*
 * Callback for three key actions: a book key and left and right change keys.
 */
package com.lannezo.robot.phone.ui.cartoonbook;

public interface KeyActionListenerV2 {
    void onBookV2();

    void onLeftChangeV2();

    void onRightChangeV2();
}
