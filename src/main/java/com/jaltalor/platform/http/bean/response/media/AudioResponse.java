/*
 * Models a single audio lookup: the status result holds an AudioResult wrapping one AudioDetail
 * with its ids, name, image and audio URLs, artist, duration and play count. There are no setters,
 * so any level is null or zero when not filled.
 */
package com.jaltalor.platform.http.bean.response.media;

import com.jaltalor.platform.http.bean.StatResult;

/**
 * The response of requesting an audio object;
 */

public class AudioResponse extends StatResult {
    private AudioResult result;

    public AudioResult getResult() {
        return result;
    }

    public class AudioResult {
        private AudioDetail audio;

        public AudioDetail getAudio() {
            return audio;
        }
    }

    /**
     * Holds both an id and an originId as separate strings, and neither one is derived from the
     * other here.
     */
    public class AudioDetail {
        private String id;
        private String originId;
        private String name;
        private String imgUrl;
        private String audioUrl;
        private String artist;
        private int duration;
        private int playsCount;

        public String getId() {
            return id;
        }

        public String getOriginId() {
            return originId;
        }

        public String getName() {
            return name;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getAudioUrl() {
            return audioUrl;
        }

        public String getArtist() {
            return artist;
        }

        public int getDuration() {
            return duration;
        }

        public int getPlaysCount() {
            return playsCount;
        }
    }
}
