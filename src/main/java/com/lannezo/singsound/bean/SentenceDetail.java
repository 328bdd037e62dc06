/*
 * Holds the values set for one word of a demo sentence: the word text, its scores, colour and
 * picture marker. The class defines only setters, so each value stays at its Java default (null,
 * 0, 0.0 or false) until it is set.
 */
package com.lannezo.singsound.bean;

/**
 * One word of a demo sentence with its scores, colour and picture marker (SentenceConfig).
 */
public class SentenceDetail {
    private String charX;
    private double score;
    private int textcolor;
    private int tonescore;
    private int initOResult;
    private int toneref;
    private boolean showImage;
    private int showImageType;

    public void setCharX(String charX) {
        this.charX = charX;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setTextcolor(int textcolor) {
        this.textcolor = textcolor;
    }

    public void setTonescore(int tonescore) {
        this.tonescore = tonescore;
    }

    public void setInitOResult(int initOResult) {
        this.initOResult = initOResult;
    }

    public void setToneref(int toneref) {
        this.toneref = toneref;
    }

    public void setShowImage(boolean showImage) {
        this.showImage = showImage;
    }

    public void setShowImageType(int showImageType) {
        this.showImageType = showImageType;
    }
}
