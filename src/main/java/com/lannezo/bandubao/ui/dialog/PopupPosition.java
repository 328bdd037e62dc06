package com.lannezo.bandubao.ui.dialog;

/**
 * Holds one placement computed by PopupHelper's calc methods: x and y offsets for showAtLocation,
 * a Gravity value, and a height that is either pixels or a LayoutParams constant such as
 * WRAP_CONTENT or MATCH_PARENT.
 */
public class PopupPosition {
    private int offsetX;
    private int offsetY;
    private int gravity;
    private int height;

    public int getHeight() {
        return height;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
