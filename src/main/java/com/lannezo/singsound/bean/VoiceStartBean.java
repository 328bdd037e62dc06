/*
 * Holds a single text string, null until assigned.
 */
package com.lannezo.singsound.bean;

public class VoiceStartBean {
    public String text;
}
