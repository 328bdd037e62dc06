/*
 * Shows one album's tracks and lets the user play them on the phone, push them to the bound
 * device, collect or un-collect the album or single tracks, and pick a track for "listen now".
 * initData reads the album and flags from the launch intent, and initView builds the TrackAdapter.
 * The adapter's load-more listener drives getData, which pages tracks from the app server or, for
 * Xmly-provided albums the server lacks, from the Xmly library through getOK and getFail. Shared
 * flags such as isCollectAll, forceCancle, trackId and UserSetStart are written by network
 * callbacks and read by fillData on the next refreshView. Single-track deletions in collection
 * mode are only queued in tempDelTrackids, then sent in one request when the album is un-collected
 * or the activity is destroyed.
 */
package com.lannezo.bandubao.bookrack.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.bandubao.BaseActivity;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.util.ViewColorUtils;
import com.lannezo.imlib.inf.MessageSendCallback;
import com.lannezo.robot.app.appbean.account.PushStoryMsg;
import com.lannezo.robot.app.appbean.album.FavTrackList;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.biz.AlbumMangger;
import com.lannezo.robot.app.biz.ListenManager;
import com.lannezo.robot.app.utils.RecyclerViewWraper;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.Task;
import com.lannezo.robot.phone.core.utils.DateUtils;
import com.lannezo.robot.phone.core.utils.MediaTricks;
import com.lannezo.robot.phone.core.utils.Msg;
import com.lannezo.robot.phone.core.utils.Util;
import com.lannezo.robot.phone.dialog.manager.DialogManager;
import com.lannezo.robot.utils.statistics.StatisticsAgent;
import com.lannezo.robot.utils.Log;
import com.lannezo.xmlylib.bean.AlbumBean;
import com.lannezo.xmlylib.bean.MyTrackList;
import com.lannezo.xmlylib.bean.TrackBean;
import com.lannezo.xmlylib.inf.XmlyOnget;
import com.squareup.otto.Subscribe;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * Implements XmlyOnget so the activity itself receives pages loaded from the Xmly library in getOK
 * and getFail.
 */
public class AlbumDetailActivity extends BaseActivity implements XmlyOnget {
    private static final String TAG = "AlbumDetailActivity";
    @Bind(R.id.ablum_cover)
    View ablumcover;
    @Bind(R.id.img_ablum)
    ImageView img_ablum;
    @Bind(R.id.iv_titlebar_right_icon)
    ImageView rightIcon;


    @Bind(R.id.tv_ablum_name)
    TextView tv_ablum_name;

    @Bind(R.id.tb_ablum_desc)
    TextView tb_ablum_desc;

    @Bind(R.id.tv_titlebar_title)
    TextView tvTitleName;

    @Bind(R.id.rv_msg_container)
    RecyclerView rvAdlumContainer;

    @Bind(R.id.tv_push_all_tracks)
    TextView pushAll;
    @Bind(R.id.tv_collect_all_tracks)
    TextView collectAll;


    @Bind(R.id.layout_collect)
    LinearLayout collectLayout;
    @Bind(R.id.layout_push)
    LinearLayout pushLayout;

    /**
     * Album taken from the launch intent; getData, pushAlbums, addCollect and the delete path all
     * read its id and title.
     */
    AlbumBean albumBean;

    /**
     * True when opened from the collection list. It switches loading to getCollectData, hides the
     * title-bar collection icon, and makes single-track deletes take effect locally first.
     */
    boolean isCollectType;
    AlbumMangger albummangger;
    TrackAdapter mAdapter;
    /**
     * One Timer shared by the progress tasks of all rows. onDestroy cancels it, which ends every
     * task still scheduled.
     */
    Timer timer = new Timer();
    /**
     * Set in onDestroy so that UI runnables posted by late callbacks return without touching
     * views.
     */
    private boolean isDetroy = false;
    /**
     * Id of the track the device starts from. fillData compares it with each row's id to set
     * isPlaying, and setNowPlayinner updates it and writes it back to the engine.
     */
    String UserSetStart = Task.engine().getPlayingNowTrack();//用户在推送列表中设置的时候开始播放的内容
    private boolean isCollectAll = false;//是否整个专辑收藏 true 代表整个专辑收藏
    private boolean isPushAll = false;//整个专辑是否推送
    private boolean isListenNow = false;//整个专辑现在就听
    /**
     * Captured in fillData when row 0 is bound. pushAlbums, and setNowPlayinner with a null track,
     * fall back to these values.
     */
    private String firTrackID;//第一首内容的ID
    private String firTrackName;//第一首内容的名字
    /**
     * Cleared once the server returns no result for an Xmly album. From then on getData asks Xmly
     * directly, and single-track collection is refused.
     */
    private boolean isExistInServer = true;//当前专辑是否存在于服务器
    /**
     * 请求的分类ID
     */
    String requesType;

    /**
     * 收到现在就听事件后刷新列表
     */
    @Subscribe
    public void refreshView(CollectionContentActivity.PlayNowEvent event) {
        // A reload-only event may carry no result; in that case the highlight is left as it is and
        // nothing is redrawn.
        if (event.result != null) {
            trackId = event.result.trackId;
            mAdapter.refreshView(null);
        }
        Log.d(TAG, "refreshView...event:" + event);
    }


