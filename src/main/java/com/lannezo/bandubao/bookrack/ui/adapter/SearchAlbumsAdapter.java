/*
 * Shows search results in a RecyclerView, where one row layout holds both an album section and a
 * track section and the adapter-wide searchTab decides which one each row shows. Album rows load a
 * cover and open AlbumDetailActivity with a provider set from searchType. Track rows show the
 * bean's first track with push, play and seek controls, all driven through the shared AlbumMangger
 * singleton and its MediaTricks player. A single Timer runs one SeekBarTimerTask per bound track
 * row to move its seek bar. release() cancels that Timer and frees the player, so it must come
 * after the last bind, because a cancelled Timer rejects new tasks.
 */
package com.lannezo.bandubao.bookrack.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lannezo.bandubao.R;
import com.lannezo.bandubao.bookrack.search.SeekBarTimerTask;
import com.lannezo.bandubao.bookrack.ui.activity.AlbumDetailActivity;
import com.lannezo.robot.app.biz.AlbumMangger;
import com.lannezo.robot.app.utils.RecyclerViewWraper;
import com.lannezo.robot.phone.core.Task;
import com.lannezo.robot.phone.core.utils.DateUtils;
import com.lannezo.robot.phone.core.utils.MediaTricks;
import com.lannezo.robot.phone.core.utils.Msg;
import com.lannezo.robot.phone.dialog.manager.DialogManager;
import com.lannezo.robot.utils.Log;
import com.lannezo.xmlylib.XMLYComonBean;
import com.lannezo.xmlylib.bean.AlbumBean;
import com.lannezo.xmlylib.bean.TrackBean;

