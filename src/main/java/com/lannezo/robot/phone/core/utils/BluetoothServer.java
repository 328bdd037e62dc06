/*
 * Keeps one server per process. getInstance creates it on first use, and on every call it switches
 * the adapter on when it is off and starts the serial port. stopServer stops the port and drops
 * the instance, so the next getInstance builds a new one with a fresh BluetoothSPP.
 */
package com.lannezo.robot.phone.core.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.lannezo.robot.phone.core.utils.bluetooth.BluetoothSPP;

/**
 * The robot's Bluetooth serial server, through which a phone sends it the Wi-Fi to join: switches
 * Bluetooth on and waits for a client on the serial port.
 */
public class BluetoothServer {
    private static BluetoothServer instance;
    /**
     * Null on a device without Bluetooth; the adapter calls here check for that, but BluetoothSPP
     * receives the value as it is.
     */
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final BluetoothSPP spp = new BluetoothSPP(adapter);

    public static synchronized BluetoothServer getInstance(Context context) {
        if (instance == null) instance = new BluetoothServer();
        if (instance.adapter != null && !instance.adapter.isEnabled()) instance.adapter.enable();
        instance.spp.start();
        return instance;
    }

    public BluetoothSPP getBluetoothSSP() {
        return spp;
    }

    public void setBluetoothName(String name) {
        if (adapter != null) adapter.setName(name);
    }

    public void send(String data) {
        // The text is sent as bytes in the platform's default charset.
        spp.send(data.getBytes());
    }

    public void stopServer() {
        spp.stop();
        synchronized (BluetoothServer.class) {
            instance = null;
        }
    }
}
