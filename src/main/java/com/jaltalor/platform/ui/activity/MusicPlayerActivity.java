/*
 * Shows and controls what the player from LocalAudioPlayer.getInstance is playing. onCreate finds
 * the views, wires the buttons to player calls and registers a listener whose callbacks redraw
 * either the play button or the whole track, and print the progress; onDestroy removes that
 * listener. The listener writes into the views, so they must be found before it is added.
 */
package com.jaltalor.platform.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.platform.R;
import com.jaltalor.platform.player.audio.core.PlayerListener;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.ui.base.activity.BaseActivity;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.ui.widget.dialog.MusicPlayerListDialog;

/**
 * The player: the playing audio's cover, title and artist, its progress, play/pause, previous
 * and next, and the play list (MusicPlayerListDialog).
 */
public class MusicPlayerActivity extends BaseActivity {

    /**
     * Set in onCreate before the listener is added; every callback and button uses it.
     */
    private LocalAudioPlayer player;
    private ImageView coverView;
    private ImageView playButton;
    private TextView titleView;
    private TextView artistView;
    private TextView progressView;

    private final PlayerListener listener = new PlayerListener() {
        @Override
        public boolean onTrackStart() {
            // Start, pause, stop, completion and stream error all only redraw the button from
            // player.isPlaying.
            showPlaying();
            return false;
        }

        @Override
        public void onTrackPause() {
            showPlaying();
        }

        @Override
        public void onTrackChanged(Playable playable, boolean auto) {
            showPlayable();
        }

        @Override
        public boolean onTrackCompletion() {
            showPlaying();
            return false;
        }

        @Override
        public void onTrackStreamError(int what, int extra) {
            showPlaying();
        }

        @Override
        public void onTrackBuffering(int percent) {
        }

        @Override
        public void onTrackStop() {
            showPlaying();
        }

        @Override
        public void onTrackProgress(int progress, int duration) {
            // The engine reports the buffer percent and the played seconds; the length is the player's.
            progressView.setText(format(duration * 1000) + " / " + format(player.getDuration()));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jaltalor_ui_activity_music_player);
        CommonTitleView title = (CommonTitleView) findViewById(R.id.common_title_view);
        title.applyConfig(CommonTitleView.createConfig("正在播放"));
        title.setActivity(this);
        coverView = (ImageView) findViewById(R.id.iv_img);
        titleView = (TextView) findViewById(R.id.tv_title);
        artistView = (TextView) findViewById(R.id.tv_author);
        progressView = (TextView) findViewById(R.id.tv_duration);
        playButton = (ImageView) findViewById(R.id.iv_play);
        player = LocalAudioPlayer.getInstance(this);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.play();
                }
                // Redrawn at once rather than waiting for a callback, so the button flips with the
                // tap.
                showPlaying();
            }
        });
        findViewById(R.id.iv_play_previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Previous and next only call the player; the screen follows from the listener's
                // callbacks.
                player.playPrevious();
            }
        });
        findViewById(R.id.iv_play_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.playNext();
            }
        });
        findViewById(R.id.tv_play_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicPlayerListDialog dialog = new MusicPlayerListDialog(MusicPlayerActivity.this);
                dialog.setActivity(MusicPlayerActivity.this);
                dialog.show();
            }
        });
        // Added after all views are found, since its callbacks write into them; showPlayable then
        // draws what is current at opening, before any callback comes.
        player.addListener(listener);
        showPlayable();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the player would keep calling a listener that writes into this finished
        // activity's views.
        player.removeListener(listener);
    }

    private void showPlayable() {
        Playable playable = player.getCurrentPlayable();
        // With nothing current, the layout's own texts and image stay; the button is still set.
        if (playable != null) {
            titleView.setText(playable.getTitle());
            artistView.setText(playable.getArtist());
            ImageLoader.with(this).load(playable.getImgUrl())
                    .placeholder(R.mipmap.jaltalor_loading_img_1_to_1)
                    .error(R.mipmap.jaltalor_loading_img_1_to_1)
                    .into(coverView);
        }
        showPlaying();
    }

    private void showPlaying() {
        // While playing, the button shows the stop image, otherwise the play icon.
        playButton.setImageResource(player.isPlaying() ? R.mipmap.jaltalor_album_detail_btn_stop : R.drawable.jaltalor_ui_ic_play);
    }

    private static String format(int millis) {
        // Whole seconds, with minutes not capped: 125000 gives 125 s, printed 02:05, and 3725000
        // gives 62:05.
        int seconds = millis / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