import java.util.Timer;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class SearchAlbumsAdapter extends RecyclerViewWraper<AlbumBean> {
    /**
     * Singleton shared by every row and by the holders; its current URL decides which track row
     * counts as playing.
     */
    AlbumMangger albummangger;
    Timer timer = new Timer();
    private SeekBarTimerTask curtimerTask;
    /**
     * Set to the last tapped track row and never cleared; playTrackInner only checks it for null,
     * so it records whether any track row has been tapped yet.
     */
    View lastPositin;
    /**
     * Defaults to the album tab; any other non-empty value makes fillData draw every row as a
     * track row.
     */
    String searchTab = AlbumMangger.SearchTab.album.name();
    /**
     * Null until setDataType is called; initListener compares it with the global-search category
     * type to choose the provider.
     */
    String searchType;

    /**
     * A null or empty tab keeps the album default.
     */
    public SearchAlbumsAdapter(Context cxt, RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager, String seachTab) {
        super(cxt, recyclerView, layoutManager);
        albummangger = AlbumMangger.getInstance();
        if (!TextUtils.isEmpty(seachTab)) {
            searchTab = seachTab;
        }
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
        // One layout serves both row kinds; fillData hides whichever section is not needed.
        View view = View.inflate(cxt, R.layout.album_content, null);
        return new AlbumViewHolder(view);
    }

    public String getSearchTab() {
        return searchTab;
    }

    /**
     * Empty or null input is ignored, so the tab can be changed but never cleared.
     */
    public void setDatatab(String seachTab) {
        if (!TextUtils.isEmpty(seachTab)) {
            this.searchTab = seachTab;
        }
    }

    public void setDataType(String seachTab) {
        if (!TextUtils.isEmpty(seachTab)) {
            this.searchType = seachTab;
        }
    }

    /**
     * The Timer is cancelled first so no seek-bar task keeps reading the player while it is
     * released. The URL is then cleared the same way playTrackInner marks that no track is
     * current, and the player is paused before releaseToNull.
     */
    public void release() {
        timer.cancel();
        albummangger.setUrl(null);
        if (albummangger.getMediaTricks().isPlaying()) {
            albummangger.getMediaTricks().pause();
        }
        albummangger.getMediaTricks().releaseToNull();
    }

    @Override
    protected void fillData(RecyclerView.ViewHolder viewHolder, AlbumBean bean) {
        // The row kind comes only from searchTab, not from the bean; the cast always holds because
        // getViewHolder only creates AlbumViewHolder.
        if(TextUtils.equals(searchTab,AlbumMangger.SearchTab.album.name())){
            Log.d("SearchAlbumsAdapter", "will return album viewholder ");
            fillAlbumData((AlbumViewHolder) viewHolder, bean);
        }else{
            Log.d("SearchAlbumsAdapter", "will fill track data "+searchTab);
            fillTrackData((AlbumViewHolder) viewHolder, bean);
        }
    }



    /**
     * Only tracks.get(0) is shown. The play indicator is hidden first and shown again only when
     * the player's current URL equals this track's play URL.
     */
    private void fillTrackData(AlbumViewHolder  holder, final AlbumBean ablum) {
            /*track*/
            holder.trackPlay.setVisibility(View.GONE);
            holder.albumlayout.setVisibility(View.GONE);
            holder.tracklayout.setVisibility(View.VISIBLE);
            boolean isPlaySound = false;
            if (ablum!=null&&ablum.tracks!=null&&!ablum.tracks.isEmpty()) {
                Log.d("SearchAlbumsAdapter", ablum.tracks.get(0).toString());
                final TrackBean trackBean = ablum.tracks.get(0);
                holder.trackDesc.setText(trackBean.getDuration());
                holder.trackname.setText(trackBean.getName());
                holder.trackinfo.setTag(trackBean);
                isPlaySound = TextUtils.equals(albummangger.getCurUrl(), trackBean.getPlayUrl());
                holder.trackPlay.setVisibility(isPlaySound ? View.VISIBLE : View.GONE);
                // Each bind picks the pushed or push drawable from the skin library, so the icon
                // follows isPushed.
                holder.pushTrack.setImageDrawable(trackBean.isPushed?SkinResourcesUtils.getDrawable(R.drawable.track_pushed):SkinResourcesUtils.getDrawable(R.drawable.track_push));
                holder.pushTrack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An already pushed track only shows a toast and is not pushed again.
                        if(trackBean.isPushed){
                            Msg.t("已推送此单曲.");
                        }else{
                            // During no-ring time a confirm dialog is shown and the push is
                            // skipped.
                            if (Task.engine().isNoRingTime()){
                                DialogManager.getDialogManager().showConfirmDialog(cxt,"提示","我知道了","免打扰期间，无法推送听听音频内容，如需推送请重新设置免打扰。",null);
                                return ;
                            }
                            // On success the track is marked pushed and refreshView(null) rebinds
                            // rows, so the icon switches to the pushed drawable.
                            albummangger.pushTrackinner(trackBean, "", null, new AlbumMangger.onPushOkListener() {
                                @Override
                                public void pushOk(TrackBean trackBean) {
                                    trackBean.isPushed = true;
                                    refreshView(null);
                                    Msg.t(Task.engine().getBoundMachineTypeStr()+"即将临时播放此单曲");
                                }
                            });
                        }

                    }
                });
                // The click handler reads the TrackBean from the tag set on trackinfo above, so a
                // recycled row always acts on the track it currently shows.
                playTrackInner(holder);

                // A new repeating task is scheduled every time a track row is bound, with no delay
                // and a one-second period. The holder's previous task is cancelled, and the holder
                // keeps its own task for its seek-bar listeners; the latest is also kept in curtimerTask.
                if (holder.timerTask != null) {
                    holder.timerTask.cancel();
                }
                SeekBarTimerTask temtask = new SeekBarTimerTask(holder.seekbar, albummangger, holder.currentTime);
                timer.schedule(temtask, 0, 1000);
                holder.timerTask = temtask;
                curtimerTask = temtask;
                holder.trackduration.setText(trackBean.getDuration() + "");
            } else {
                // With no tracks the row keeps the text and listeners from its previous bind.
                Log.e("SearchAlbumsAdapter", " album is null " + ablum);
            }
    }

    /**
     * Handles three cases. If something is playing, it pauses; if the tapped track is the current
     * one and a row was tapped before, the URL is cleared (stop), otherwise the tapped track
     * starts. If the player is paused and this row shows the indicator, playback is cleared and
     * the indicator hidden. Otherwise the tapped track plays. Example: A playing, tap B gives
     * playSound(B); tap B again and the URLs match, so the URL is cleared.
     */
    private void playTrackInner(final AlbumViewHolder holder){
        holder.trackinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (albummangger.getMediaTricks().isPlaying()) {
                    albummangger.getMediaTricks().pause();
                    if (lastPositin != null && tag instanceof TrackBean && TextUtils.equals(albummangger.getCurUrl(), ((TrackBean) tag).getPlayUrl())) {
                        albummangger.setUrl(null);
                    } else if (tag instanceof TrackBean) {
                        TrackBean bean = (TrackBean) tag;
                        albummangger.playSound(bean.getPlayUrl());
                    }
                    refreshView(null);
                } else if (albummangger.getMediaTricks().getCurStatus() == MediaTricks.Status.pauseing &&  holder.trackPlay.getVisibility()==View.VISIBLE) {
                    albummangger.setUrl(null);
                    refreshView(null);
                    holder.trackPlay.setVisibility(View.GONE);
                } else if (tag instanceof TrackBean) {
                    TrackBean bean = (TrackBean) tag;
                    albummangger.playSound(bean.getPlayUrl());
                    refreshView(null);
                }
                lastPositin = v;
            }
        });
    }

    private void fillAlbumData(AlbumViewHolder viewHolder, final AlbumBean ablum) {
        AlbumViewHolder holder = viewHolder;
        holder.albumlayout.setVisibility(View.VISIBLE);
        holder.tracklayout.setVisibility(View.GONE);
        Log.d("SearchAlbumsAdapter", "" + ablum);
        initListener(holder);

        holder.adlumname.setText(ablum.getAlbumTitle());
        holder.intro.setText("共 " + ablum.getTotalSum() + " 首");
        // Loads the album icon with a cross-fade and falls back to the default album drawable if
        // loading fails.
        Task.image(cxt).load(ablum.getIcon()).crossFade().error(R.drawable.ablum_normal).into(holder.imageview);
        // The tag is what initListener's click handler reads back, so a recycled row opens the
        // album it currently shows.
        holder.albumlayout.setTag(ablum);
    }

    /**
     * The provider is 1 only when searchType equals the global-search type string; a null
     * searchType gives 0.
     */
    private void initListener(AlbumViewHolder holder) {
        holder.albumlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag instanceof AlbumBean) {
                    AlbumBean ablumbean = (AlbumBean) tag;
                    ablumbean.setIsDoolBaCur(false);
                    if(TextUtils.equals(searchType,String.valueOf(XMLYComonBean.ServerCATEGOGRY.globalsearch.type))){
                        ablumbean.setProvider(1);
                    }else{
                        ablumbean.setProvider(0);
                    }
                    AlbumDetailActivity.goToThis(cxt, ablumbean,searchType);
                }
            }
        });
    }

    /**
     * Holds views for both sections; timerTask belongs to the row's latest bind and is what the
     * seek-bar listener flags while dragging.
     */
    public class AlbumViewHolder extends RecyclerView.ViewHolder  {
        final ImageView imageview;
        final TextView adlumname,intro;
        final RelativeLayout albumlayout,tracklayout;
        final ImageView pushTrack;


        final TextView trackname;
        final RelativeLayout trackinfo,trackPlay;
        final TextView trackDesc;
        final TextView currentTime;
        final ImageButton playOrPause;
        final SeekBar seekbar;
        final TextView trackduration;
        SeekBarTimerTask timerTask;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            adlumname = (TextView) itemView.findViewById(R.id.adlumname);
            intro = (TextView) itemView.findViewById(R.id.intro);
            imageview = (ImageView) itemView.findViewById(R.id.image_album);
            albumlayout = (RelativeLayout) itemView.findViewById(R.id.rl_album);

            tracklayout = (RelativeLayout) itemView.findViewById(R.id.track_layout);
            pushTrack = (ImageView) itemView.findViewById(R.id.imbtn_push);

            trackname = (TextView) itemView.findViewById(R.id.track_name);
            trackinfo = (RelativeLayout) itemView.findViewById(R.id.track_info_layout);
            trackPlay = (RelativeLayout) itemView.findViewById(R.id.play_layout);
            trackDesc =  (TextView) itemView.findViewById(R.id.tv_track_desc);
            currentTime = (TextView) itemView.findViewById(R.id.tv_current_time);
            playOrPause = (ImageButton) itemView.findViewById(R.id.img_btn_play);
            seekbar = (SeekBar) itemView.findViewById(R.id.seek_bar);
            trackduration = (TextView) itemView.findViewById(R.id.tv_total_time);
            // Runs on every holder creation, before the track listeners are attached.
            albummangger.init(cxt, "YOUR_XMLY_APP_KEY");
            initTrackListener();
        }

        private void initTrackListener() {
            itemView.findViewById(R.id.img_btn_play).setOnClickListener(mediaPlay);
            seekbar.setOnSeekBarChangeListener(new MySeekbar());
        }



        /**
         * Seek-bar progress is read as a percentage of the player's duration.
         */
        public class MySeekbar implements SeekBar.OnSeekBarChangeListener {

            @Override
            public void onProgressChanged(final SeekBar seekBar, int progress, boolean fromUser) {

                // The text update is posted to the UI thread. Example: duration 200000 and
                // progress 25 give cur 50000, so s is 50 and the formatted 50 seconds is shown.
                Task.engine().runUIThread(new Runnable() {
                    @Override
                    public void run() {
                        int total = albummangger.getMediaTricks().getDuration();
                        float  cur = total * (seekBar.getProgress()/100.f);

                        int  s   = (int) (cur/1000.0f);
                        currentTime.setText(DateUtils.formatDuration(s));
                    }
                });
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The row's task is flagged as changing for the whole drag; onStopTrackingTouch
                // clears the flag after seeking.
                if (timerTask != null) {
                    timerTask.setChanging(true);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The same percentage math, but cur is passed to playTo without dividing by 1000;
                // in the example above, playTo receives 50000.
                int total = albummangger.getMediaTricks().getDuration();
                float  cur = total * (seekBar.getProgress()/100.f);
                int  s   = (int) cur;
                albummangger.getMediaTricks().playTo(s);
                if (timerTask != null) {
                    timerTask.setChanging(false);
                }
            }
        }

        /**
         * The toggle follows the shared player's state, not this row's: a playing player is
         * paused, otherwise playback resumes from the manager's current URL, and the button icon
         * is swapped to match.
         */
        View.OnClickListener mediaPlay = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isPlaying = albummangger.getMediaTricks().isPlaying();
                ImageButton imgbutton = (ImageButton) v;
                if (isPlaying) {
                    imgbutton.setImageResource(R.drawable.btn_playablum_play);
                    albummangger.getMediaTricks().pause();
                } else {
                    imgbutton.setImageResource(R.drawable.btn_playablum_pause);
                    albummangger.getMediaTricks().play(albummangger.getCurUrl());
                }
            }
        };


    }
}
