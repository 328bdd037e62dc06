/*
 * Shows the local audio player's playlist in a bottom sheet, marks the playing track, and lets the
 * user jump to a track or flip the list order. The constructor builds the whole view at once and
 * binds the adapter to the singleton LocalAudioPlayer's playlist. A playback listener is added on
 * show and removed on dismiss, so list refreshes happen only while the dialog is visible. Flipping
 * the order reverses the adapter's items, sets them back on the player as its playlist, and
 * mirrors the playing index so the same track stays current.
 */
package com.jaltalor.platform.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.player.audio.core.PlayerListener;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.helper.PlaybackListenerAdapter;
import com.jaltalor.platform.ui.activity.MusicPlayerActivity;
import com.jaltalor.platform.ui.adapter2.Bindable;
import com.jaltalor.platform.ui.adapter2.ItemListAdapter;
import com.jaltalor.platform.ui.view.item.PlaylistItemView;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.LogUtil2;
import com.jaltalor.platform.player.ui.ListMarker;
import com.jaltalor.platform.player.ui.PlayerStatus;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicPlayerListDialog extends Dialog implements PlayerStatus {

    private ListView listView;
    private ItemListAdapter<Playable> adapter;
    private LocalAudioPlayer localPlayer;
    private PlayerListener playerListener;
    private MusicPlayerActivity activity;
    private TextView sortButton;
    /**
     * True once the user has flipped the list into reverse order. This is the value isPlaying
     * reports to item views.
     */
    private boolean reversed = false;

    public MusicPlayerListDialog(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.jaltalor_dialog_music_player_list, null, false);

        listView = (ListView) rootView.findViewById(R.id.list_view);
        setContentView(rootView);

        // The height is 0.618 of the screen height, truncated, so a 1920-pixel display gives 1186
        // pixels.
        int height = (int) (float) (getContext().getResources().getDisplayMetrics().heightPixels * 0.618);

        //获得dialog的window窗口
        Window window = getWindow();
        //设置窗口弹出动画
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.jaltalorLoginDialogActivityAnimation);
        //去掉dialog默认的padding
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置宽度为屏幕的宽度
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = height;
        //将设置好的属性set回去
        window.setAttributes(lp);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        // initPlayer must run after listView is assigned and setContentView has run, because it
        // sets the adapter and finds the episode count view through the dialog.
        initPlayer();

        rootView.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //将筛选小图标放置在控件的左边
        //倒序
        final Drawable descIcon = DensityUtils.getDrawable(R.mipmap.jaltalor_album_detail_btn_daoxu);
        //顺序
        final Drawable ascIcon = DensityUtils.getDrawable(R.mipmap.jaltalor_album_detail_btn_shunxu);
        sortButton = (TextView) rootView.findViewById(R.id.tv_list_sort);
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Label and icon are chosen from the flag before it flips. When reversed is false,
                // the button switches to 倒序 with the descending icon.
                sortButton.setText(reversed ? "正序" : "倒序");
                sortButton.setCompoundDrawables(reversed ? ascIcon : descIcon, null, null, null);
                reversed = !reversed;
                Collections.reverse(adapter.getItems());
                adapter.notifyDataSetChanged();
                // Mirrors the playing index into the reversed list. With 10 tracks and index 2
                // playing, the new index is 10 - 2 - 1 = 7.
                int currentPosition = adapter.getItems().size() - LocalAudioPlayer.getCurrentPositionStatic() - 1;
                setPlaylistAndPlay(adapter.getItems(), currentPosition);
            }
        });


        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                LogUtil2.error("MusicPlayerListDialog", "setOnDismissListener onShow()...");
                // Registering here and unregistering on dismiss ties list refreshes to the time
                // the dialog is on screen.
                localPlayer.addListener(playerListener);
                scrollToIndex(LocalAudioPlayer.getCurrentPositionStatic());
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                localPlayer.removeListener(playerListener);
                LogUtil2.error("MusicPlayerListDialog", "setOnDismissListener onDismiss()...");
            }
        });
    }

    public void setPlaylistAndPlay(List<Playable> playlist, int startIndex) {
        LocalAudioPlayer player = LocalAudioPlayer.getInstance(getContext());
        // The playing state is captured before setPlaylist and passed to seekTo along with the
        // start index.
        boolean current = player.isPlaying();
        player.setPlaylist(playlist);
        player.seekTo(startIndex, current);
    }

    private void initPlayer() {
        localPlayer = LocalAudioPlayer.getInstance(getContext());
        // Both callbacks only redraw the list, so the playing marker follows track and play-state
        // changes. The null check covers events that arrive before the adapter is created below.
        playerListener = new PlaybackListenerAdapter(new PlaybackListenerAdapter.PlaybackCallback() {
            @Override
            public void onPlaybackChanged() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onPlayingChanged(boolean playing) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // The adapter wraps the player's playlist as it is now. The count label is set once from
        // its size and shows 0 for a null playlist.
        adapter = new PlayableAdapter(getContext(), localPlayer.getPlaylist(), this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row position is used directly as a playlist index. This relies on
                // the rows and the player's playlist being in the same order, which the sort
                // handler keeps by passing the reversed items back.
                localPlayer.seekTo(position);
            }
        });
        ((TextView) findViewById(R.id.tv_episode_count)).setText(String.format("（共%d首）",
                localPlayer.getPlaylist() == null ? 0 : localPlayer.getPlaylist().size()));
    }

    public void scrollToIndex(int position) {
        if (adapter != null) {
            // Notifying first rebinds the rows, so the playing marker is current before the list
            // jumps to the given row.
            adapter.notifyDataSetChanged();
            listView.setSelection(position);
        }
    }

    public void setActivity(MusicPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isPlaying() {
        // Returns the reverse-order flag, not the playback state. Item views receive it through
        // setOrderItem.
        return reversed;
    }

    @Override
    public int getPosition() {
        // Returns the playlist length, or 0 when the player has no playlist.
        return localPlayer.getPlaylist() == null ? 0 : localPlayer.getPlaylist().size();
    }

    public void markDownloaded(String trackId) {
        if(adapter instanceof PlayableAdapter) {
            ((PlayableAdapter) adapter).markDownloaded(trackId);
        }
    }

    /**
     * Keeps a map of track ids marked as downloaded. It hands itself to each item view as both the
     * download marker and the music adapter.
     */
    public static class PlayableAdapter extends ItemListAdapter<Playable> implements ListMarker {

        private final MusicPlayerListDialog dialog;
        private Map<String, Boolean> downloadedMap = new HashMap<>();

        public PlayableAdapter(Context context, List<Playable> data, MusicPlayerListDialog dialog) {
            super(context, data);
            this.dialog = dialog;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only a newly created row gets its state sources wired. Recycled rows already hold
            // them and are just rebound to the item at this position.
            if (null == convertView) {
                convertView = new PlaylistItemView(context);
                PlaylistItemView itemView = (PlaylistItemView) convertView;
                // Reads the player's static accessors on each call, so rows see the current index
                // and play state without holding a player reference.
                itemView.setPlayingItem(new PlayingState() {
                    @Override
                    public int getPlayingIndex() {
                        return LocalAudioPlayer.getCurrentPositionStatic();
                    }

                    @Override
                    public boolean isPlaying() {
                        return LocalAudioPlayer.isPlayingStatic();
                    }
                });

                itemView.setDownloadedItem(this);

                itemView.setMusicAdapter(this);

                itemView.setOrderItem(dialog);
            }

            ((Bindable) convertView).bindItem(position, getItem(position));
            return convertView;
        }

        public void markDownloaded(String trackId) {
            // Marking the same id again only overwrites the existing true entry.
            this.downloadedMap.put(trackId, true);
        }
    }

    /**
     * Lets a row ask which playlist index is current and whether playback is running.
     */
    public interface PlayingState {
        int getPlayingIndex();

        boolean isPlaying();
    }
}
