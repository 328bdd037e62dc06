/*
 * A request body whose bookname and finger_flag are set directly and whose other fields are set
 * through setters.
 */
package com.lannezo.robot.sdk.phone.business.data.catoonbook;

import java.io.Serializable;

/** A picture sent to the search server (base64), with its size limit and the framing request. */
public class SeriesBookCartoonRequest implements Serializable {
    public String bookname;
    public int finger_flag;
    private String image;
    /**
     * Boxed, so it stays null until setMaxwidth runs; Gson leaves null fields out by default, so
     * the key is then absent, as warp_info is.
     */
    private Integer maxwidth;
    private WarpInfo warp_info;

    public void setImage(String image) {
        this.image = image;
    }

    public void setMaxwidth(int maxwidth) {
        this.maxwidth = maxwidth;
    }

    public void setWarp_info(WarpInfo warp_info) {
        this.warp_info = warp_info;
    }

    /** Asks the server to locate the page in the picture. */
    public static class WarpInfo implements Serializable {
    }
}
