/*
 * Plays a list of audio stories for one content key that a subclass supplies. Playback comes
 * either from .mp3 files in a directory on external storage or from a saved listening position
 * fetched through ListenManager. That position points either at a paged xmly album (20 tracks per
 * page, cached by the engine and fetched online through AlbumMangger) or at a local-server album
 * whose tracks arrive as handler messages. onCreate first checks for a pushed story message, which
 * can play one track, one album, or a saved position. Otherwise it loads data, and every data
 * result ends in a DATA_READY message that recomputes the position and calls play(). play()
 * registers end listeners that advance through changeIndex, prefetches the next tracks to disk,
 * and publishes state through the static mCurState and TaskCenter.
 */
package com.lannezo.robot.phone.ui.listen;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannezo.robot.app.appbean.account.PushStoryMsg;
import com.lannezo.robot.app.biz.AlbumMangger;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.app.biz.ListenManager;
import com.lannezo.robot.app.config.ConstantUnion;
import com.lannezo.robot.app.debug.DocMedia;
import com.lannezo.robot.app.enums.TaskStatus;
import com.lannezo.robot.app.utils.LogUtil;
import com.lannezo.robot.app.utils.WakeLockUtil;
import com.lannezo.robot.phone.core.Task;
import com.lannezo.robot.phone.core.task.EngineExImpl;
import com.lannezo.robot.phone.core.utils.FileUtils;
import com.lannezo.robot.phone.core.utils.MediaTricks;
import com.lannezo.robot.phone.core.utils.Msg;
import com.lannezo.robot.phone.ui.alarm.Ring;
import com.lannezo.robot.phone.ui.alarm.RingManager;
import com.lannezo.robot.phone.ui.cartoonbook.KeyActionListener;
import com.lannezo.robot.phone.ui.cartoonbook.KeyActionListenerV2;
import com.lannezo.robot.phone.ui.hard.TAStatusManagerV2;
import com.lannezo.robot.phone.ui.hard.face.FaceStatus;
import com.lannezo.robot.phone.ui.mainpage.TaskCenter;
import com.lannezo.robot.phone.ui.mainpage.TaskDelayManager;
import com.lannezo.robot.utils.Log;
import com.lannezo.xmlylib.bean.MyTrackList;
import com.lannezo.xmlylib.bean.TrackBean;
import com.lannezo.xmlylib.inf.XmlyOnget;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses decide whether to read only local files and supply the storage key and the two rings.
 * The key callbacks map the play/pause, previous and next actions onto changeIndex, play() and
 * pause().
 */
public abstract class BaseLocalPlayerFragment extends Fragment implements KeyActionListener, KeyActionListenerV2 {
    /**
     * Message codes handled by DataHandler. The handler also switches on the raw codes 200, 300
     * and 400 (album refresh), 201 and 301 (track refresh) and 401 (track fetch failure).
     */
    private static final int DATA_READY = 0;
    private static final int DATA_REFRESH = 1;
    private static final int MSG_NEXT_LOCAL_TRACK = 3;
    private static final int MSG_NEXT_LOCAL_ALBUM = 4;
    private static final int MSG_LAST_LOCAL_TRACK = 5;
    private static final int MSG_LAST_LOCAL_ALBUM = 6;
    private static final int MSG_FAIL_NETWORK_EXIT = 9;
    private static final int MSG_PLAY_TRACKS_DTAT = 12;
    /**
     * Root folder for local story files. mResourcePath appends KEY to it, so each subclass reads
     * its own directory.
     */
    private static final String BasePath = ConstantUnion.Ext_Storage + "/";
    private static final String TAG = "base_story";
    /**
     * Static, so one value is shared by every instance and read through getState(). onCreate
     * resets it to Ready, and exit() writes it directly.
     */
    private static State mCurState = State.Ready;
    /**
     * Evaluated once during field initialization, which runs before any subclass constructor body,
     * so the override must not depend on subclass fields. changeIndex calls isLoadFromLocal()
     * again instead of reading this copy.
     */
    private final boolean isLoadFromLocal = isLoadFromLocal();
    private StoryMode storyMode = StoryMode.unInit;
    private DataHandler mHandler;
    private Ring mNoResRing, mPushRing;
    private String mResourcePath;
    private MediaTricks mPlayer;
    /**
     * Set once in init() from initKey(). It names the resource folder, the download cache folder,
     * the wake lock and the content type passed to TaskCenter.
     */
    private String KEY;
    /**
     * For an xmly page, NetList, trackIdList and trackTilteList are filled together, so the same
     * position refers to the same track in each. LocalList holds bare .mp3 file names that
     * getCurResource prefixes with mResourcePath.
     */
    private ArrayList<String> NetList;
    private ArrayList<String> LocalList;
    private ArrayList<String> trackIdList;
    private ArrayList<String> trackTilteList;
    /**
     * Set when a pushed message plays one track. This suppresses the key-driven track changes and
     * the exit status report in onPause.
     */
    private boolean isPlaySingleStory = false;

    private boolean isPlaySingleAlbum = false;
    private boolean isPlayListenPos = false;

    //最多重试3次
    private static final int MAX_OFFSET_NUM = 3;

    /**
     * index is the absolute track position, page the 1-based page of 20 for remote data, curIndex
     * the position inside the loaded list, and curPage the page that is actually loaded. For
     * example, a remote index of 45 gives page 3 and curIndex 5.
     */
    private int index = 0, page = 1, curIndex = 0, curPage = 0;
    /**
     * Retry counters for local-server data. Once a counter reaches 5 the handler stops retrying
     * and may exit with the network failure ring.
     */
    private int countErrorLocalServerTrack = 0;
    private int countErrorLocalServerAlbum = 0;

    /**
     * Saved listening list returned by ListenManager. Its status holds the album and track
     * position that is read, advanced and saved back throughout this class.
     */
    private ListenManager.ListenList llist;
    private LogUtil mLog;
    String curAlbumID;
    private String curAlbumName, curTrackName;
    /**
     * Start time for the "storytime" log entries. It is reset on each track change in changeIndex.
     */
    private long firstTime = 0;
    // 1: 喜马拉雅专辑  0: 本地服务器专辑
    private int albumType = 1;
    /**
     * Path of the cached file for the current track. It also serves as the track label in upload
     * logs when no track name is known.
     */
    private String localPath;
    /**
     * Time playback began. It is sent with every uploadStoryInfoLog call.
     */
    private long beginPlayTime;

    /**
     * Side effects run only on a real transition. Repeating the same state neither restarts
     * TaskDelayManager nor refreshes TaskCenter.
     */
    private void changeState(State state) {
        Log.d(TAG, "state:" + state);
        if (mCurState != state) {
            mCurState = state;

            TaskDelayManager.use().begin();
            TaskCenter.use().showAllMsg();
            TaskCenter.use().updateStatus();
        }
    }

    public static State getState() {
        return mCurState;
    }

