/*
 * Static entry point for robot indicators: a PWM LED, a color LED and a 128x64 OLED screen, each
 * driven only on certain engine models. The hardware models are created lazily on first use, and
 * init(Context) must run before screenShow can draw. lastShowRawId keeps the last non-sleep image
 * so that sreenLastShow can restore it. unInit turns the LEDs off, shows the power-off image and
 * then blocks further screen updates.
 */
package com.lannezo.robot.phone.util;

import android.content.Context;

import com.lannezo.dooba.R;
import com.lannezo.robot.phone.core.Task;
import com.quarinix.lannezo.colorled.ColorLed;
import com.quarinix.lannezo.oled.Oled;
import com.briravia.Pwmled;

import java.io.IOException;
import java.io.InputStream;

public class UIAgent {
    /**
     * Set by init; screenShow returns silently while it is null.
     */
    private static Context ctx;

    private static final boolean IS_USE_QX_HARDWARE = true;

    public static void init(Context mctx) {
        ctx = mctx;
    }

    private static Pwmled pwmled;

    /**
     * Acts only on isJQMAO models. Exceptions from Pwmled are printed and swallowed, so an LED
     * failure does not reach the caller.
     */
    public static void pledShow(final PLED_STATUS status) {
        if(Task.engine().isJQMAO()){
            try{
                if (pwmled == null) {
                    pwmled = new Pwmled();
                }
                switch (status) {
                    case close:
                        pwmled.closedPwmled();
                        break;
                    case light:
                        pwmled.openPwmled();
                        break;
                    case breath:
                        pwmled.slowPwmled();
                        break;
                    case flicker:
                        pwmled.quickPwmled();
                        break;
                    case flicker2:
                        pwmled.quick2Pwmled();
                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 彩灯
     */
    public static void ledShow(LED_Color color, LED_STATUS status) {
        // Any model other than isDoobaV1 or isJQMAO ignores the call.
        if(Task.engine().isDoobaV1() || Task.engine().isJQMAO()){
            colorLed().show(color,status);
        }
    }

    /**
     * 彩灯
     */
    public static void ledShow(LED_STYLE style) {
        // For example, green_breath becomes ledShow(green, breath).
        ledShow(style.color, style.status);
    }


    /**
     * A value of -1 means nothing has been shown yet, and sreenLastShow then does nothing.
     */
    private static int lastShowRawId = -1;
    /**
     * Set by unInit and never cleared in this class, so the power-off image stays on the screen.
     */
    private static boolean isHardwareShutdown = false;

    /**
     * 屏板
     */
    public static void screenShow(int rawId) {
        if (isHardwareShutdown) {
            return;
        }
        if(Task.engine().isDoobaV1() || Task.engine().isJQMAO()){
            if (ctx == null) {
                return;
            }
            oled().load(ctx, rawId).show();
            // The sleep image is not recorded, so sreenLastShow restores the image shown before
            // sleep.
            if (rawId != R.raw.show_sleep) {
                lastShowRawId = rawId;
            }
        }
    }

    public static void sreenLastShow() {
        if (lastShowRawId >= 0) {
            screenShow(lastShowRawId);
        }
    }

    public static void unInit () {
        // The screen must get the power-off image before the shutdown flag is set, because
        // screenShow returns early after that.
        ledShow(LED_STYLE.close);
        colorLed().release();
        screenShow(R.raw.show_power_off);
        isHardwareShutdown = true;
    }

    public static class ColorLedModel {
        private ColorLed mColorLed;

        public void release() {
            if (mColorLed != null) {
                mColorLed.release();
            }
            mColorLed = null;
        }

        /**
         * Each color and status pair maps to its own ledCtl code, and close sends one code for
         * every color. A pair not listed sends nothing.
         */
        public ColorLedModel show(LED_Color color, LED_STATUS status) {
            if (mColorLed == null) {
                mColorLed = new ColorLed();
            }
            // ColorLed is created lazily, so calling show after release opens a new one.
            ColorLed led = mColorLed;
            switch (status) {
                case flicker:
                    switch (color) {
                        case red:
                            led.ledCtl(1);
                            break;
                        case green:
                            led.ledCtl(7);
                            break;
                        case yellow:
                            led.ledCtl(4);
                            break;
                        case white:
                            led.ledCtl(10);
                            break;
                    }
                    break;
                case light:
                    switch (color) {
                        case red:
                            led.ledCtl( 0);
                            break;
                        case green:
                            led.ledCtl( 6);
                            break;
                        case yellow:
                            led.ledCtl(3);
                            break;
                        case white:
                            led.ledCtl(9);
                            break;
                    }
                    break;
                case breath:
                    switch (color) {
                        case red:
                            led.ledCtl(2);
                            break;
                        case green:
                            led.ledCtl(8);
                            break;
                        case yellow:
                            led.ledCtl(5);
                            break;
                        case white:
                            led.ledCtl(11);
                            break;
                    }
                    break;
                case close:
                    led.ledCtl( 12);
                    break;
            }
            return this;
        }

    }

    public static class OLedModel {
        private Oled mOled;

        public void release() {
            if (mOled != null) {
                mOled.close();
            }
            mOled = null;
        }

        public OLedModel init() {
            // The Oled is opened only once, on first creation.
            if (mOled == null) {
                mOled = new Oled();
                mOled.open();
            }
            return this;
        }

        /**
         * Reads the whole raw resource into a buffer sized by available() and draws it as 128x64
         * at the origin; it appears only after show(). An IOException is printed and the image is
         * skipped.
         */
        public OLedModel load(Context ctx, int rawId) {
            if (mOled == null) {
                init();
            }
            InputStream in = ctx.getResources().openRawResource(rawId);
            try {
                int length = in.available();
                byte[] buffer = new byte[length];
                in.read(buffer);
                mOled.drawBitmap(buffer, 128, 64, 0, 0);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return this;
        }

        public OLedModel show() {
            if (mOled == null) {
                init();
            }
            mOled.show();
            return this;
        }
    }


    public static ColorLedModel colorLed() {
        if (mColorLed == null) {
            mColorLed = new ColorLedModel();
        }
        return mColorLed;
    }


    private static ColorLedModel mColorLed;


    /**
     * The first call also opens the OLED through init.
     */
    public static OLedModel oled() {
        if (mOled == null) {
            mOled = new OLedModel();
            mOled.init();
        }
        return mOled;
    }
    private static OLedModel mOled;


    public enum LED_STATUS {
        light, flicker, breath, close
    }

    public enum LED_Color {
        red, yellow, green,white
    }

    /**
     * Fixed color and status pairs for the color LED.
     */
    public  enum LED_STYLE {
        red_flicker(LED_Color.red, LED_STATUS.flicker),
        red_light(LED_Color.red,
                LED_STATUS.light),
        green_breath(LED_Color.green,
                LED_STATUS.breath),
        yellow_light(LED_Color.yellow,
                LED_STATUS.light),
        normal(LED_Color.white,LED_STATUS.light),
        close(LED_Color.white,LED_STATUS.close);
        private final LED_Color color;
        private final LED_STATUS status;

        LED_STYLE(LED_Color color, LED_STATUS status) {
            this.color = color;
            this.status = status;
        }

        public LED_Color getColor() {
            return color;
        }

        public LED_STATUS getStatus() {
            return status;
        }
    }

    public static enum PLED_STATUS {
        light, flicker, flicker2,breath, close
    }
}