    /**
     * Callback for plain server loads. On success it fills a missing cover from the result image,
     * takes the album-collected flag from the server and appends the tracks. A null result or a
     * failure ends paging through setNoMoreContent.
     */
    Task.OnHttp<Response<FavTrackList>> ServerCallback = new Task.OnHttp<Response<FavTrackList>>() {
        @Override
        public void taskOk(String taskId, Response<FavTrackList> obj) {
            // Dismissed first, so the progress dialog opened in initData or addCollect closes
            // whatever the outcome.
            DialogManager.getDialogManager().dismissProgress();
            if (obj.isSuccess()) {
                FavTrackList result = obj.result;
                if (result != null) {
                    // The result image is used only when the launching AlbumBean had no icon of
                    // its own.
                    if (TextUtils.isEmpty(albumBean.getIcon())) {
                        Task.image(AlbumDetailActivity.this).load(result.image).crossFade().error(R.drawable.ablum_normal).into(img_ablum);
                    }
                    isCollectAll = result.iscollected;
                    setselectCollect();
                    List<TrackBean> storys = result.storys;
                    mAdapter.addItems(storys);
                } else {
                    mAdapter.setNoMoreContent(false);
                }
            } else {
                Msg.syncT(obj.desc + "");
                mAdapter.setNoMoreContent();
            }
        }

        @Override
        public void taskFail(String taskId, int httpStatus, Object msg) {
            DialogManager.getDialogManager().dismissProgress();
        Msg.syncT(msg+"");        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before initData, which writes the album title, description and cover
        // into them.
        setContentView(R.layout.content_dubacontent);
        ButterKnife.bind(this);
        CoreProvider.getPreferences().getEventBus().register(this);
        // Set before initData, which passes this manager's media player to regCallStopPlay.
        albummangger = AlbumMangger.getInstance();
        initData();
        // initView creates mAdapter and registers the load-more listener that calls getData.
        initView();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set before the batched delete below, so its callback neither finishes the activity again
        // nor updates views.
        isDetroy = true;
        // With no track and deleteAll false, this sends only queued single-track deletions, and
        // only in collection mode. For example, after removing tracks 12 and 15 the request
        // carries "12,15,".
        deteleCollect(null, null, false);
        ButterKnife.unbind(this);
        CoreProvider.getPreferences().getEventBus().unregister(this);
        if (albummangger != null) {
            // albummangger comes from AlbumMangger.getInstance(), so its current url and player
            // are reset here instead of being left to the next user.
            albummangger.setUrl(null);
            albummangger.getMediaTricks().release();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops phone playback.
        if (albummangger != null) {
            albummangger.getMediaTricks().stop();
        }
    }


    private void initView() {
        // Marquee scrolling on the title needs the view to be focusable, hence the focus flags.
        tvTitleName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tvTitleName.setMarqueeRepeatLimit(1);
        tvTitleName.setFocusable(true);
        tvTitleName.setFocusableInTouchMode(true);
        ablumcover.setVisibility(View.VISIBLE);
        ViewColorUtils.setStrokeColor(collectLayout, SkinResourcesUtils.getColor(R.color.book_tags));
        ViewColorUtils.setStrokeColor(pushLayout, SkinResourcesUtils.getColor(R.color.book_tags));
        tvTitleName.setText("专辑");
        // In collection mode the collection-list shortcut is hidden. Otherwise it shows the
        // collect_list icon and opens the list through goCollection.
        if (isCollectType) {
            rightIcon.setVisibility(View.GONE);
        } else {
            rightIcon.setImageResource(R.drawable.collect_list);
            rightIcon.setVisibility(View.VISIBLE);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvAdlumContainer.setLayoutManager(linearLayoutManager);
        mAdapter = new TrackAdapter(this, rvAdlumContainer, linearLayoutManager);
        // The wrapper reports page number and size; getData decides where the page is fetched
        // from.
        mAdapter.regLoaderMoreListener(new RecyclerViewWraper.LoaderMoreListener() {
            @Override
            public void onLoadMore(int pageSize, int page) {
                Log.d("RecyclerViewWraper", "page" + page);
                getData(page, pageSize);
            }
        });

    }

    @OnClick(R.id.iv_titlebar_right_icon)
    public void goCollection() {
        CollectionContentActivity.goThis(this);
    }

    public void initData() {
        AlbumMangger.getInstance().regCallStopPlay(this, albummangger.getMediaTricks());
        Serializable obj = Util.getSerializable1(this);
        requesType = Util.getString1(this);
        // When a category is given, the track set to play now for that category becomes the
        // highlighted trackId.
        if (!TextUtils.isEmpty(requesType)) {
            PushStoryMsg playNowMsg = Task.engine().getPlayNowMsg(requesType);
            if (playNowMsg != null)
                trackId = playNowMsg.trackId;
        }
        // Both flags are set by the five-argument goToThis: opened from the collection list, and
        // whole album already collected.
        isCollectType = Util.getBoolean1(this);
        isCollectAll = Util.getBoolean2(this);
        if (obj instanceof AlbumBean) {
            // Stays open until a page-load callback dismisses it.
            DialogManager.getDialogManager().showDefaultProgress(this);   //数据请求中显示
            albumBean = (AlbumBean) obj;
            if (!TextUtils.isEmpty(albumBean.getIcon())) {
                Task.image(this).load(albumBean.getIcon()).crossFade().error(R.drawable.ablum_normal).into(img_ablum);
            }
            tv_ablum_name.setText(albumBean.getAlbumTitle());
            tb_ablum_desc.setText(albumBean.getAlbumDesc());
        }
        // Draws the collect-all button from the flag just read from the intent.
        setselectCollect();
    }


    /**
     * pageIndex counts from 0. Xmly requests get pageIndex + 1 and server requests get it
     * unchanged, so page 0 of size 20 asks Xmly for page 1.
     */
    private void getData(int pageIndex, int pageCount) {
        Log.d(TAG, "getData");
        //喜马拉雅内容先检查服务器，服务器没有则直接向喜马拉雅请求
        if (albumBean.IsXmlyProvider()) {
            if (isExistInServer) {
                // The server is tried first; CheckServerExist switches to Xmly on a null result.
                CheckServerExist(pageIndex, pageCount);//判断当前内容是否存在服务器
            } else {
                albummangger.getTracks(albumBean.getAlbumID(), pageIndex + 1, pageCount, this);
            }
        } else {//其他内容从服务器请求
            if (isCollectType) {//如果是收藏列表过来的
                getCollectData(pageIndex, pageCount);
            } else {
                //其他地方过来的
                getDataNormal(pageIndex, pageCount);
            }
        }
    }

    /**
     * Handles results like ServerCallback, except for a null result. That marks the album as
     * absent from the server and fetches the same page from Xmly instead, so later pages skip the
     * server.
     */
    private void CheckServerExist(int pageIndex, int pageCount) {
        getDataNormal(pageIndex, pageCount, new Task.OnHttp<Response<FavTrackList>>() {
            @Override
            public void taskOk(String taskId, Response<FavTrackList> obj) {
                DialogManager.getDialogManager().dismissProgress();
                if (obj.isSuccess()) {
                    FavTrackList result = obj.result;
                    if (result != null) {
                        if (TextUtils.isEmpty(albumBean.getIcon())) {
                            Task.image(AlbumDetailActivity.this).load(result.image).crossFade().error(R.drawable.ablum_normal).into(img_ablum);
                        }
                        isCollectAll = result.iscollected;
                        setselectCollect();
                        List<TrackBean> storys = result.storys;
                        mAdapter.addItems(storys);
                    } else {
                        // Must be set before the Xmly fetch so the next getData call goes straight
                        // to Xmly.
                        isExistInServer = false;
                        albummangger.getTracks(albumBean.getAlbumID(), pageIndex + 1, pageCount, AlbumDetailActivity.this);
                    }
                } else {
                    Msg.syncT(obj.desc + "");
                    mAdapter.setNoMoreContent();
                }
            }

            @Override
            public void taskFail(String taskId, int httpStatus, Object msg) {
                DialogManager.getDialogManager().dismissProgress();
                Msg.syncT(msg+"");
            }
        });
    }

    /**
     * Loads only the tracks collected under requesType for this album. Unlike the plain server
     * load, it does not take the album-collected flag from the result.
     */
    public void getCollectData(int pageIndex, int pageCount) {
        albummangger.getTrackByCollectedFromServer(requesType, albumBean.getAlbumID(), pageIndex, pageCount, new Task.OnHttp<Response<FavTrackList>>() {
            @Override
            public void taskOk(String taskId, Response<FavTrackList> obj) {
                DialogManager.getDialogManager().dismissProgress();
                if (obj.isSuccess()) {
                    FavTrackList result = obj.result;
                    if (result != null) {
                        setselectCollect();
                        List<TrackBean> storys = result.storys;
                        mAdapter.addItems(storys);
                    } else {
                        mAdapter.setNoMoreContent();
                    }
                } else {
                    Msg.syncT(obj.desc + "");
                    mAdapter.setNoMoreContent();
                }
            }

            @Override
            public void taskFail(String taskId, int httpStatus, Object msg) {
                DialogManager.getDialogManager().dismissProgress();
                Msg.syncT(msg+"");
            }
        });
    }

    /**
     * Uses the shared ServerCallback; the overload below lets CheckServerExist supply its own
     * callback.
     */
    private void getDataNormal(int pageIndex, int pageCount) {
        albummangger.getTrackFromServer(requesType, albumBean.getAlbumID(), pageIndex, pageCount, ServerCallback);
    }

    private void getDataNormal(int pageIndex, int pageCount, Task.OnHttp<Response<FavTrackList>> ServerCallback) {
        albummangger.getTrackFromServer(requesType, albumBean.getAlbumID(), pageIndex, pageCount, ServerCallback);
    }


    //设置推送整个专辑
    private void setselectPush() {
        // Posted to the UI thread because push callbacks call it. It redraws the push button from
        // isPushAll unless the screen is destroyed.
        Task.engine().runUIThread(new Runnable() {
            @Override
            public void run() {
                if (isDetroy)
                    return;
                changeInner(isPushAll, pushAll, pushLayout, SkinResourcesUtils.getColor(R.color.book_tags), SkinResourcesUtils.getColor(R.color.book_tags), R.drawable.btn_unselect_bg, R.drawable.btn_unselect_bg);
            }
        });

    }

    //设置现在就听的专辑项目
    private void setSelectPushListenNow() {
        // Listen-now has no button of its own on this screen; only the collect-all button is
        // redrawn.
        setselectCollect();
    }

    //设置收藏整个专辑
    private void setselectCollect() {
        // Runs on the UI thread because network callbacks call it. collectAll is null after unbind
        // and isDetroy is set on destroy, so either condition ends it early.
        Task.engine().runUIThread(new Runnable() {
            @Override
            public void run() {
                if (isDetroy || collectAll == null)
                    return;
                // The text follows isCollectAll: a collected album offers cancel, otherwise it
                // offers to collect the whole album.
                collectAll.setText(isCollectAll ? "取消收藏" : "收藏整个专辑");
                changeInner(isCollectAll, collectAll, collectLayout, SkinResourcesUtils.getColor(R.color.book_tags), SkinResourcesUtils.getColor(R.color.book_tags), R.drawable.track_collected, R.drawable.track_collection);
            }
        });
    }

    @SuppressLint("NewApi")
    private void changeInner(boolean flag, TextView tv, ViewGroup viewGroup, int normalbg, int selectbg, int normalIcon, int selectIcon) {
        if (null == tv || null == viewGroup) {
            return;
        }
        tv.setTextColor(SkinResourcesUtils.getColor(R.color.book_tags));
        ViewColorUtils.setStrokeColor(viewGroup, flag ? normalbg : selectbg);
    }

    //收藏或取消收藏整个专辑
    @OnClick(R.id.tv_collect_all_tracks)
    public void collectOrDeleteAll(View v) {
        // Collecting follows the single-track path with a null track, which outside collection
        // mode first asks for a category. Un-collecting sends the whole-album delete together with
        // any queued single-track ids.
        if (!isCollectAll) {
            CollectOrDeleteInner(null, null);
        } else {
            deteleCollect(null, null, true);
        }

    }

    //推送整个专辑
    @OnClick(R.id.layout_push)
    public void pushAlbums(View v) {
        // The message names the album and the first bound row's track, and setPlayall(true) marks
        // it as a whole-album push.
        PushStoryMsg pushStoryMsg = new PushStoryMsg();
        pushStoryMsg.setCategoryid(AlbumMangger.AlbumType.Story.key);
        pushStoryMsg.setAblumid(albumBean.getAlbumID());
        pushStoryMsg.albumName = albumBean.getAlbumTitle();
        pushStoryMsg.trackName = firTrackName;
        pushStoryMsg.trackId = firTrackID;
        pushStoryMsg.setPlayall(true);
        // During do-not-disturb only the notice is shown; otherwise the robot plays the whole album.
        if (Task.engine().isNoRingTime()) {
            DialogManager.getDialogManager().showConfirmDialog(this, "提示", "我知道了", "免打扰期间，无法推送听听音频内容，如需推送请重新设置免打扰。", null);
        } else {
            albummangger.pushTrackinner(pushStoryMsg, albumBean.getAlbumTitle());
        }
    }


    @OnClick(R.id.iv_titlebar_back)
    public void back() {
        // Stops phone playback before closing, so the back arrow and the hardware back key behave
        // alike.
        if (albummangger != null) {
            albummangger.getMediaTricks().stop();
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is consumed here and routed to back(), so super.onKeyDown never sees
            // it.
            case KeyEvent.KEYCODE_BACK: {
                back();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void getOK(Object list) {
        DialogManager.getDialogManager().dismissProgress();
        if (list instanceof MyTrackList) {
            MyTrackList myTrackList = (MyTrackList) list;
            mAdapter.addItems(myTrackList.getTracks());
        }
    }

    @Override
    public void getFail(int code, String err) {
        DialogManager.getDialogManager().dismissProgress();
    }

    //收藏或者取消收藏数据
    public void collectData(final TrackBean trackBean, final TrackAdapter.TrackViewHolder holder) {
        // Only a track already collected is deleted; a null track or an uncollected one is
        // collected.
        if (trackBean != null && trackBean.iscollected) {//取消收藏
            deteleCollect(trackBean, holder, false);
        } else {//收藏
            addCollect(trackBean);
        }
    }

    String category;
    String categoryid;

    /**
     * 添加收藏
     */
    private void addCollect(final TrackBean trackBean) {
        // In collection mode with no category picked in the dialog, the key is derived from the
        // numeric requesType. Otherwise the dialog's choice in category is used.
        String tempcategory;
        if (isCollectType && TextUtils.isEmpty(category)) {
            tempcategory = AlbumMangger.getKeyByID(Integer.valueOf(requesType));
        } else {
            tempcategory = category;
        }
        DialogManager.getDialogManager().showProgress(this, false);
        final String categoryKey = tempcategory;
        AlbumMangger instance = albummangger;
        // The category id follows the same rule as the key. For Xmly albums the provider flag is 1
        // with the icon and total count; for others it is 0 with an empty icon and a count of 0.
        instance.collectData(isCollectType && TextUtils.isEmpty(categoryid) ? requesType : categoryid,
                tempcategory,
                albumBean.getAlbumID(),
                albumBean.getAlbumTitle(),
                albumBean.IsXmlyProvider() ? 1 : 0,
                albumBean.IsXmlyProvider() ? albumBean.getIcon() : "",
                albumBean.IsXmlyProvider() ? albumBean.getTotalSum() : 0, trackBean, new Task.OnHttp<Response>() {
                    @Override
                    public void taskOk(String taskId, Response obj) {
                        // The loading dialog is stopped here for any response, and on taskFail.
                        DialogManager.getDialogManager().dismissProgress();
                        if (obj.isSuccess()) {
                            Msg.syncT("已加入默认收藏播放列表末尾，可到收藏列表调整播放位置");
                            ListenManager.getInstance().doobaListenNow(1, categoryKey);
                            // A non-null track marks only that row as collected; a null track
                            // means the whole album was collected.
                            if (trackBean != null) {
                                trackBean.iscollected = true;
                            } else {
                                isCollectAll = true;
                                setselectCollect();
                            }
                            // Clears the forced-uncollected state left by an earlier whole-album
                            // removal, so fillData shows each track's own flag again.
                            forceCancle = false;
                            mAdapter.refreshView(null);
                        } else {
                            Msg.syncT("收藏失败，" + obj.desc);
                        }
                        // After any response to a whole-album collect in collection mode, the list
                        // is cleared and reloaded from page 0 with 20 items.
                        if (trackBean == null && isCollectType)//如果是从收藏列表过来的
                        {
                            mAdapter.clear();
                            getData(0, 20);
                        }
                    }

                    @Override
                    public void taskFail(String taskId, int httpStatus, Object msg) {
                        DialogManager.getDialogManager().dismissProgress();
                        Msg.syncT("收藏失败，" + msg);
                    }
                });
    }


    /**
     * Comma-terminated ids of tracks removed in collection mode, waiting to be deleted on the
     * server in one request.
     */
    StringBuffer tempDelTrackids = new StringBuffer();
    /**
     * Set after removing the whole album outside collection mode. While isCollectAll is false,
     * fillData then clears each row's collected flag.
     */
    boolean forceCancle = false;

    // 删除收藏之前的准备
    private void deteleCollect(TrackBean trackBean, TrackAdapter.TrackViewHolder holder, boolean deleteAll) {
        // Outside collection mode a single track cannot be un-collected here; the user is sent to
        // the collection list instead.
        if (trackBean != null && !isCollectType) {
            Msg.syncT("请到收藏列表取消收藏单曲");
        } else if (trackBean != null && isCollectType) {
            // In collection mode the track is stopped if it is loaded, removed from the list and
            // queued, and the album no longer counts as fully collected.
            stopPlay(trackBean);
            removeItem(holder);
            tempDelTrackids.append(trackBean.getId() + ",");
            isCollectAll = false;
            setselectCollect();
        } else {
            // The server is called only when deleteAll is set, or in collection mode with ids
            // queued. In collection mode with nothing queued and deleteAll false, nothing happens.
            // Outside collection mode with deleteAll false, the outer test passes but the inner
            // one fails, so again nothing happens.
            if (!isCollectType || deleteAll || !TextUtils.isEmpty(tempDelTrackids.toString())) {
                if (isCollectType || deleteAll) {
                    String tempcategory;
                    if (isCollectType && TextUtils.isEmpty(category)) {
                        tempcategory = AlbumMangger.getKeyByID(Integer.valueOf(requesType));
                    } else {
                        tempcategory = category;
                    }
                    delCollectInner(holder, tempcategory, deleteAll);
                }
            }
        }
    }

    private void delCollectInner(final TrackAdapter.TrackViewHolder holder, final String tempcategory, final boolean deleteAll) {
        // Sends the album id with the queued ids. The category id comes from requesType in
        // collection mode and from the dialog choice otherwise.
        Log.d(TAG, "delCollectInner  " + tempDelTrackids);
        albummangger.delCollection(albumBean.getAlbumID(), tempDelTrackids.toString(),
                isCollectType ? requesType : categoryid,
                new Task.OnHttp<Response>() {
                    @Override
                    public void taskOk(String taskId, Response obj) {
                        if (obj.isSuccess()) {
                            ListenManager.getInstance().doobaListenNow(1, tempcategory);
                            // The album-removed notice appears only for deleteAll with no queued
                            // track ids.
                            if (TextUtils.isEmpty(tempDelTrackids.toString()) && deleteAll) {
                                Msg.syncT("成功取消收藏此专辑");
                            }
                            Log.d(TAG, "isCollectType :" + isCollectType + "deleteAll :" + deleteAll);
                            // Posted with reLoad set so subscribers reload. This activity's own
                            // refreshView skips the redraw because result is unset.
                            CollectionContentActivity.PlayNowEvent playNowEvent = new CollectionContentActivity.PlayNowEvent();
                            playNowEvent.reLoad = true;
                            CoreProvider.getPreferences().postEvent(playNowEvent);
                            // Removing the whole album from the collection list closes this screen
                            // unless it is already being destroyed. Outside collection mode, the
                            // rows are forced to show as uncollected instead.
                            if (isCollectType && holder == null && deleteAll) {
                                if (!isDetroy)
                                    finish();
                            } else if (!isCollectType && deleteAll) {
                                forceCancle = true;
                            }
                            isCollectAll = false;
                            setselectCollect();
                        } else {
                            Msg.syncT("取消收藏失败，" + obj.desc);
                        }
                        // Runs after success and failure alike, so the rows reflect the latest
                        // flags.
                        mAdapter.refreshView(null);
                    }

                    @Override
                    public void taskFail(String taskId, int httpStatus, Object msg) {
                        Msg.syncT("取消收藏失败，" + msg);
                    }
                });
    }

    //如果在播放，那么停止了，否则继续
    private void stopPlay(TrackBean trackBean) {
        // Compares by play url, so only the track currently loaded in the player is stopped.
        if (TextUtils.equals(albummangger.getCurUrl(), trackBean.getPlayUrl())) {
            albummangger.getMediaTricks().stop();
        }
    }


    private void removeItem(TrackAdapter.TrackViewHolder holder) {
        if (holder != null && isCollectType) {
            mAdapter.removeItem(holder.getAdapterPosition());
            mAdapter.getAdapter().notifyItemRemoved(holder.getAdapterPosition());
            mAdapter.refreshView(null);
            // When the last collected track is removed, the user is told and the screen closes.
            if (mAdapter.getAdapter().getItemCount() == 0) {
                Msg.syncT("此专辑没有收藏的单曲了..");
                finish();
            }
        }
    }

    /**
     * Id of the track to highlight in the list, set from the play-now message in initData and from
     * PlayNowEvent.
     */
    String trackId;

    //专辑适配器
    class TrackAdapter extends RecyclerViewWraper<TrackBean> {
        /**
         * Last clicked row layout; playTrackInner checks only whether any row was clicked before.
         */
        View lastPositin;

        /**
         * True while the user drags a seek bar, so progress tasks stop overwriting it.
         */
        private boolean isChanging = false;

        public TrackAdapter(Context cxt, RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {
            super(cxt, recyclerView, layoutManager);
        }

        @Override
        protected RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
            return new TrackViewHolder(View.inflate(cxt, R.layout.track_content, null));
        }

        @Override
        protected void fillData(RecyclerView.ViewHolder viewHolder, final TrackBean content) {
            if (content == null) {
                Log.e(TAG, viewHolder.getAdapterPosition() + "pos");
                return;
            }
            // Row 0 supplies the first-track id and name used for whole-album push and listen-now.
            if (viewHolder.getAdapterPosition() == 0) {
                firTrackID = content.getId() + "";
                firTrackName = content.getName() + "";
            }
            Log.d(TAG, "isCollectAll  " + isCollectAll + "  content.iscollected " + content.iscollected);
            final TrackViewHolder holder = (TrackViewHolder) viewHolder;
            // Collected-icon rules apply in order. When the album is collected, every row is
            // forced collected; otherwise forceCancle clears the flag first. Category ids below
            // 900 then force collected again and swap the push button for listen-now.
            if (!isCollectAll) {
                if (forceCancle) {
                    content.iscollected = false;
                }
                holder.btnCollection.setImageDrawable(content.iscollected ? SkinResourcesUtils.getDrawable(R.drawable.track_collected) : SkinResourcesUtils.getDrawable(R.drawable.track_collection));
            } else {
                content.iscollected = true;
                holder.btnCollection.setImageDrawable(SkinResourcesUtils.getDrawable(R.drawable.track_collected));
            }
            // requesType must hold a number, since Integer.valueOf throws on anything else.
            if (Integer.valueOf(requesType) < 900) {
                content.iscollected = true;
                holder.btnCollection.setImageDrawable(SkinResourcesUtils.getDrawable(R.drawable.track_collected));
                holder.btnPush.setVisibility(View.GONE);
                holder.btnListenNow.setVisibility(View.VISIBLE);
                // Only the row matching UserSetStart is marked as playing.
                if (TextUtils.equals(content.getId(), UserSetStart)) {
                    content.isPlaying = true;
                } else {
                    content.isPlaying = false;
                }
                holder.btnListenNow.setImageDrawable(content.isPlaying ? SkinResourcesUtils.getDrawable(R.drawable.track_push) : SkinResourcesUtils.getDrawable(R.drawable.track_push));
            } else {
                holder.btnPush.setVisibility(View.VISIBLE);
                holder.btnListenNow.setVisibility(View.GONE);
            }
            // The highlight colour goes to the row matching trackId.
            if (TextUtils.equals(trackId, content.getId())) {
                holder.trackname.setTextColor(getResources().getColor(R.color.titlebar_bg));
            } else {
                holder.trackname.setTextColor(getResources().getColor(R.color.bookshelf_name_color));
            }
            // The row whose url is loaded in the player scrolls its title as a marquee. A marquee
            // runs only while the view is selected, which is set below together with the play
            // layout.
            if (TextUtils.equals(content.getPlayUrl(), albummangger.getCurUrl())) {
                holder.trackname.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            } else {
                holder.trackname.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            }
            // Stores the row position in the bean; setNowPlayinner sends it as the track's
            // position.
            content.setPos(holder.getAdapterPosition());
            DoobaListenNow(holder, content);
            playTrackInner(holder, content);
            collectOrDeleteCollection(content, holder);
            holder.btnPush.setImageDrawable(SkinResourcesUtils.getDrawable(R.drawable.track_push));
            // Only the row whose url is loaded in the player shows its play controls.
            holder.playlayout.setVisibility(TextUtils.equals(albummangger.getCurUrl(), content.getPlayUrl()) ? View.VISIBLE : View.GONE);
            if (holder.playlayout.getVisibility() == View.VISIBLE) {
                holder.trackname.setSelected(true);
            } else {
                holder.trackname.setSelected(false);
            }
            holder.trackname.setText(content.getName());
            holder.trackduration.setText("时长 : " + content.getDuration());
            // Positions display from 1; for example, adapter position 0 shows "1 .".
            holder.tv_position.setText(holder.getAdapterPosition() + 1 + " .");
            holder.tvtotal.setText(content.getDuration());
            holder.seekbar.setOnSeekBarChangeListener(new MySeekbar(holder.trackcurrent));
            holder.btnPlayorPause.setOnClickListener(new MyClick());
            pushTrack(holder, content);
            // The row's previous repeating task is cancelled on every bind, and a new one is
            // scheduled while audio plays.
            if (holder.progressTask != null) {
                // Without this, a reused holder would keep an older task writing to the same seek
                // bar.
                holder.progressTask.cancel();
                holder.progressTask = null;
            }
            if (albummangger.getMediaTricks().isPlaying()) {
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        if (!isChanging) {
                            float playTo = albummangger.getMediaTricks().getPlayTo();
                            float duration = albummangger.getMediaTricks().getDuration();
                            // The ratio of position to length is shown as a percentage: playTo
                            // 30000 with duration 120000 gives 0.25 and progress 25.
                            float ratio = playTo / duration;
                            if (playTo != -1 || duration != -1) {
                                holder.seekbar.setProgress((int) (ratio * 100));
                            }
                            // The text update is posted to the UI thread, because the task itself
                            // runs on the Timer's thread.
                            Task.engine().runUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Position divided by 1000 gives the seconds passed to
                                    // formatDuration; for example, 30000 gives 30.
                                    int s = albummangger.getMediaTricks().getPlayTo() / 1000;
                                    holder.trackcurrent.setText(DateUtils.formatDuration(s));
                                }
                            });
                        }
                    }
                };
                holder.progressTask = timerTask;
                // Starts at once and repeats every 1000 ms until cancelled on rebind or by
                // timer.cancel in onDestroy.
                timer.schedule(timerTask, 0, 1000);
            }
        }


        /**
         * 该内容点击听
         */
        private void playTrackInner(final TrackViewHolder holder, final TrackBean content) {
            holder.tracklayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // While something plays, a tap pauses it. Tapping the loaded row after an
                    // earlier tap unloads the url; otherwise the tapped row's track starts.
                    if (albummangger.getMediaTricks().isPlaying()) {
                        albummangger.getMediaTricks().pause();
                        if (lastPositin != null && TextUtils.equals(albummangger.getCurUrl(), content.getPlayUrl())) {
                            albummangger.setUrl(null);
                        } else {
                            albummangger.playSound(content.getPlayUrl());
                        }
                        refreshView(null);
                    } else {
                        // When paused and this row shows its controls, the tap unloads the url and
                        // hides them. Otherwise this row's track starts.
                        if (albummangger.getMediaTricks().getCurStatus() == MediaTricks.Status.pauseing && holder.playlayout.getVisibility() == View.VISIBLE) {
                            albummangger.setUrl(null);
                            refreshView(null);
                            holder.playlayout.setVisibility(View.GONE);
                        } else {
                            albummangger.playSound(content.getPlayUrl());
                            refreshView(null);
                        }
                    }
                    lastPositin = view;
                }
            });
        }


        /**
         * Maps seek-bar progress, 0 to 100, onto player time using getDuration.
         */
        class MySeekbar implements SeekBar.OnSeekBarChangeListener {
            TextView trackcurrent;

            public MySeekbar(TextView trackcurrent) {
                this.trackcurrent = trackcurrent;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Task.engine().runUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Progress over 100, times duration, over 1000 gives seconds; for example,
                        // progress 50 and duration 120000 give 60.
                        int s = (int) ((seekBar.getProgress() / 100.0f) * albummangger.getMediaTricks().getDuration() / 1000.0f);
                        trackcurrent.setText(DateUtils.formatDuration(s));
                    }
                });
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isChanging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks to the same fraction without the division, so progress 50 and duration
                // 120000 seek to 60000. isChanging is cleared only after the seek, so a progress
                // task cannot overwrite the bar in between.
                albummangger.getMediaTricks().playTo((int) ((seekBar.getProgress() / 100.0f) * albummangger.getMediaTricks().getDuration()));
                isChanging = false;
            }
        }

        /**
         * The icon switches to the opposite action before the player is called, and resuming plays
         * the manager's current url.
         */
        class MyClick implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                boolean isPlaying = albummangger.getMediaTricks().isPlaying();
                ImageButton btn = (ImageButton) view;
                if (isPlaying) {
                    btn.setImageDrawable(SkinResourcesUtils.getDrawable(R.drawable.btn_playablum_play));
                    albummangger.getMediaTricks().pause();
                } else {
                    btn.setImageDrawable(SkinResourcesUtils.getDrawable(R.drawable.btn_playablum_pause));
                    albummangger.getMediaTricks().play(albummangger.getCurUrl());
                }
            }
        }

        public class TrackViewHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.track_name)
            TextView trackname;
            @Bind(R.id.track_postion)
            TextView tv_position;
            @Bind(R.id.tv_current_time)
            TextView trackcurrent;
            @Bind(R.id.track_duration)
            TextView trackduration;
            @Bind(R.id.play_layout)
            View playlayout;
            @Bind(R.id.track_layout)
            View tracklayout;

            @Bind(R.id.seek_bar)
            SeekBar seekbar;

            @Bind(R.id.tv_total_time)
            TextView tvtotal;

            @Bind(R.id.img_btn_play)
            ImageButton btnPlayorPause;

            @Bind(R.id.track_push)
            ImageView btnPush;

            @Bind(R.id.track_collection)
            ImageView btnCollection;

            @Bind(R.id.track_listen_now)
            ImageView btnListenNow;

            /**
             * This row's repeating progress task; fillData cancels it before scheduling a new one.
             */
            TimerTask progressTask;

            public TrackViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * 设置现在就听按钮的点击事件
     */
    private void DoobaListenNow(TrackAdapter.TrackViewHolder holder, final TrackBean content) {
        holder.btnListenNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setListenNow(content);

            }
        });
    }

    /**
     * 现在就听
     */
    private void setListenNow(final TrackBean content) {
        // The dialog offers listen-now or cancel, and both choices call setNowPlayinner. Only an
        // immediate start outside do-not-disturb passes true.
        DialogManager.getDialogManager().showConfirmDialogWithCancel(this, "提示", "现在就听", "我知道了", String.format("%s的“", Task.engine().getBoundMachineTypeStr()) + AlbumMangger.getKeyByID(Integer.valueOf(requesType)) + "”里就是这张专辑里的内容啦！点击“现在就听”让宝宝马上聆听新专辑吧！",
                new DialogManager.ConfirmListener() {
                    @Override
                    public void onConfirm(boolean ischeck) {
                        // During do-not-disturb the user is told, and acknowledging still saves
                        // the start point without playing.
                        if (Task.engine().isNoRingTime()) {
                            DialogManager.getDialogManager().showConfirmDialog(AlbumDetailActivity.this, "提示", "我知道了", "免打扰期间，无法现在就听,您有需要请重新设置免打扰。", new DialogManager.ConfirmListener() {
                                @Override
                                public void onConfirm(boolean ischeck) {
                                    setNowPlayinner(content, false);
                                }

                                @Override
                                public void onCancel(boolean ischeck) {
                                }
                            });
                        } else {
                            setNowPlayinner(content, true);
                        }
                    }

                    @Override
                    public void onCancel(boolean ischeck) {
                        // Cancelling still records the track as the default start point.
                        setNowPlayinner(content, false);
                    }
                });
    }


    /**
     * 现在就听的内部方法
     *
     * @param content
     * @param isPlayNow 是否立刻播放
     */
    private void setNowPlayinner(final TrackBean content, final boolean isPlayNow) {
        // A null track stands for the whole album, so position 0 and the first row's id and name
        // are sent.
        ListenManager.getInstance().doobaListenNow(0,
                isPlayNow,
                AlbumMangger.getKeyByID(Integer.valueOf(requesType)),
                albumBean.getPosition(),
                content == null ? 0 : content.getPos(),
                albumBean.getAlbumID(), content == null ? firTrackID : content.getId(), albumBean.getAlbumTitle(),
                content == null ? firTrackName : content.getName(), albumBean.getProvider(), new MessageSendCallback() {
                    @Override
                    public void success() {
                        // A track-level choice clears isListenNow; an album-level choice sets it
                        // and starts from the first track.
                        if (content != null) {
                            UserSetStart = content.getId();
                            isListenNow = false;
                        } else {
                            isListenNow = true;
                            UserSetStart = firTrackID;
                        }
                        // Stored in the engine, so a new instance of this screen reads it back
                        // into UserSetStart.
                        Task.engine().setPlayingNowTrack(UserSetStart);
                        // The refresh and the toast touch views, so they go through runUIThread
                        // from this messaging callback.
                        Task.engine().runUIThread(new Runnable() {
                            @Override
                            public void run() {
                                setSelectPushListenNow();
                                mAdapter.refreshView(null);
                                Msg.syncT(isPlayNow ? String.format("设置成功，%s会立刻从此处开始顺序播放内容。", Task.engine().getBoundMachineTypeStr()) : String.format("设置成功，%s会默认从此处顺序开始播放内容。", Task.engine().getBoundMachineTypeStr()));
                            }
                        });
                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }

                    @Override
                    public void fail(int i) {

                    }
                });
    }

    /**
     * 单曲推送
     */
    private void pushTrack(final TrackAdapter.TrackViewHolder holder, final TrackBean sound) {
        holder.btnPush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //统计方法调用
                String clickTime = DateUtils.nowDateTime();
                String phone = Task.engine().getUserPhone();
                HashMap<String, String> attrs = new HashMap<>();
                attrs.put("ClickTime", clickTime);
                attrs.put("PhoneNumber", phone);
                attrs.put("BookName", sound.getName());
                StatisticsAgent.use().customEvent(AlbumDetailActivity.this, "MyListenPush", attrs);
                if (Task.engine().isNoRingTime()) {
                    DialogManager.getDialogManager().showConfirmDialog(AlbumDetailActivity.this, "提示", "我知道了", "免打扰期间，无法推送听听音频内容，如需推送请重新设置免打扰。", null);
                } else {
                    albummangger.pushTrackinner(sound, albumBean.getAlbumTitle(), albumBean.getIcon(), new AlbumMangger.onPushOkListener() {
                        @Override
                        public void pushOk(TrackBean sound) {
                            // A single-track push clears the whole-album push state and marks the
                            // track as pushed.
                            isPushAll = false;
                            setselectPush();
                            sound.isPushed = true;
                            mAdapter.refreshView(null);
                            Msg.syncT(String.format("%s即将临时播放此单曲", Task.engine().getBoundMachineTypeStr()));
                        }
                    });
                }
            }
        });
    }

    /**
     * 收藏或者取消收藏
     */
    private void collectOrDeleteCollection(final TrackBean content, final TrackAdapter.TrackViewHolder holder) {
        holder.btnCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CollectOrDeleteInner(content, holder);
            }
        });
    }

    private void CollectOrDeleteInner(final TrackBean content, final TrackAdapter.TrackViewHolder holder) {
        // Order matters. An album absent from the server refuses single tracks first, and a
        // collected track is un-collected. Otherwise collection mode reuses its category, and
        // other callers pick one in the bottom dialog.
        if(!isExistInServer&& content!=null)
        {
            Msg.syncT("该专辑暂时不支持单曲收藏");
        }else if (content != null && content.iscollected) {
            collectData(content, holder);
        } else {
            if (isCollectType) {//如果是从收藏列表过来的那么直接之前的收藏
                collectData(content, holder);
            } else {
                DialogManager.getDialogManager().showDialog(this, R.layout.layout_select_collect_type, true, new DialogManager.DialogViewBinder() {
                    @Override
                    public void bind(final DialogManager.CustomDialog pd) {
                        DialogInner(pd, content);
                    }
                });
            }
        }
    }

    /**
     * Each category button stores both the numeric type as a string and the key, which addCollect
     * sends. Cancel returns before anything is collected.
     */
    private void DialogInner(final DialogManager.CustomDialog pd, final TrackBean content) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes for every button, cancel included.
                pd.cancel();
                switch (v.getId()) {
                    case R.id.btn_story:
                        categoryid = AlbumMangger.AlbumType.Story.type + "";
                        category = AlbumMangger.AlbumType.Story.key;
                        break;
                    case R.id.btn_song:
                        categoryid = AlbumMangger.AlbumType.Songs.type + "";
                        category = AlbumMangger.AlbumType.Songs.key;
                        break;
                    case R.id.btn_chinese:
                        categoryid = AlbumMangger.AlbumType.Chinese.type + "";
                        category = AlbumMangger.AlbumType.Chinese.key;
                        break;
                    case R.id.btn_english:
                        categoryid = AlbumMangger.AlbumType.English.type + "";
                        category = AlbumMangger.AlbumType.English.key;
                        break;
                    case R.id.btn_evening:
                        categoryid = AlbumMangger.AlbumType.bedtime.type + "";
                        category = AlbumMangger.AlbumType.bedtime.key;
                        break;
                    case R.id.btn_morning:
                        categoryid = AlbumMangger.AlbumType.earlymorning.type + "";
                        category = AlbumMangger.AlbumType.earlymorning.key;
                        break;
                    case R.id.btn_cancle:
                        return;
                }
                // Reached only for an uncollected track or the whole album, so this ends in
                // addCollect with the category just chosen.
                collectData(content, null);
            }
        };
        // The dialog sits at the bottom and spans the full screen width.
        pd.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = pd.getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        pd.getWindow().setAttributes(attributes);

        pickWhereCollect(pd, listener);
    }

    /**
     * Every option shares one listener, which tells the buttons apart by id.
     */
    private void pickWhereCollect(DialogManager.CustomDialog pd, View.OnClickListener listener) {
        pd.findViewById(R.id.btn_story).setOnClickListener(listener);
        pd.findViewById(R.id.btn_song).setOnClickListener(listener);
        pd.findViewById(R.id.btn_chinese).setOnClickListener(listener);
        pd.findViewById(R.id.btn_english).setOnClickListener(listener);
        pd.findViewById(R.id.btn_evening).setOnClickListener(listener);
        pd.findViewById(R.id.btn_morning).setOnClickListener(listener);
        pd.findViewById(R.id.btn_cancle).setOnClickListener(listener);
    }

    /**
     * Puts only the album and the category id; the collection-mode flags are set only by the
     * overload below.
     */
    public static void goToThis(Context c, AlbumBean ablum, String categoryid) {
        final Intent intent = new Intent(c, AlbumDetailActivity.class);
        Util.putSerializable1(intent, ablum);
        Util.putString1(intent, categoryid);
        c.startActivity(intent);
    }

    /**
     * Entry from the collection list: Iscollect turns on collection mode, and isCollectAll draws
     * the album as already collected.
     */
    public static void goToThis(Context c, AlbumBean ablum, String categoryid, boolean Iscollect, boolean isCollectAll) {
        final Intent intent = new Intent(c, AlbumDetailActivity.class);
        Util.putSerializable1(intent, ablum);
        Util.putString1(intent, categoryid);
        Util.putBoolean1(intent, Iscollect);
        Util.putBoolean2(intent, isCollectAll);
        c.startActivity(intent);
    }
}
