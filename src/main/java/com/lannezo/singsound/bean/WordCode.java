/*
 * Text fragment with a double score and a double refScore, exposed through getters and setters.
 */
package com.lannezo.singsound.bean;

public class WordCode {
    private String charText;
    private double score;
    private double refScore;

    /**
     * refScore starts at -999 instead of Java's default 0.0, while score keeps 0.0.
     */
    public WordCode() {
        refScore = -999;
    }

    public String getCharText() {
        return charText;
    }

    public void setCharText(String charText) {
        this.charText = charText;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public double getRefScore() {
        return refScore;
    }

    public void setRefScore(double refScore) {
        this.refScore = refScore;
    }
}
