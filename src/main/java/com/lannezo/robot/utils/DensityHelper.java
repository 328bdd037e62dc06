/*
 * Returns an integer density from raw screen pixels, whatever the orientation.
 */
package com.lannezo.robot.utils;

/**
 * The density that makes the reading screens, laid out for a 360 x 640 dp design, fill any screen
 * the same way: the screen's pixels over the design's dp, times 160.
 */
public class DensityHelper {
    private static final float DESIGN_WIDTH_DP = 360f;
    private static final float DESIGN_HEIGHT_DP = 640f;

    public static int matchTheoryDpi(int widthPixels, int heightPixels) {
        int shortSide = Math.min(widthPixels, heightPixels);
        int longSide = Math.max(widthPixels, heightPixels);
        // The smaller ratio wins so the design fits both ways: 1080 x 2340 gives min(3, 3.66) = 3,
        // so 480.
        float scale = Math.min(shortSide / DESIGN_WIDTH_DP, longSide / DESIGN_HEIGHT_DP);
        return Math.round(scale * 160);
    }
}
