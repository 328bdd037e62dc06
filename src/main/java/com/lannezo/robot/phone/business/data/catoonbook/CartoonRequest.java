/*
 * Holds one picture-search request's fields behind getters and setters; detecthand takes one of
 * the two constants below.
 */
package com.lannezo.robot.phone.business.data.catoonbook;

import java.io.Serializable;

/**
 * The body posted to the picture search: a base64 image or a feature string, an optional filter
 * word and whether to look for a pointing hand.
 */
public class CartoonRequest implements Serializable {
    /**
     * A new request has detecthand 0, the int default and equal to DETECTHAND_OFF, so hand
     * detection stays off until it is set.
     */
    public static final int DETECTHAND_OFF = 0;
    public static final int DETECTHAND_USE_HAND = 1;

    private String image;
    private String fea;
    private String filterword;
    private int detecthand;

    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getFea() { return fea; }
    public void setFea(String fea) { this.fea = fea; }
    public String getFilterword() { return filterword; }
    public void setFilterword(String filterword) { this.filterword = filterword; }
    public int getDetecthand() { return detecthand; }
    public void setDetecthand(int detecthand) { this.detecthand = detecthand; }
}