    /**
     * Lifecycle callback that only logs.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ls("onAttach .....");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because mCurState is static, it may still hold a state left by an earlier instance, so
        // it is reset before anything else runs.
        changeState(State.Ready);
        ls("onCreate....");

        firstTime = System.currentTimeMillis();
        // init() must run first because checkNowPlay and loadData both rely on mPlayer and
        // mHandler being created.
        init();
        // Returns true only when a pushed single track or album was started. A pushed listening
        // position returns false and falls through to loadData with isPlayListenPos set.
        if (checkNowPlay()) {
            Log.d("story", "check now play done and play ...");
        } else {
            Log.d("story", "normal play...");

            // On the normal path TaskCenter learns about this fragment's player. The push paths
            // set or reuse it themselves.
            TaskCenter.use().setCurPlayer(mPlayer);
            loadData();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ls("onCreateView .....");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only logs; no state is written to outState.
        ls("onSaveInstanceState .....");
    }

    @Override
    public void onResume() {
        super.onResume();
        lm("onResume....");

        // Keeps the screen on under KEY while visible. onStop reverses it with recoverLight.
        WakeLockUtil.keepLight(getActivity(), KEY);
    }

    @Override
    public void onPause() {
        super.onPause();
        lm("onPause....");
        // Pushed single tracks and albums do not report an exit status on pause.
        if (!isPlaySingleStory && !isPlaySingleAlbum) {
            checkAndUpdatePlayStatus(ListenManager.PLAY_STATUS_EXIT);
        }

        // The end listener is removed before stopping so that stopping the player does not trigger
        // an automatic track change.
        TaskCenter.use().setCurPlayer(null);
        if (mPlayer != null) {
            mPlayer.unRegEndListener();

            // While TaskCenter reports the alarm task status, the player is left running and the
            // state stays as it is.
            if (TaskCenter.use().getTaskStatus() != TaskStatus.alarm) {
                ls("mediaplayer will stop...");
                mPlayer.stop();
                changeState(State.Pause);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ls("onStop....");
        WakeLockUtil.recoverLight();
    }

    @Override
    public void onDestroyView() {
        // Marking the fragment stopped makes DataHandler drop any queued messages and makes the
        // onPlaying callback pause instead of playing.
        setStop(true);
        Task.engine();
        // Clears the push-playback flag so that onPlayOrPause in a later instance uses the
        // list-based path.
        EngineExImpl.setIsNowPlayMsg(false);
        TaskCenter.use().setCurPlayer(null);
        if (TaskCenter.use().getTaskStatus() != TaskStatus.alarm) {
            AlbumMangger.getInstance().stop();
        }

        // The field is always cleared. The player is stopped and released only when the alarm task
        // is not active, so alarm playback can continue.
        if (mPlayer != null) {
            if (TaskCenter.use().getTaskStatus() != TaskStatus.alarm) {
                mPlayer.stop();
                mPlayer.releaseToNull();
            }
            mPlayer = null;
        }

        super.onDestroyView();
        ls("onDestroyView .....");
    }

    @Override
    public void onDestroy() {
        ls("onDestroy .....");

        lm("will uploadStoryInfoLog for exit... ");
        // Uploads the listening record as "album|track". The track part falls back to localPath
        // and then to "unkownTrack"; with curAlbumName "A" and both null, the label is
        // "A|unkownTrack".
        CartoonManager.getInstance().uploadStoryInfoLog(curAlbumName + "|" + (curTrackName == null ? (localPath == null ? "unkownTrack" : localPath) : curTrackName), TaskCenter.use().getContentTypeByLocalKey(KEY), beginPlayTime,
                storyMode.name());
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ls("onDetach .....");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ls("onLowMemory .....");
    }

    /**
     * Resolves the entry at curIndex with no offset.
     */
    private String getCurResource(List<String> list) {
        return getCurResource(list, 0);
    }

    /**
     * A null or empty list gives "", a position past the end gives null, an entry starting with
     * "http" is returned unchanged, and any other entry is treated as a file name under
     * mResourcePath. For example, LocalList ["a.mp3"] with curIndex 0 gives mResourcePath +
     * "/a.mp3". Callers treat both "" and null as empty.
     */
    private String getCurResource(List<String> list, int offset) {
        String url;
        if (noStory(list)) {
            logE("本地故事为空");
            url = "";
        } else {
            if (curIndex + offset >= list.size()) {
                url = null;
            } else {
                url = list.get(curIndex + offset);
                if (url != null && url.startsWith("http")) {

                } else {
                    url = mResourcePath + "/" + url;
                }
            }
        }

        return url;
    }

    /**
     * For xmly albums the absolute index is rebuilt from the saved status as curTrackPage *
     * trackSize + curTrackPos. With page 2, size 20 and pos 3 this gives 43, which checkIndex
     * splits into page 3 and curIndex 3. For local-server albums loadListenStatus has already set
     * the position. Errors are logged and swallowed.
     */
    private void loadIndex() {
        try {
            if (albumType == 1) {
                // The previous index is kept when there is no list or no status.
                index = llist == null ? index : llist.status == null ? index : llist.status.curTrackPage * llist.status.trackSize + llist.status.curTrackPos;
                lm("loadIndex :" + index + " llist is " + llist);

                checkIndex();
            } else if (albumType == 0) {
                Log.d(TAG, "no need handle llist status info ... has donne ... ");
            }
        } catch (Exception e) {
            lm("loadIndex ... error:" + e);
            e.printStackTrace();
        }
    }

    /**
     * A negative index resets everything. Otherwise page is 1-based with 20 per page. Local lists
     * hold every file, so curIndex is the whole index; remote lists hold one page, so it is the
     * remainder. For example, index 43 gives curIndex 43 locally and 3 remotely.
     */
    private void checkIndex() {
        if (index < 0) {
            clearIndex();
        } else {
            page = index / 20 + 1;
            curIndex = (isLoadFromLocal || Task.engine().isOpenLocalStory()) ? index : index % 20;
        }
    }

    /**
     * Also wipes the saved playing status and tracks through setPlayerIndex(true), so a reset
     * survives a restart.
     */
    private void clearIndex() {
        index = 0;
        page = 1;
        curIndex = 0;
        setPlayerIndex(true);
    }

    /**
     * Persists the current status without clearing it.
     */
    private void saveIndex() {
        setPlayerIndex(false);
        lm("saveIndex :" + index);
    }

    /**
     * Returns 1 for an empty list so that the modulo test in the end listener never divides by
     * zero.
     */
    private int getStoryLength(List list) {
        return noStory(list) ? 1 : list.size();
    }

    /**
     * 保存收听状态
     *
     * @param isClear true: 保存前清空播放状态和曲目
     */
    public void setPlayerIndex(boolean isClear) {
        // Does nothing when no listening list or status was loaded, as with pure local playback.
        if (llist == null || llist.status == null) {
            Log.d(TAG, "status save fail ... no llist or no status ... ");
            return;
        } else {
            if (isClear) {
                llist.status.clearPlayingStatus();
                llist.status.clearTracks();
            }
            ListenManager.getInstance().saveListenStatus(llist.status, llist.status.typeId);
            Log.d(TAG, "status save ok ... ");
        }
    }

    /**
     * Except for a pushed listening position, the push-playback flag set in checkNowPlay is
     * cleared here so that play/pause goes through this fragment's own list.
     */
    private void loadData() {
        if (!isPlayListenPos) {
            Task.engine();
            EngineExImpl.setIsNowPlayMsg(false);
        }

        // Remote data is used only when neither the subclass nor the engine asks for local
        // stories.
        if (!isLoadFromLocal && !Task.engine().isOpenLocalStory()) {
            lm("will pullDate...");
            pullDate();
        } else {
            lm("will prepareLocalDate...");
            prepareLocalData();
        }
    }

