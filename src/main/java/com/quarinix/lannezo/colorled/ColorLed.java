/*
 * Drives an LED controller over serial port /dev/ttyS2 at 115200 baud by writing one command byte
 * per status. The constructor opens the port and caches its output stream; ledCtl writes to that
 * stream, and release drops the stream and closes the port. If opening fails the exception is only
 * printed and the stream stays null, so later ledCtl calls fail inside their own catch and are
 * logged rather than thrown.
 */
package com.quarinix.lannezo.colorled;

import com.lannezo.robot.utils.Log;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class ColorLed {
    private static final String TAG = ColorLed.class.getSimpleName();
    private final String SERIAL_PORT = "/dev/ttyS2";
    private final int SERIAL_BAUDRATE = 115200;
    private SerialPort mSerialPort;
    private OutputStream mOutputStream;

    /**
     * Codes 0 to 12 are the statuses ledCtl sends; 13 lies outside its accepted range and is
     * rejected with a log message.
     */
    public static final int CLED_RED_LIGHT = 0;
    public static final int CLED_RED_FLICKER = 1;
    public static final int CLED_RED_BREATH = 2;

    public static final int CLED_YELLOW_LIGHT = 3;
    public static final int CLED_YELLOW_FLICKER = 4;
    public static final int CLED_YELLOW_BREATH = 5;

    public static final int CLED_GREEN_LIGHT = 6;
    public static final int CLED_GREEN_FLICKER = 7;
    public static final int CLED_GREEN_BREATH = 8;

    public static final int CLED_WHITE_LIGHT = 9;
    public static final int CLED_WHITE_FLICKER = 10;
    public static final int CLED_WHITE_BREATH = 11;

    public static final int CLED_CLOSE = 12;
    public static final int CLED_UNKNOWN_STATUS = 13;

    public void ledCtl (int status){
        if (status >= 0 && status < 13) {
            // Each status maps to an ASCII letter from 65 upward: red light 0 sends 'A', close 12
            // sends 'M'.
            byte[] buf = {(byte)(65+status)};
            try {
                mOutputStream.write(buf, 0, buf.length);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e){
                Log.e(TAG,"e:"+e);
                e.printStackTrace();
            }
        }
        else{
            Log.d(TAG,"Led's Status ("+status+") Error, must >= 0 && < 13");
        }
    }

    public void release (){
        // With the stream cleared first, a ledCtl call after release hits a null stream and is
        // logged instead of writing to a closed port.
        mOutputStream = null;
        if (mSerialPort != null) {
            mSerialPort.close();
            mSerialPort = null;
        }
    }

    private void openSerialPort(){
        File devicePath = new File(SERIAL_PORT);
        try {
            mSerialPort = new SerialPort(devicePath, SERIAL_BAUDRATE, 0);
            mOutputStream = mSerialPort.getOutputStream();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e) {
            Log.e(TAG,"e:"+e);
            e.printStackTrace();
        }
    }

    public ColorLed() {
        openSerialPort();
    }
}
