/* Stand-in for the audio-content open SDK (com.ximalaya.ting.android.opensdk): only the members that
 * com.lannezo.xmlylib calls. No content service is reached: every request answers onError. */
package com.ximalaya.ting.android.opensdk.model.track;

import java.util.List;

public class TrackList {
    private int albumId;
    private String albumTitle;
    private String albumIntro;
    private String coverUrlLarge;
    private String coverUrlMiddle;
    private String coverUrlSmall;
    private List<Track> tracks;

    public int getAlbumId() {
        return albumId;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public String getAlbumIntro() {
        return albumIntro;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public String getCoverUrlMiddle() {
        return coverUrlMiddle;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public List<Track> getTracks() {
        return tracks;
    }
}
