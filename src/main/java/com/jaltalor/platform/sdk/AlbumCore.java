/*
 * Pairs an album id with its source type in an immutable value that can travel as a Serializable.
 * @Keep stops code shrinking from removing or renaming it.
 */
package com.jaltalor.platform.sdk;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * Which album and of which source: type 4097 catalogue album, 4098 paid album, 8193 playlist
 * (subject), 12289 resource album, 16385 column.
 */
@Keep
public class AlbumCore implements Serializable {
    private final String albumId;
    private final int type;

    public AlbumCore(String albumId, int type) {
        this.albumId = albumId;
        this.type = type;
    }

    public String getAlbumId() {
        return albumId;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        // Shows both fields, so the same id under two source types can be told apart.
        return "AlbumCore{albumId=" + albumId + ", type=" + type + "}";
    }
}
