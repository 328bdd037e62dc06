/*
 * Holds the parsed fields of one statistics call from a web page, read only through getters.
 * duration defaults to 0, and attributes stays a raw string that the caller must parse itself.
 */
package com.lannezo.robot.app.appbean.system;

/**
 * The payload of a web page's "jsBaiduMobStat" call: the statistics event to report and its
 * fields (attributes is a JSON object of strings).
 */
public class BaiDuStatServiceBean {
    private String eventName;
    private String pageName;
    private String eventId;
    private String eventLabel;
    private long duration;
    private String attributes;

    public String getEventName() {
        return eventName;
    }

    public String getPageName() {
        return pageName;
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventLabel() {
        return eventLabel;
    }

    public long getDuration() {
        return duration;
    }

    public String getAttributes() {
        return attributes;
    }
}
