/*
 * The timer thread reads the player's position and duration, then posts the view updates to the UI
 * thread through Task.engine, since views may only be touched there.
 */
package com.lannezo.bandubao.bookrack.search;

import android.widget.SeekBar;
import android.widget.TextView;

import com.lannezo.robot.app.biz.AlbumMangger;
import com.lannezo.robot.phone.core.Task;
import com.lannezo.robot.phone.core.utils.DateUtils;
import com.lannezo.robot.phone.core.utils.MediaTricks;

import java.util.TimerTask;

/**
 * Run by a Timer each second: while the album player plays, moves a track row's seek bar (in
 * percent) and its played time; not while the user drags the bar (setChanging).
 */
public class SeekBarTimerTask extends TimerTask {
    private final SeekBar seekBar;
    private final AlbumMangger albumMangger;
    private final TextView currentTime;
    /**
     * Volatile because the UI thread writes it while the timer thread reads it.
     */
    private volatile boolean changing;

    public SeekBarTimerTask(SeekBar seekBar, AlbumMangger albumMangger, TextView currentTime) {
        this.seekBar = seekBar;
        this.albumMangger = albumMangger;
        this.currentTime = currentTime;
    }

    public void setChanging(boolean changing) {
        this.changing = changing;
    }

    @Override
    public void run() {
        final MediaTricks player = albumMangger.getMediaTricks();
        if (changing || player == null || !player.isPlaying()) {
            return;
        }
        final int playTo = player.getPlayTo();
        final int duration = player.getDuration();
        Task.engine().runUIThread(new Runnable() {
            @Override
            public void run() {
                if (duration > 0) {
                    // Long arithmetic keeps playTo * 100 from overflowing; for example, 30000 of
                    // 120000 gives 25. A zero duration skips the bar but still updates the time.
                    seekBar.setProgress((int) (playTo * 100L / duration));
                }
                // The integer division truncates, so 61999 becomes 61.
                currentTime.setText(DateUtils.formatDuration(playTo / 1000));
            }
        });
    }
}
