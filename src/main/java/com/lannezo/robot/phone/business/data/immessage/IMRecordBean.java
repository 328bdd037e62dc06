/*
 * Serializable record reference with a URL and a duration, which IMMessageBean parses from its
 * content.
 */
package com.lannezo.robot.phone.business.data.immessage;

import java.io.Serializable;

public class IMRecordBean implements Serializable {

    public String url;
    public long duration;

    @Override
    public String toString() {
        return "IMRecordBean{url='" + url + "', duration=" + duration + "}";
    }
}
