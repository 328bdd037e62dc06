/*
 * Serializable holder pairing an mp3 string with a duration string, both set only by the
 * constructor.
 */
package com.lannezo.bandubao.cartoonbooks.bean;

import java.io.Serializable;

public class RecordBean implements Serializable {
    String mp3;
    String duration;

    public RecordBean(String mp3, String duration) {
        this.mp3 = mp3;
        this.duration = duration;
    }
}
