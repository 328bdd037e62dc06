package com.lannezo.robot.phone.core.utils;

import android.content.SharedPreferences;

/** The task engine's name for the same SharedPreferences wrapper as SecurePreferences. */
public class EncryptPasswordSharedPreferences extends SecurePreferences {
    public EncryptPasswordSharedPreferences(SharedPreferences prefs) {
        super(prefs);
    }
}