    /**
     * Scans on a worker thread because directory listing is file I/O. The result goes back through
     * mHandler, which was created in init() and delivers DATA_READY on the thread that created it.
     */
    private void prepareLocalData() {
        lm("========> now play local offline .......path:" + mResourcePath);
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File sdcardDir = new File(mResourcePath);
                    logD("prepareLocalDate" + sdcardDir.getAbsolutePath());
                    // If the path is not a directory, LocalList keeps its earlier contents, and
                    // the empty check below decides whether to exit.
                    if (sdcardDir.isDirectory()) {
                        String[] names = sdcardDir.list(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String name) {
                                // The suffix test is case-sensitive, so a name ending in ".MP3" is
                                // skipped.
                                return name.endsWith(".mp3");
                            }
                        });
                        // list() returns null on an I/O error, and that case exits the same way as
                        // an empty folder does.
                        if (names != null && names.length > 0) {
                            // The existing list instance is reused so that any reference to it
                            // sees the new names.
                            if (LocalList != null) {
                                LocalList.clear();
                            } else {
                                LocalList = new ArrayList<>();
                            }
                            for (int i = 0; i < names.length; i++)
                                LocalList.add(names[i]);
                        } else {
                            exit("文件不存在");
                            return;
                        }
                    }

                    lm("LocalList：" + String.valueOf(LocalList));
                    lm("NetList：" + String.valueOf(NetList));

                    // The list is chosen with the same rule as play(): LocalList when either local
                    // flag is set, otherwise NetList.
                    if (noStory(Task.engine().isOpenLocalStory() ? LocalList : isLoadFromLocal ? LocalList : NetList)) {
                        if (LocalList != null && NetList != null) {
                            lm("" + LocalList.toString());
                            lm("" + NetList.toString());
                        }

                        exit("资源为空");
                    } else {
                        if (mHandler == null) {
                            exit("Handle异常");
                            return;
                        } else {
                            // Local files have no title, so a fixed label is used for the upload
                            // log.
                            curTrackName = "本地音频";
                            mHandler.sendEmptyMessage(DATA_READY);
                        }
                    }
                }
            }).start();
        } else {
            logE("外部存储没有挂载");
            exit("外部存储没有挂载");
        }
    }

    /**
     * Stops message handling, plays the no-resource ring and, when it ends, presses home-long on
     * the UI thread. mCurState is reset directly rather than through changeState, so TaskCenter is
     * not refreshed at that point.
     */
    private void exit(String msg) {
        ls("exit ....." + msg);
        setStop(true);
        RingManager.getInstance().playRing(mNoResRing, new MediaTricks.OnEnd() {

            @Override
            public void onEnd() {
                Task.engine().runUIThread(new Runnable() {
                    public void run() {
                        Log.d("pressHomeLong", "pressHomeLong3 " + TAG);
                        TaskCenter.use().pressHomeLong();
                        mCurState = State.Ready;
                    }
                });
            }
        });
    }

    /**
     * Fetches the saved listening list for this key's content type. mHandler is passed along, so
     * later refresh results arrive as handler messages. llist.status is read without a null check,
     * so getListenAlbumId must return a list with a status.
     */
    private void pullDate() {
        int type = TaskCenter.use().getContentTypeByLocalKey(KEY);
        ls("will getStoryList...from our local, type:" + type + " storytime " + (System.currentTimeMillis() - firstTime) + " ");
        llist = ListenManager.getInstance().getListenAlbumId(type, true, mHandler, llist);
        curAlbumID = llist.status.curAlbumId;
        boolean isMatch = llist.checkPosAndFavListMatch();
        // If the saved position does not match the favourite list, or no album is set, the method
        // returns without playing and nothing further is scheduled here.
        if ((!isMatch) || TextUtils.isEmpty(curAlbumID)) {
            Log.e(TAG, ("curAlbumID:" + curAlbumID + ";... checkPosAndFavListMatch:" + isMatch));
            return;
        } else {
            // The list is refreshed before the album type is read, because that type chooses
            // between the xmly and local-server paths.
            llist.refresh(0, 0);
            albumType = llist.status.curAlbumType;
            ls("====>tingting type : " + type + " curAlbumID is :" + curAlbumID);
            loadIndex();
            if (albumType == 1) {
                playXMLY(curAlbumID);
            } else {
                //local server
                playLocalServer(curAlbumID);
            }
        }
    }

    /**
     * Local-server tracks come either from a ListenManager refresh that answers through mHandler,
     * or, when the data is already present, from a direct 301 message that the handler processes
     * as a track refresh.
     */
    private void playLocalServer(String curAlbumId) {
        if (llist == null) {
            Log.e(TAG, "playLocalServer ... llist is null ... ");
            return;
        }

        lm("========> now play local server ......." + llist.curAlbumName + "......id:" + curAlbumId);
        if (llist.isNeedGetTrackFromServer()) {
            ListenManager.getInstance().refreshTracksList(llist.status.typeId, llist.status, mHandler);
        } else {
            // 曲目数据已就绪
            mHandler.sendEmptyMessage(301);
        }
    }

    /**
     * Starts the xmly path with an error count of 0.
     */
    private void playXMLY(String classId) {
        lm("========> now play xmly ......." + TaskCenter.use().getXMLYListTitle() + "......id:" + classId);
        playXMLY(classId, 0);
    }

    /**
     * @param albumid
     * @param times   错误次数
     */
    private void playXMLY(final String albumid, int times) {
        // With no album id, the saved list is fetched again, which can set one.
        if (TextUtils.isEmpty(albumid)) {
            pullDate();
        } else {
            // More than two earlier failures ends playback with the no-resource ring.
            if (times > 2) {
                exit("喜马拉雅获取多次失败");
            } else {
                // Push modes keep their own label for the upload log. Every other entry into this
                // path is labelled xmly_play.
                if (storyMode != StoryMode.pos_push && storyMode != StoryMode.album_push) {
                    storyMode = StoryMode.xmly_play;
                }
                lm("playXMLY..." + albumid + " index pre:" + index + " storytime " + (System.currentTimeMillis() - firstTime) + " ");
                // A different album starts from the beginning. For the same album the index is
                // kept and split into a page of 20; for example, index 25 gives page 2 and
                // curIndex 5. This path always uses the remainder, because it reads paged data.
                if (!TextUtils.equals(curAlbumID, albumid)) {
                    clearIndex();
                } else {
                    if (index < 0) {
                        clearIndex();
                    } else {
                        page = index / 20 + 1;
                        curIndex = index % 20;
                    }
                }
                lm("playXMLY...now albumid:" + albumid + ";index:" + index + ";page:" + page + ";curIndex:" + curIndex + " storytime " + (System.currentTimeMillis() - firstTime) + " ");

                //先从本地取
                EngineExImpl.XMLYTracks xmlyTracks = Task.engine().getXMLYTracksByAlbumidId(albumid, page);
                if (xmlyTracks != null) {
                    curPage = page;

                    // replaceList copies into the existing list when there is one, so the list
                    // captured by play()'s end listener sees the new page. Otherwise the cached
                    // list itself is adopted.
                    if (!replaceList(NetList, xmlyTracks.data)) {
                        NetList = xmlyTracks.data;
                    }
                    if (!replaceList(trackIdList, xmlyTracks.idList)) {
                        trackIdList = xmlyTracks.idList;
                    }

                    if (!replaceList(trackTilteList, xmlyTracks.nameList)) {
                        trackTilteList = xmlyTracks.nameList;
                    }

                    TaskCenter.use().setXMLYListTitle(xmlyTracks.title);
                    curAlbumName = xmlyTracks.title;
                    lm("trackIdList:" + trackIdList);
                    lm("trackTilteList:" + trackTilteList);
                } else {
                    // A cache miss clears NetList so that the check below goes online.
                    NetList = null;
                }
                // Both URLs and titles are needed; the titles give curTrackName in DATA_READY.
                if (NetList != null && trackTilteList != null) {
                    // A saved position beyond this page's size restarts the album at index 0 and
                    // also clears the saved status.
                    if (curIndex < 0 || curIndex >= NetList.size()) {
                        ls("====>index is error .... clear index ...... ");
                        clearIndex();
                    }

                    ls("====>will play local list...albumid:" + albumid + ";page:" + page + "；Name :" + TaskCenter.use().getXMLYListTitle() + ";NetList：" + NetList);
                    // Plays the cached page through the handler, then fetches page + 1 with
                    // isNowRunning false so that it only fills the cache.
                    mHandler.sendEmptyMessage(DATA_READY);
                    // 预取下一页
                    playXMLYOnline(albumid, times, false, page, 1);
                } else {
                    //本地资源为空，就在线下
                    lm("====>get Tracks online....albumid:" + albumid + ";page:" + page);
                    // Nothing cached, so the current page is fetched online and played when it
                    // arrives.
                    playXMLYOnline(albumid, times, true, page, 0);
                }
            }
        }
    }

    /**
     * Returns false when the old list is null, is the same object as the new list, or the new list
     * is null; callers then assign the new list directly. For example, old null and new [a]
     * returns false, and the caller adopts [a].
     */
    private boolean replaceList(ArrayList oldList, ArrayList newList) {
        boolean ret = false;
        if (oldList == null || oldList == newList || newList == null) {
            Log.d(TAG, "oldList is null ...");
        } else {
            Log.d(TAG, ("oldList is ..." + oldList + ";newList:" + newList));
            oldList.clear();
            oldList.addAll(newList);
            Log.d(TAG, ("oldList already is ..." + oldList));
            ret = true;
        }

        return ret;
    }

    /**
     * 在线获取喜马拉雅专辑曲目，isNowRunning 为 true 时获取后立即播放
     */
    private void playXMLYOnline(final String toalbumid, final int times, final boolean isNowRunning, final int page, int offset) {
        // Requests page + offset. With offset 1 this is the prefetch of the next page.
        AlbumMangger.getInstance().getTracks(toalbumid, page + offset, new XmlyOnget() {
            @Override
            public void getOK(Object obj) {
                // Results that are not a MyTrackList are ignored, and nothing else happens for
                // that request.
                if (obj != null && obj instanceof MyTrackList) {
                    final MyTrackList trackList = (MyTrackList) obj;
                    List<TrackBean> tracks = trackList.getTracks();
                    if (tracks == null || tracks.isEmpty()) {
                        //获取数据为空
                        if (tracks != null && !tracks.isEmpty()) {
                            ls("no context...will go to prepareLocalDate....  storytime " + (System.currentTimeMillis() - firstTime) + " ");
                            if (isNowRunning) {
                                prepareLocalData();
                            }
                        } else {
                            // An empty page ends the album. A foreground fetch with no saved
                            // status exits and resets index; with a status it moves to the next
                            // album. Prefetch requests ignore empty pages.
                            lm("last page:" + page + " storytime " + (System.currentTimeMillis() - firstTime) + " ");
                            if (isNowRunning) {
                                if (llist == null || llist.status == null) {
                                    exit("获取喜马拉雅专辑为空,可能为最后一页...  index:" + index);
                                    // index is reset after exit() returns; exit only starts the
                                    // ring asynchronously.
                                    index = 0;
                                } else {
                                    lm("get xmly data is empty ... will change next album ...");
                                    mHandler.sendEmptyMessage(MSG_NEXT_LOCAL_ALBUM);
                                }
                            }
                        }
                    } else {
                        ArrayList nlist = new ArrayList();
                        ArrayList tlist = new ArrayList();
                        ArrayList<String> nameList = new ArrayList<>();
                        for (TrackBean bean : tracks) {
                            // Tracks without a play URL are skipped. All three lists are appended
                            // together, so they stay aligned even if the page holds fewer than 20
                            // entries.
                            if (bean.getPlayUrl() == null) {

                            } else {
                                nlist.add(bean.getPlayUrl());
                                tlist.add(bean.getTrack().getDataId() + "");
                                nameList.add(bean.getTrack().getTrackTitle());
                            }
                        }

                        // Every successful page, prefetched or not, is stored in the engine cache
                        // under its real page number.
                        Task.engine().setXMLYTracksByAlbumidId(toalbumid, page + offset, nlist, tlist, nameList, trackList.getAlbumTitle());

                       // Only the foreground fetch replaces the lists and starts playback; a
                       // prefetch stops after caching.
                       if (isNowRunning) {
                            curPage = page;
                            lm("will go to play....list:" + nlist + " storytime " + (System.currentTimeMillis() - firstTime) + " ");
                            if (!replaceList(NetList, nlist)) {
                                NetList = nlist;
                            }

                            if (!replaceList(trackIdList, tlist)) {
                                trackIdList = tlist;
                            }
                            if (!replaceList(trackTilteList, nameList)) {
                                trackTilteList = nameList;
                            }
                            // A saved position beyond the fetched size restarts the album.
                            if (curIndex >= nlist.size()) {
                                lm("online ... index is error ... clear index ... ");
                                clearIndex();
                            }
                            TaskCenter.use().setXMLYListTitle(trackList.getAlbumTitle());
                            curAlbumName = trackList.getAlbumTitle();
                            mHandler.sendEmptyMessage(DATA_READY);
                        }
                    }
                }
            }

            @Override
            public void getFail(int i, String s) {
                // A failed prefetch is only logged. A failed foreground fetch ends playback with
                // the album-failed ring.
                ls("taskFail httpstatus:" + s + "...will go to prepareLocalDate.... storytime " + (System.currentTimeMillis() - firstTime) + " ");

                if (isNowRunning) {
                    fail(FailCode.ximalaya_network_fail);
                }
            }
        });
    }

    /**
     * Set by the first fail() call so that later failures do not play a second ring or press home
     * again.
     */
    private boolean hasExit = false;

    /**
     * setStop runs even when already exiting, so every call blocks further handler work.
     */
    private void fail(FailCode failCode) {
        setStop(true);
        if (hasExit) {
            Log.d(TAG, "fail now is exiting ... ");
            return;
        } else {
            hasExit = true;
        }

        Log.d(TAG, "fail ... code :" + failCode);
        // Only network_fail selects the Wi-Fi login ring; every other code plays the album-failed
        // ring.
        Ring ring = failCode == FailCode.network_fail ? Ring.L_INIT_WIFI_LOGIN_FAILED : Ring.L_XIMALAYA_ALBUM_FAILED;
        RingManager.getInstance().playRing(ring, new MediaTricks.OnEnd() {
            @Override
            public void onEnd() {
                Log.d("pressHomeLong", "pressHomeLong 4" + TAG);
                TaskCenter.use().pressHomeLong();
            }
        });
    }

    /**
     * KEY must be set before mResourcePath, which is built from it. The player and handler are
     * created here, before checkNowPlay and loadData use them.
     */
    private void init() {
        KEY = initKey();
        mNoResRing = setRing();
        mPushRing = setPushPing();
        mLog = new LogUtil(TAG);
        mLog.setDebugMode(true);
        mResourcePath = BasePath + KEY;
        //init player
        mPlayer = MediaTricks.init(getActivity());
        mHandler = new DataHandler();

        lm("init ..." + KEY);
        // Maps player status changes onto State. pauseing gives Pause, playing gives Playing, and
        // both preparing states give Ready; other statuses are ignored.
        mPlayer.regStatusListener(new MediaTricks.StatusListener() {
            @Override
            public void onChange(MediaTricks.Status status) {
                switch (status) {
                    case pauseing:
                        changeState(State.Pause);
                        break;

                    case playing:
                        changeState(State.Playing);
                        break;

                    case need_repare:
                    case reparing:
                        changeState(State.Ready);
                        break;
                }
            }
        });


    }

    /**
     * Written from the UI thread and from the local-scan worker through exit(), and read in
     * handler and player callbacks, so access goes through synchronized methods.
     */
    private boolean isStop = false;

    private synchronized boolean isStop() {
        return isStop;
    }

    private synchronized void setStop(boolean sto) {
        isStop = sto;
    }

    /**
     * Downloads the tracks after the current one to disk. The position is curIndex +
     * MAX_OFFSET_NUM - offsetNum, and offsetNum counts down after each success. Starting at 3
     * covers curIndex+0 to +3; starting at 2 covers +1 to +3. A failure retries the same position
     * with times + 1, and once times exceeds 3 the whole chain stops.
     */
    private void downXmly(final ArrayList temp, final int times, final int offsetNum) {
        if (times > MAX_OFFSET_NUM) {
            //超过次数，放弃下载
            Log.e(TAG, "down xmly error ..index more 3 tinmes ... so .. down fail T_T..");
        } else {
            // Stops once the target position is past the end of the loaded track ids. play()
            // starts this chain only after getPath returned a path, which requires a non-null
            // trackIdList.
            if (curIndex + MAX_OFFSET_NUM - offsetNum >= trackIdList.size()) {
                //到头，不下载
                Log.d(TAG, "no more need download...");

            } else {
                Log.d(TAG, "now will check dir file num ...");
                // The cache folder is trimmed through FileUtils before each download.
                FileUtils.trimDirectory(Environment.getExternalStorageDirectory() + File.separator + KEY, 200, 5);

                // The first argument to downXMLYSource is built from the album and track id. The
                // second is the source URL at the same offset, resolved from the list that play()
                // is using.
                String url = Environment.getExternalStorageDirectory() + File.separator + "tingting_xmly" + File.separator+curAlbumID + trackIdList.get(curIndex + MAX_OFFSET_NUM - offsetNum);
                // Final cached name for the target track, the same name that play() checks for
                // with offset 0.
                final String savePath = getPath(curAlbumID, trackIdList, MAX_OFFSET_NUM - offsetNum);
                Log.d("story","filePath  : "+ url+ "  storytime  " +(System.currentTimeMillis() - firstTime)+ " ");

                AlbumMangger.getInstance().downXMLYSource(url, getCurResource(temp, MAX_OFFSET_NUM - offsetNum), new Task.OnHttp<File>() {
                    @Override
                    public void taskOk(String taskId, File obj) {
                        Log.d(TAG, "will save file:" + savePath);
                        obj.renameTo(new File(savePath));
                        Log.d(TAG,"downLoad  XMLY is ok  filepath is : "+ savePath+ "  storytime  " +(System.currentTimeMillis() - firstTime)+ " ");

                        // A success moves to the next position and resets the retry count to 0.
                        int newOffset = offsetNum - 1;
                        if (newOffset >= 0) {
                            ls("will download xmly next ... ");
                            downXmly(temp, 0, newOffset);
                        } else {
                            ls("xmly download finish ... ");
                        }
                    }

                    @Override
                    public void taskFail(String taskId, int httpStatus, Object msg) {
                        // A failure retries the same track with a higher count.
                        Log.e(TAG, "downxmly fail ..." + "index-->" + times + taskId + "\t" + httpStatus + "\t" + msg);
                        Log.e(TAG,"will down next times .....  storytime  " +(System.currentTimeMillis() - firstTime)+ " ");
                        //下载失败，重试
                        downXmly(temp, times+1, offsetNum);
                    }
                });
            }
        }
    }

    @NonNull
    private String getPath(String AlbumID, List<String> TrackIDs, int num) {
        String filePath = null;
        Log.d(TAG, "AlbumID:" + AlbumID + ";offset:" + num + ";TrackIDs:" + TrackIDs);
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + KEY);
        if (!dir.exists()) {
            dir.mkdir();//创建文件夹
        }
        // Data is incomplete, or curIndex + num is past the end of the id list, so no path is
        // built.
        if (TrackIDs == null || TextUtils.isEmpty(AlbumID) || TrackIDs.isEmpty() || (curIndex + num >= TrackIDs.size())) {
            // 数据不全时返回 null
        } else
            filePath = Environment.getExternalStorageDirectory() + File.separator + KEY + File.separator + "xmly_" + AlbumID + "_" + TrackIDs.get(curIndex + num) + ".mp3";
        return filePath;
    }

    private boolean noStory(List list) {
        return list == null || list.size() == 0;
    }

    @Override
    public void onChange() {
        if (isPlaySingleStory) {
            Log.d(TAG, "onChange is not fire ... because isPlaySingleSong");
        } else {
            lm("will uploadStoryInfoLog ... ");
            CartoonManager.getInstance().uploadStoryInfoLog(curAlbumName + "|" + (curTrackName == null ? (localPath == null ? "unkownTrack" : localPath) : curTrackName), TaskCenter.use().getContentTypeByLocalKey(KEY),
                    beginPlayTime, storyMode.name());
            changeToNext();
        }
    }

    @Override
    public void onPlayOrPause() {
        Task.engine();
        if (EngineExImpl.isNowPlayMsg()) {
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                } else {
                    mPlayer.play(AlbumMangger.getInstance().getCurUrl());
                }
            }
        } else {
            if (!mPlayer.isPlaying()) {
                play();
            } else {
                pause();
            }
        }
    }

    @Override
    public void onBookV2() {
    }

    @Override
    public void onLeftChangeV2() {
        if (isPlaySingleStory) {
            Log.d(TAG, "onChange is not fire ... because isPlaySingleSon");
        } else {
            TAStatusManagerV2.getInstance().showFaceCanntStop(FaceStatus.show_icon_pre);
            lm("will uploadStoryInfoLog ... ");
            CartoonManager.getInstance().uploadStoryInfoLog(curAlbumName + "|" + (curTrackName == null ? (localPath == null ? "unkownTrack" : localPath) : curTrackName), TaskCenter.use().getContentTypeByLocalKey(KEY),
                    beginPlayTime, storyMode.name());
            changeToLast();
        }
    }

    @Override
    public void onRightChangeV2() {
        if (isPlaySingleStory) {
            Log.d(TAG, "onChange is not fire ... because isPlaySingleSong");
        } else {
            TAStatusManagerV2.getInstance().showFaceCanntStop(FaceStatus.show_icon_next);
            lm("will uploadStoryInfoLog ... ");
            CartoonManager.getInstance().uploadStoryInfoLog(curAlbumName + "|" + (curTrackName == null ? (localPath == null ? "unkownTrack" : localPath) : curTrackName), TaskCenter.use().getContentTypeByLocalKey(KEY),
                    beginPlayTime, storyMode.name());
            changeToNext();
        }
    }

    /**
     * mLog exists only after init(), so these helpers must not run earlier.
     */
    protected void logE(String text) {
        mLog.e(text);
    }

    protected void logD(String text) {
        mLog.d(text);
    }

    /**
     * Both helpers write to the platform log and to the DocMedia story log.
     */
    private void ls(String msg) {
        Log.d(TAG, "" + msg);
        DocMedia.logStory("" + msg);
    }

    private void lm(String msg) {
        Log.d(TAG, "" + msg);
        DocMedia.logStory(msg);
    }

    private void changeToNext() {
        changeToNext(null);
    }

    private void changeToLast() {
        changeIndex(null, false);
    }

    private void changeToNext(Runnable endListener) {
        changeIndex(endListener, true);
    }

    /**
     * Moves one track forward or back. Local-server albums, unless the engine plays local stories,
     * go through handler messages that move the saved status and refresh data. Otherwise the saved
     * position is moved, index is stepped and split into page and curIndex, and the result is
     * played. For example, remote index 19 plus 1 gives 20, which is page 2 with curIndex 0;
     * because curPage is 1, page 2 is loaded through playXMLY.
     */
    private void changeIndex(Runnable endListener, boolean isNext) {
        if (albumType == 0 && !Task.engine().isOpenLocalStory()) {
            if (isNext) {
                mHandler.sendEmptyMessage(MSG_NEXT_LOCAL_TRACK);
            } else {
                mHandler.sendEmptyMessage(MSG_LAST_LOCAL_TRACK);
            }
        } else {
            firstTime = System.currentTimeMillis();
            logD(isNext ? "changeToNext" : "changeToLast");
            if (llist == null || llist.status == null) {

            } else {
                if (isNext) {
                    llist.nextTrack();
                } else {
                    String oldAlbumId = llist.curAlbumId;
                    llist.lastTrack();
                    Log.d(TAG, "lastTrack after ... oldAlbumId:" + oldAlbumId + ";... status:" + llist.status);
                    // Stepping back can cross into the previous album. In that case the album
                    // refresh message 200 reloads data, and the index is not changed here.
                    if (oldAlbumId == null || oldAlbumId.equals(llist.status.curAlbumId)) {

                    } else {
                        // 专辑已变化，重新刷新专辑数据
                        mHandler.sendEmptyMessage(200);
                        return;
                    }
                }
                // Saves the moved position without clearing it.
                setPlayerIndex(false);
            }

            if (isNext) {
                index++;
            } else {
                index--;
            }

            // Stops before recomputing so that the old track does not keep playing during a page
            // load.
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            checkIndex();

            ArrayList temp = Task.engine().isOpenLocalStory() ? LocalList : isLoadFromLocal ? LocalList : NetList;
            // The new position is outside the loaded list. A supplied end listener decides what
            // happens next. Otherwise local or status-less playback restarts from index 0; for
            // example, with 3 local files, a next from index 2 gives 3, which resets to the first
            // file. Saved remote lists move to the next or previous album instead.
            if (temp == null || temp.isEmpty() || curIndex < 0 || curIndex >= temp.size()) {
                Log.d(TAG, "play end ... playList  " + temp);
                if (endListener != null) {
                    endListener.run();
                } else {
                    if (llist == null || llist.status == null || isLoadFromLocal() || Task.engine().isOpenLocalStory()) {
                        index = 0;
                        page = 1;
                        curIndex = 0;
                        setPlayerIndex(true);

                        if (!isLoadFromLocal && !Task.engine().isOpenLocalStory()) {
                            Log.d(TAG, "getDatafrom xmly clear :" + (!isLoadFromLocal) + " " + (!Task.engine().isOpenLocalStory()));
                            playXMLY(curAlbumID);
                        } else {
                            if (temp == null || temp.isEmpty()) {
                                prepareLocalData();
                            } else {
                                play();
                            }
                        }
                    } else {
                        Log.d(TAG, "play end ... playList  ... will next or last album ... isNext?" + isNext);
                        if (isNext) {
                            mHandler.sendEmptyMessage(MSG_NEXT_LOCAL_ALBUM);
                        } else {
                            mHandler.sendEmptyMessage(MSG_LAST_LOCAL_ALBUM);
                        }
                    }

                }
            } else {
                // The position moved onto a page that is not loaded, so the remote page is fetched
                // again or, for local playback, the directory is rescanned when the list is empty.
                if (page != curPage) {//刷新数据
                    if (!isLoadFromLocal && !Task.engine().isOpenLocalStory()) {
                        Log.d(TAG, "getDatafrom xmly :" + (!isLoadFromLocal) + " " + (!Task.engine().isOpenLocalStory()));
                        playXMLY(curAlbumID);
                    } else {
                        if (temp == null || temp.isEmpty()) {
                            prepareLocalData();
                        } else {
                            play();
                        }
                    }
                } else {
                    play();
                }
            }
        }
    }

    /**
     * Pausing through this helper also marks the state Pause.
     */
    private void pause() {
        mPlayer.pause();
        changeState(State.Pause);
    }

    /**
     * Plays the current entry of the active list with no end listener.
     */
    private void play() {
        play(Task.engine().isOpenLocalStory() ? LocalList : isLoadFromLocal ? LocalList : NetList, null);
    }

    /**
     * Plays the entry at curIndex of temp. endListener runs when the list runs out and replaces
     * the default end handling. Any exception in here ends playback through exit() with the error
     * text.
     */
    private void play(final ArrayList temp, final Runnable endListener) {
        try {
            // An empty list cannot be played, so the fragment exits with the no-resource ring.
            if (temp == null || temp.isEmpty()) {
                lm("net:" + NetList + ";local:" + LocalList + "; isLoadFromLocal: " + isLoadFromLocal
                        + ";isOpenLocalStory : " + Task.engine().isOpenLocalStory());
                exit("资源列表为空");

                return;
            }
            lm("will play index:" + index + ";page:" + page + ";curIndex:" + curIndex + " curList " + temp);
            if (trackIdList != null) {
                lm("play song name:" + trackIdList.get(curIndex));
            }
            // If the fragment was stopped before the player started, it is paused at once;
            // otherwise the start time is recorded for the upload log.
            mPlayer.regOnPlaying(new MediaTricks.OnPlaying() {
                @Override
                public void onPlaying() {
                    if (isStop()) {
                        if (mPlayer != null) {
                            mPlayer.pause();
                        }
                        lm("play....error...story onPlaying...now play is stop ...isStop:" + isStop());
                    } else {
                        changeState(State.Playing);
                        beginPlayTime = System.currentTimeMillis();
                    }
                }
            });
            // Replaces any previous end listener. The end of a track sets Pause and uploads the
            // record. Local-server albums then go to the next saved track; other albums go through
            // changeToNext with an end-of-list runnable.
            mPlayer.regEndListener(new MediaTricks.OnEnd() {
                @Override
                public void onEnd() {
                    changeState(State.Pause);
                    if (isStop()) {
                        lm("play....error....story ...now play is stop ...");
                    } else {
                        lm("will uploadStoryInfoLog for exit... ");
                        CartoonManager.getInstance().uploadStoryInfoLog(curAlbumName + "|" + (curTrackName == null ? (localPath == null ? "unkownTrack" : localPath) : curTrackName),
                                TaskCenter.use().getContentTypeByLocalKey(KEY), beginPlayTime, storyMode.name());

                        if (albumType == 0) {
                            lm("play next ... now is local type  ...");
                            mHandler.sendEmptyMessage(MSG_NEXT_LOCAL_TRACK);
                        } else {
                            Log.d(TAG, "curIndex:" + curIndex + ";temp:" + String.valueOf(temp));
                            // A list counts as finished only when curIndex is at or past its
                            // length and is a multiple of it. With 20 entries, curIndex 20 stops
                            // here while curIndex 5 moves on.
                            if (noStory(temp)
                                    || (curIndex >= getStoryLength(temp) && curIndex % getStoryLength(temp) == 0)) {
                                logD("播放完：最后一篇");
                                changeState(State.Pause);
                            } else {
                                logD("播放完：下一篇");
                                // Runs only when changeToNext finds no further entry. The order
                                // is: the caller's listener, then a pushed album presses
                                // home-long, then status-less lists restart, and saved lists go to
                                // the next album.
                                changeToNext(new Runnable() {
                                    @Override
                                    public void run() {
                                        lm("play end ...");
                                        if (endListener != null) {
                                            try {
                                                endListener.run();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            if (isPlaySingleAlbum) {
                                                Log.d("pressHomeLong", "pressHomeLong5 " + TAG);
                                                TaskCenter.use().pressHomeLong();
                                            } else if (llist == null || llist.status == null) {
                                                lm("play end then restart list  ...");
                                                changeToNext();
                                            } else {
                                                lm("play end then change next  ...");
                                                mHandler.sendEmptyMessage(MSG_NEXT_LOCAL_ALBUM);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            });
            // Publishes the current player state before starting the new track.
            if (mPlayer.getCurStatus() == MediaTricks.Status.playing) {
                changeState(State.Playing);
            } else {
                changeState(State.Ready);
            }
            // "" and null both mean there is nothing at this position, so the branch below skips
            // to the next track.
            String url = getCurResource(temp);
            if (!TextUtils.isEmpty(url)) {
                // A cached copy of the current track is played from disk and the prefetch starts
                // at the next track. Without a cached copy, the URL is streamed and the prefetch
                // starts with the current track.
                localPath = getPath(curAlbumID, trackIdList, 0);

                if (!TextUtils.isEmpty(localPath)) {
                    File file = new File(localPath);
                    if (file.exists()) {
                        //play local
                        mPlayer.play(localPath);
                        ls("====>play : curIndex: " + curIndex + ";url:" + localPath + "  storytime  " + (System.currentTimeMillis() - firstTime) + " ");
                        //down last index
                        downXmly(temp, 0, MAX_OFFSET_NUM-1);
                    } else {
                        //play remote
                        mPlayer.play(url);
                        ls("====>play : curIndex: " + curIndex + ";url:" + url + "  storytime  " + (System.currentTimeMillis() - firstTime) + " " + ",and will down url ...");
                        downXmly(temp, 0, MAX_OFFSET_NUM);
                    }
                } else {
                    // No album or track ids are known, so the track is only streamed and no
                    // prefetch runs.
                    ls("====>play2 : curIndex: " + curIndex + ";url:" + url + "  storytime  " + (System.currentTimeMillis() - firstTime) + " " + ",and will down url ...");
                    mPlayer.play(url);
                }
                // Records which album and track are playing. The track refresh handler compares
                // these fields with the saved position to decide whether to restart playback.
                if (llist != null && llist.status != null) {
                    llist.status.playingAlbumId = curAlbumID;
                    llist.status.playingTrackId = trackIdList != null ? trackIdList.get(curIndex) : llist.status.curTrackId;
                    checkAndUpdatePlayStatus(ListenManager.PLAY_STATUS_PLAYING);
                }
            } else {
                ls("this is empty ... will next ...");
                changeToNext();
            }
        } catch (Exception e) {
            ls("^^^^^^^^play error:" + e);
            e.printStackTrace();
            exit("播放过程发生错误：" + e);
        }
    }

    /**
     * Reports the position to ListenManager. The album position is albumSize * curAlbumPage +
     * curAlbumPos; for example, size 10, page 1, pos 2 gives 12. The track position is built the
     * same way, but xmly albums report the absolute index instead.
     */
    private void checkAndUpdatePlayStatus(String playStatus) {

        if (llist == null || llist.status == null) {
            Log.e(TAG, "checkAndUpdatePlayStatus playStatus ... list:" + llist);
        } else {
            int apos = llist.status.albumSize * llist.status.curAlbumPage + llist.status.curAlbumPos;
            int pos = llist.status.trackSize * llist.status.curTrackPage + llist.status.curTrackPos;
            if (albumType == 1) {
                pos = index;
            }

            if (albumType == 1) {
                // For xmly albums the title is taken from the loaded page when curIndex is in
                // range; otherwise the previous name is kept.
                if (trackTilteList != null && curIndex >= 0 && curIndex < trackTilteList.size()) {
                    curTrackName = trackTilteList.get(curIndex);
                    DocMedia.logM("checkAndUpdatePlayStatus curTrackName is :" + curTrackName);
                } else {
                    DocMedia.logM("checkAndUpdatePlayStatus curIndex is:" + curIndex + ";trackTilteList is :" + trackTilteList);
                }
            } else {
                DocMedia.logM("checkAndUpdatePlayStatus albumType is :" + albumType);
            }

            ListenManager.getInstance().updateListionStatus(llist.status.typeId, apos, pos, curAlbumID, llist.status.playingTrackId, curAlbumName,
                    curTrackName, albumType, playStatus, null);
        }
    }

    /**
     * Always returns false.
     */
    private boolean gotoHeadList() {
        return false;
    }

    private boolean gotoEndList() {
        return false;
    }

    /**
     * Turns on the screen and sets the push-playback flag, then looks up a pushed message for this
     * key's category. A missing or already handled message means normal play and returns false.
     * Otherwise the message is marked handled so that it plays only once: a listening-position
     * push only sets flags and returns false, a play-all push starts the album, and any other push
     * starts a single track; both of these return true.
     */
    private boolean checkNowPlay() {
        boolean ret = false;
        TaskCenter.use().setPlayerLoading(false);
        Msg.walkUpScreen(getActivity());
        Task.engine();
        EngineExImpl.setIsNowPlayMsg(true);
        PushStoryMsg pushStoryMsg = TaskCenter.use().getPlayPushMsgs(TaskCenter.use().getCategoryid(KEY));
        if (pushStoryMsg == null || pushStoryMsg.isHandle) {
            lm("xmly checkNowPlay no need run ... " + pushStoryMsg);
            storyMode = StoryMode.nomarl_play;
        } else {
            pushStoryMsg.isHandle = true;
            if (pushStoryMsg.isListenMsg) {
                isPlayListenPos = true;
                storyMode = StoryMode.pos_push;
            } else {
                if (pushStoryMsg.isPlayall()) {
                    ret = checkAlbumPlay(pushStoryMsg);
                } else {
                    ret = checkTrackPlay(pushStoryMsg);
                }
            }
        }

        return ret;
    }

    /**
     * A pushed track with a URL plays as a one-entry list whose end presses home-long. Without a
     * URL, AlbumMangger's player is used: the push ring plays first, then AlbumMangger fetches and
     * plays the track by album id and position. Always returns true, so onCreate skips loadData.
     */
    private boolean checkTrackPlay(final PushStoryMsg pushStoryMsg) {
        isPlaySingleStory = true;
        storyMode = StoryMode.single_push;
        Log.d("story", "single song play...");
        lm("pushMsg:" + pushStoryMsg);
        beginPlayTime = System.currentTimeMillis();
        if (!pushStoryMsg.isUrlEmpty()) {
            lm("will play story...url:" + pushStoryMsg.getUrl());
            curAlbumID = pushStoryMsg.getAblumid();
            ArrayList list = new ArrayList();
            list.add(pushStoryMsg.getUrl());
            trackIdList = new ArrayList<>();
            trackIdList.add(pushStoryMsg.getTrackId());
            // Reached from onCreate before any list is loaded, so llist is still null and only the
            // position fields are reset.
            clearIndex();
            beginPlayTime = System.currentTimeMillis();
            curAlbumName = pushStoryMsg.albumName;
            curTrackName = pushStoryMsg.trackName;
            play(list, new Runnable() {
                @Override
                public void run() {
                    Log.d("pressHomeLong", "pressHomeLong1 " + TAG);
                    TaskCenter.use().pressHomeLong();
                }
            });
        } else {
            // Reuses the player already registered in TaskCenter. When there is none, AlbumMangger
            // is initialized and its player becomes both this fragment's player and TaskCenter's.
            if (TaskCenter.use().getCurPlayer() == null) {
                AlbumMangger.getInstance().init(Task.engine().getContext(), "YOUR_XMLY_APP_SECRET");
                mPlayer = AlbumMangger.getInstance().getMediaTricks();
                TaskCenter.use().setCurPlayer(mPlayer);
                lm("init player first");
            } else {
                mPlayer = TaskCenter.use().getCurPlayer();
                lm("init player not  first");
            }

            if (mPlayer != null) {
                // Same mapping as the listener in init(), except that entering playing also resets
                // the start time for the upload log.
                mPlayer.regStatusListener(new MediaTricks.StatusListener() {

                    @Override
                    public void onChange(MediaTricks.Status status) {
                        switch (status) {
                            case pauseing:
                                changeState(State.Pause);
                                break;

                            case playing:
                                changeState(State.Playing);
                                beginPlayTime = System.currentTimeMillis();
                                break;

                            case need_repare:
                            case reparing:
                                changeState(State.Ready);
                                break;
                        }
                    }
                });
            }
            beginPlayTime = System.currentTimeMillis();
            curAlbumName = pushStoryMsg.albumName;
            curTrackName = pushStoryMsg.trackName;
            beginPlayTime = System.currentTimeMillis();
            RingManager.getInstance().playRing(mPushRing, new MediaTricks.OnEnd() {
                @Override
                public void onEnd() {
                    AlbumMangger.getInstance().dubaGetAndPlaySingleSong(pushStoryMsg.getAblumid(), pushStoryMsg.getPosition(), new Runnable() {
                        @Override
                        public void run() {
                            Log.d("pressHomeLong", "pressHomeLong2 " + TAG);
                            TaskCenter.use().pressHomeLong();
                        }
                    });
                }
            });
        }

        return true;
    }

    /**
     * Plays a pushed album from its first track. clearIndex and an equal curAlbumID make playXMLY
     * start at page 1, curIndex 0. Messages queued by playXMLY run after this method returns, so
     * isPlaySingleAlbum is already set when playback begins.
     */
    private boolean checkAlbumPlay(PushStoryMsg pushStoryMsg) {
        pushStoryMsg.isHandle = true;
        storyMode = StoryMode.album_push;
        clearIndex();
        curAlbumID = pushStoryMsg.ablumid;
        playXMLY(curAlbumID);
        isPlaySingleAlbum = true;
        Log.d("story", "single album play...");

        return true;
    }

    /**
     * 加载收听进度
     *
     * @return true: 加载成功； false: 加载失败，列表数据为空
     */
    private boolean loadListenStatus() {
        boolean ret = false;
        if (llist == null || llist.status == null) {
            Log.e(TAG, "loadListenStatus ... listenStatus is null ... ");
            return ret;
        } else {
            ret = true;
            Log.d(TAG, "loadListenStatus ... listenStatus is ... " + llist.status);
            curAlbumID = llist.status.curAlbumId;
            curIndex = llist.status.curTrackPos;
            albumType = llist.status.curAlbumType;
            page = llist.status.curTrackPage;
            if (curIndex <= 0) {
                curIndex = 0;
            }
            if (page <= 0) {
                page = 0;
            }
            index = page * 20 + curIndex;
            if (albumType == 1) {
                page++;
            }

            if (llist.favTrackList == null || llist.favTrackList.storys == null) {
                Log.e(TAG, "loadListenStatus ... favTrackList is null ... ");
                ret = false;
            } else {
                if (llist.favTrackList.urlList == null || llist.favTrackList.idList == null) {
                    // Rebuilds the URL and id lists when either one is missing.
                    llist.favTrackList.refresh();
                }
                curPage = page;
                lm("will go to play....list:" + llist.favTrackList + " storytime " + (System.currentTimeMillis() - firstTime) + " ");
                if (!replaceList(NetList, llist.favTrackList.urlList)) {
                    NetList = llist.favTrackList.urlList;
                    lm("net:" + NetList + ";urlList:" + llist.favTrackList.urlList);
                }
                if (!replaceList(trackIdList, llist.favTrackList.idList)) {
                    trackIdList = llist.favTrackList.idList;
                }
                lm("NetList：" + NetList);
                Log.d(TAG, "curPage:" + curPage + ";");
                TaskCenter.use().setXMLYListTitle(llist.curAlbumName);
            }
        }

        return ret;
    }

    /**
     * Reason passed to fail(); only network_fail changes the ring it plays.
     */
    enum FailCode {
        network_fail,
        ximalaya_no_id,
        ximalaya_network_fail
    }

    /**
     * Called during field initialization; true makes every path read the .mp3 files in this key's
     * folder.
     */
    protected abstract boolean isLoadFromLocal();

    /**
     * Key for this story type; see KEY.
     */
    protected abstract String initKey();

    /**
     * Ring played by exit() before leaving.
     */
    protected abstract Ring setRing();

    /**
     * Ring played before a pushed track without a URL is fetched.
     */
    protected abstract Ring setPushPing();

    /**
     * Its name is sent with every uploaded listening record.
     */
    public enum StoryMode {
        unInit,
        single_push,
        album_push,
        pos_push,
        nomarl_play,
        xmly_play
    }

    ;

    /**
     * Published through the static mCurState and getState().
     */
    public enum State {
        Playing, Pause, Ready
    }

    /**
     * Created in init() with no Looper argument, so messages run on the thread that created it.
     * Once the fragment is stopped, every message is dropped, which ends any chain of refresh
     * messages.
     */
    private class DataHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "receive msg  ...." + msg.what);
            if (isStop()) {
                Log.e(TAG, "has exit ... will return ... ");
            } else {
                switch (msg.what) {
                    // Stops any current track, derives the position, sets album and track names
                    // for TaskCenter and the upload log, then plays.
                    case DATA_READY:
                        if (mPlayer != null)
                            mPlayer.stop();
                        loadIndex();

                        beginPlayTime = System.currentTimeMillis();
                        // Without saved status the album falls back to a fixed local label;
                        // otherwise the list's album name is used, or its id when the name is
                        // missing.
                        if (llist == null || llist.status == null) {
                            curAlbumName = (curAlbumName == null ? "本地缓存音频" : curAlbumName);
                            curTrackName = null;
                            TaskCenter.use().setTaskInfo(curAlbumName);
                        } else {
                            curAlbumName = (llist.curAlbumName == null ? llist.curAlbumId : llist.curAlbumName);
                            curTrackName = llist.status.curTrackName;
                            TaskCenter.use().setTaskInfo(curAlbumName);
                        }

                        // xmly track names come from the loaded title list when curIndex is in
                        // range.
                        if (albumType == 1){
                            if (trackTilteList != null && curIndex >= 0 && curIndex < trackTilteList.size()) {
                                curTrackName = trackTilteList.get(curIndex);
                                DocMedia.logM("now curTrackName is :" + curTrackName);
                            } else {
                                DocMedia.logM("now curIndex is:" + curIndex + ";trackTilteList is :" + String.valueOf(trackTilteList));
                            }

                        } else {
                            DocMedia.logM("now albumType is :" + albumType);
                        }

                        play();
                        break;

                    // 专辑数据刷新
                    case 200:
                    // Album refresh. llist must already be set. An empty album list exits. Bad
                    // data is fetched again up to 5 times before the network failure exit. Good
                    // data resets the counter: xmly albums reload only when the saved album
                    // differs from the one playing, while local-server albums always continue to
                    // the track refresh (301).
                    case 300:
                    case 400:
                        {
                            llist.clearDataWithoutStatus();
                            llist.refresh(0, 0);
                            Log.d(TAG, ("isEmplty:" + llist.isEmptyAlbumList() + ";AlbumPos:" + llist.status.curAlbumPos + ";size:"
                                    + (llist.favList == null ? 0 : (llist.favList.albums == null ? 0 : llist.favList.albums.size())) + ";favList；" + llist.favList));
                            if (llist.isEmptyAlbumList()) {
                                if (mPlayer != null) {
                                    mPlayer.stop();
                                }
                                exit("专辑为空");
                            } else {
                                if (countErrorLocalServerAlbum >= 5) {
                                    Log.e(TAG, "refreshAlbumList has bugs too more ... no re test ...countErrorLocalServerAlbum:" + countErrorLocalServerAlbum);
                                    countErrorLocalServerAlbum++;
                                    mHandler.sendEmptyMessage(MSG_FAIL_NETWORK_EXIT);
                                } else {
                                    if (TextUtils.isEmpty(llist.status.curAlbumId) || (llist.favList == null) || (llist.favList.albums == null)) {
                                        //http 数据出错 - get again
                                        Log.d(TAG, "receive msg MSG_REFREST_LOCAL_ALBUM_DATA ...... data is error ... countErrorLocalServerAlbum:" + countErrorLocalServerAlbum);

                                        // Counts a bad album reply; the retry result returns to
                                        // this handler.
                                        countErrorLocalServerAlbum++;
                                        ListenManager.getInstance().refreshAlbumList(llist.status.typeId, llist.status, mHandler);
                                    } else {
                                        Log.d(TAG, "receive msg MSG_REFREST_LOCAL_ALBUM_DATA ...... data is right ... curAlbumId:" + llist.status.curAlbumId);


                                        countErrorLocalServerAlbum = 0;
                                        albumType = llist.status.curAlbumType;
                                        boolean isNowPlay = false;
                                        // The album is treated as new when nothing has played yet
                                        // or the playing album differs from the saved one.
                                        if (TextUtils.isEmpty(llist.status.playingAlbumId) || !llist.status.playingAlbumId.equals(llist.status.curAlbumId)) {
                                            isNowPlay = true;
                                        }
                                        Log.d(TAG, "isNowPlay:" + isNowPlay + ";" + "curAlbumId:" + llist.status.curAlbumId + ";playId:" + llist.status.playingAlbumId);
                                        if (albumType == 1) {
                                            if (isNowPlay) {
                                                mHandler.sendEmptyMessage(DATA_REFRESH);
                                            }
                                        } else {
                                            mHandler.sendEmptyMessage(301);
                                        }

                                    }
                                }
                            }
                            break;
                        }
                    // 曲目数据刷新
                    case 201:
                    // Track refresh. After 5 failures it exits only when nothing is playing. Bad
                    // data is requested again, and 401 messages do the counting. Good data loads
                    // the saved position, and DATA_READY is sent only when the saved album or
                    // track differs from the one playing, so an unchanged position does not
                    // restart the track.
                    case 301:
                        {
                            llist.clearDataWithoutStatus();
                            llist.refresh(0, 0);
                            if (countErrorLocalServerTrack >= 5) {
                                Log.e(TAG, "refreshTracksList has bugs too more ... no re test ...countErrorLocalServerTrack:" + countErrorLocalServerTrack);
                                if (mPlayer != null && mPlayer.getCurStatus() != MediaTricks.Status.playing) {
                                    mHandler.sendEmptyMessage(MSG_FAIL_NETWORK_EXIT);
                                }
                            } else {
                                if (TextUtils.isEmpty(llist.status.curTrackId) || (llist.favTrackList == null) || (llist.favTrackList.storys == null)) {
                                    //http 数据出错 - get again
                                    Log.d(TAG, "receive msg MSG_REFREST_LOCAL_TRACKS_DATA ...... data is error ... countErrorLocalServerTrack:" + countErrorLocalServerTrack);

                                    ListenManager.getInstance().refreshTracksList(llist.status.typeId, llist.status, mHandler);
                                } else {
                                    Log.d(TAG, "receive msg MSG_REFREST_LOCAL_TRACKS_DATA ...... data is right ... curTrackId:" + llist.status.curTrackId);
                                    // The failure count is cleared only while playback is running.
                                    if (mPlayer != null && mPlayer.getCurStatus() == MediaTricks.Status.playing) {
                                        countErrorLocalServerTrack = 0;
                                    }
                                    boolean isAlbumChange = false, isTracksChange = false;
                                    if (loadListenStatus()) {
                                        if (TextUtils.isEmpty(llist.status.playingAlbumId) || !llist.status.playingAlbumId.equals(llist.status.curAlbumId)) {
                                            isAlbumChange = true;
                                        }
                                        if (TextUtils.isEmpty(llist.status.playingTrackId) || !llist.status.playingTrackId.equals(llist.status.curTrackId)) {
                                            isTracksChange = true;
                                        }
                                        Log.d(TAG, "isAlbumChange:" + isAlbumChange + ";" + "isTracksChange:" + isTracksChange + ";status:" + llist.status);
                                        if (isAlbumChange || isTracksChange) {
                                            mHandler.sendEmptyMessage(DATA_READY);
                                        }

                                    }
                                }
                            }
                        }
                        break;

                    // 曲目数据获取失败
                    case 401:
                        {
                            // Counts a failed track fetch; at 5, playback ends with the network
                            // ring unless a track is still playing.
                            countErrorLocalServerTrack++;
                            if (countErrorLocalServerTrack >= 5) {
                                Log.e(TAG, "MSG_REFREST_LOCAL_TRACKS_DATA_FAIL 401 .... refreshTracksList has bugs too more ... no re test ...countErrorLocalServerTrack:"
                                        + countErrorLocalServerTrack);
                                if (mPlayer != null && mPlayer.getCurStatus() != MediaTricks.Status.playing) {
                                    mHandler.sendEmptyMessage(MSG_FAIL_NETWORK_EXIT);
                                }
                            }
                            break;
                        }


                    // These four messages move the saved position by one track or album, persist
                    // it, then request an album refresh (300). For local-server albums that leads
                    // through 301 to DATA_READY.
                    case MSG_NEXT_LOCAL_TRACK:
                        {
                            llist.nextTrack();
                            ListenManager.getInstance().saveListenStatus(llist.status, llist.status.typeId);
                            mHandler.sendEmptyMessage(300);
                        }
                        break;

                    case MSG_NEXT_LOCAL_ALBUM:
                        {
                            llist.nextAlbum();
                            ListenManager.getInstance().saveListenStatus(llist.status, llist.status.typeId);
                            mHandler.sendEmptyMessage(300);

                        }
                        break;

                    case MSG_LAST_LOCAL_TRACK:
                        {
                            llist.lastTrack();
                            ListenManager.getInstance().saveListenStatus(llist.status, llist.status.typeId);
                            mHandler.sendEmptyMessage(300);
                        }
                        break;

                    case MSG_LAST_LOCAL_ALBUM:
                        {
                            llist.lastAlbum();
                            ListenManager.getInstance().saveListenStatus(llist.status, llist.status.typeId);
                            mHandler.sendEmptyMessage(300);

                        }
                        break;

                    // Stops playback and reloads data from the start of the loadData path.
                    case DATA_REFRESH:
                        if (mPlayer != null)
                            mPlayer.stop();
                        loadData();
                        break;

                    // Ends with the Wi-Fi failure ring through fail(), which runs only once.
                    case MSG_FAIL_NETWORK_EXIT:
                        fail(FailCode.network_fail);
                        break;
                }
            }
        }
    }
}
