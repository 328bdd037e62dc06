/*
 * Tests whether a touch point, given as x and y inside a sizeX by sizeY area, falls within a
 * rectangle described by a '|'-separated location string. Both are scaled to a 0–1000 range with
 * integer division before comparing, so the string and the point may come from differently sized
 * images.
 */
package com.lannezo.robot.phone.business.data.catoonbook;

import com.lannezo.logging.Logger;
import com.lannezo.robot.phone.core.utils.ToastUtils;

public class EvPoint {

    private static final String TAG = "EvPoint";
    /**
     * All four values must be set before matching; a null one fails unboxing inside the try, and
     * the match returns false.
     */
    private Integer x;
    private Integer y;
    private Integer sizeX;
    private Integer sizeY;


    public boolean matchGesture(String locStr) {
        return matchGestureInner(locStr, false);
    }

    public boolean match2PGesture(String locStr) {
        return matchGestureInner(locStr, true);
    }

    /**
     * locStr needs six fields: left, top, size or far corner, then reference width and height.
     * Example: "100|200|50|40|400|800" gives startX 250, startY 250, width 125 and height 50. A
     * point with x 150 of 400 and y 210 of 800 gives px 375 and py 262, which lie inside, so it
     * matches.
     */
    private boolean matchGestureInner(String locStr,boolean is2P) {
        String[] locs = locStr.split("\\|");
        int px, py, startX, startY, width, height;
        try {
            if (locs.length < 6) {
                ToastUtils.show("locs wrong");
                return false;
            }
            int lw = Integer.valueOf(locs[4]);
            int lh = Integer.valueOf(locs[5]);

            startX = Integer.valueOf(locs[0]) * 1000 / lw;
            startY = Integer.valueOf(locs[1]) * 1000 / lh;

            // In the 2P form the third and fourth values are the far corner, so the size is its
            // distance from the start, scaled the same way.
            if (is2P) {
                width = (Integer.valueOf(locs[2])-Integer.valueOf(locs[0])) * 1000 / lw;
                height = (Integer.valueOf(locs[3])-Integer.valueOf(locs[1])) * 1000 / lh;
            } else {
                width = Integer.valueOf(locs[2]) * 1000 / lw;
                height = Integer.valueOf(locs[3]) * 1000 / lh;
            }

            px = x * 1000 / sizeX;
            py = y * 1000 / sizeY;

            // Bounds are inclusive, so px equal to startX or to startX + width still matches.
            if (px < startX || py < startY) {
                Logger.debug(TAG, "too smaill......px:" + px + ";py:" + py + ";startX:" + startX + ";startY:" + startY + ";width:" + width + ";height:" + height);
                return false;
            }

            if (px - startX > width || py - startY > height) {
                Logger.debug(TAG, "too big......px:" + px + ";py:" + py + ";startX:" + startX + ";startY:" + startY + ";width:" + width + ";height:" + height);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(e.toString());
            return false;
        }
        ToastUtils.show("matched----");
        return true;
    }

    public Integer getX() {
        return x;
    }

    public void setX(Integer x) {
        this.x = x;
    }

    public Integer getY() {
        return y;
    }

    public void setY(Integer y) {
        this.y = y;
    }

    public Integer getSizeX() {
        return sizeX;
    }

    public void setSizeX(Integer sizeX) {
        this.sizeX = sizeX;
    }

    public Integer getSizeY() {
        return sizeY;
    }

    public void setSizeY(Integer sizeY) {
        this.sizeY = sizeY;
    }

    @Override
    public String toString() {
        return "EvPoint{" +
                "x=" + x +
                ", y=" + y +
                ", sizeX=" + sizeX +
                ", sizeY=" + sizeY +
                '}';
    }
}
