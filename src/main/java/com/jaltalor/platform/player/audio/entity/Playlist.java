/*
 * Keeps the play queue and a cursor into it. select jumps to a given index, while selectNext and
 * selectPrev both go through move, which does nothing on an empty list.
 */
package com.jaltalor.platform.player.audio.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The player's list and its selected item; next and previous follow the playback mode (SHUFFLE
 * picks at random, the others go in order and wrap around; the engine itself replays the item
 * when a track ends in SINGLE_REPEAT).
 */
public class Playlist {
    private final ArrayList<Playable> tracks;
    private PlaybackMode playbackMode;
    private int selected;
    private final Random random = new Random();

    public Playlist(ArrayList<Playable> tracks, PlaybackMode playbackMode) {
        // Adopts the caller's list itself, not a copy, so changes made through that list or
        // through getAllTrackList are seen here. A null list becomes an empty one, and a null mode
        // becomes NORMAL.
        this.tracks = tracks != null ? tracks : new ArrayList<Playable>();
        this.playbackMode = playbackMode != null ? playbackMode : PlaybackMode.NORMAL;
    }

    public List<Playable> getAllTrackList() {
        return tracks;
    }

    public PlaybackMode getPlaylistPlaybackMode() {
        return playbackMode;
    }

    public void setPlaylistPlaybackMode(PlaybackMode playbackMode) {
        this.playbackMode = playbackMode;
    }

    public int getSelectedIndex() {
        return selected;
    }

    /** The selected item, or null for an empty list. */
    public Playable getSelectedTrack() {
        return tracks.isEmpty() ? null : tracks.get(selected);
    }

    public void select(int index) {
        // An index outside the list is ignored and the old selection stays.
        if (index >= 0 && index < tracks.size()) {
            selected = index;
        }
    }

    public void selectNext() {
        move(1);
    }

    public void selectPrev() {
        move(-1);
    }

    private void move(int step) {
        int size = tracks.size();
        if (size == 0) {
            return;
        }
        if (playbackMode == PlaybackMode.SHUFFLE) {
            // Any index may come up, including the current one, so next or previous can land on
            // the same item again.
            selected = random.nextInt(size);
        } else {
            // Adding size keeps the sum non-negative before the modulo. With size 3, prev from 0
            // gives (0 - 1 + 3) % 3 = 2, and next from 2 gives (2 + 1 + 3) % 3 = 0.
            selected = (selected + step + size) % size;
        }
    }
}
