/*
 * Holds one shared PreferenceStore, created when the class loads, and hands out a new NetTask on
 * every createBuilder call.
 */
package com.lannezo.bandubao.services;

import com.lannezo.robot.phone.core.task.PreferenceStore;

public class ServiceProvider {


    private static PreferenceStore instance = new PreferenceStore();


    public static PreferenceStore getInstance() {
        return instance;
    }

    public static NetTask createBuilder () {
        return new NetTask();
    }
}
