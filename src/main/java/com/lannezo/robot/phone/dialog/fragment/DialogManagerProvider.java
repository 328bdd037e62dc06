/*
 * Gives out the shared DialogManager through DialogManager.getInstance, which creates it on first
 * use.
 */
package com.lannezo.robot.phone.dialog.fragment;

import com.lannezo.robot.phone.dialog.manager.DialogManager;

public class DialogManagerProvider {

  public static DialogManager getDialogManager() {
    return DialogManager.getInstance();
  }

}
