package com.jaltalor.platform.sdk;

import com.jaltalor.platform.common.utils.NotProguard;

import java.io.Serializable;

@NotProguard
public final class XmlyAudioUrl implements Serializable {

    /**
     * Immutable serializable value holding an id and two play URLs, the second labelled m4a. All
     * three are set once in the constructor and only read afterward.
     */
    private final String id;
    private final String playUrl;
    private final String playUrlm4a;

    public XmlyAudioUrl(String id, String playUrl, String playUrlm4a) {
        this.id = id;
        this.playUrl = playUrl;
        this.playUrlm4a = playUrlm4a;
    }

    public String getId() {
        return id;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getPlayUrlm4a() {
        return playUrlm4a;
    }
}
