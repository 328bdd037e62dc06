/*
 * start runs one named thread that opens an RFCOMM server socket and loops accepting clients,
 * reading each client's input as UTF-8 lines until it ends, then accepting the next. The current
 * client is kept in the volatile socket field, which send reads from any thread. stop clears
 * running and closes both sockets, which makes a blocked accept or read throw and so ends the
 * thread. running is reset in finally, so start works again once the thread has ended.
 */
package com.lannezo.robot.phone.core.utils.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import com.lannezo.robot.utils.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.UUID;

/**
 * A Bluetooth serial port (SPP, RFCOMM) server: accepts one client after another and hands each
 * line it sends to the listener, on the reading thread; send writes to the client connected now.
 */
public class BluetoothSPP {
    private static final String TAG = "BluetoothSPP";
    /**
     * The service record advertises this UUID; a client must connect with the same UUID to reach
     * this server.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public interface OnDataReceivedListener {
        void onDataReceived(byte[] data, String message);
    }

    private final BluetoothAdapter adapter;
    private OnDataReceivedListener listener;
    private BluetoothServerSocket serverSocket;
    private volatile BluetoothSocket socket;
    private volatile boolean running;

    public BluetoothSPP(BluetoothAdapter adapter) {
        this.adapter = adapter;
    }

    public void setOnDataReceivedListener(OnDataReceivedListener listener) {
        this.listener = listener;
    }

    public synchronized void start() {
        // A second start while the thread runs, or a null adapter, does nothing.
        if (running || adapter == null) return;
        running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                serve();
            }
        }, TAG).start();
    }

    private void serve() {
        try {
            serverSocket = adapter.listenUsingRfcommWithServiceRecord(TAG, SPP_UUID);
            while (running) {
                // Blocks until a client connects; clients are served one at a time, because the
                // next accept waits until this client's reads end.
                socket = serverSocket.accept();
                BluetoothSocket client = socket;
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // The listener gets each line without its line ending, as text and as
                        // UTF-8 bytes, on this server thread.
                        if (listener != null) listener.onDataReceived(line.getBytes("UTF-8"), line);
                    }
                } catch (IOException e) {
                    Log.e(TAG, "client disconnected: " + e);
                }
                client.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "serial port closed: " + e);
        } finally {
            // Also reached after stop or an error, so running is always false once the thread
            // exits.
            running = false;
        }
    }

    public void send(byte[] data) {
        BluetoothSocket s = socket;
        // Does nothing before any client has connected; a write failure is only logged, so the
        // caller gets no signal.
        if (s == null) return;
        try {
            OutputStream out = s.getOutputStream();
            out.write(data);
            out.flush();
        } catch (IOException e) {
            Log.e(TAG, "send failed: " + e);
        }
    }

    public synchronized void stop() {
        running = false;
        try {
            if (serverSocket != null) serverSocket.close();
            if (socket != null) socket.close();
        } catch (IOException e) {
            Log.e(TAG, "stop: " + e);
        }
        serverSocket = null;
        socket = null;
    }
}
