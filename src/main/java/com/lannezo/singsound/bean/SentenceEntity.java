/*
 * Plain holder for sentence-level double scores, an int pause count and a details string.
 */
package com.lannezo.singsound.bean;

public class SentenceEntity {
    public double accuracy;
    public double fluency;
    public double integrity;
    public double overall;
    public double speed;
    public int pause;
    public String details;


}
