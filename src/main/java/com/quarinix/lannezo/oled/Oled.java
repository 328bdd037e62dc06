/*
 * Loads the native oled library on class initialization and declares native display calls: open
 * and close, pixel, vertical and horizontal line, bitmap drawing, and show.
 */
package com.quarinix.lannezo.oled;

public class Oled {
    private static final String TAG = "Oled";

    static {
        System.loadLibrary("oled");
    }

    public native boolean open();

    public native void close();

    public native void drawPixel(int x,int y);

    public native void drawBitmap(byte[] gImage, int positionLeft, int positionBottom, int targetWidth, int targetHeight);

    public native void show();

    public native void drawVLine(int startX,int startY,int outputHeight);

    public native void drawHLine(int startX,int startY,int outputHeight);
}
