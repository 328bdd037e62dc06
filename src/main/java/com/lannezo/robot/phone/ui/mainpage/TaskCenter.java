/*
 * Central state machine for the device's top-level modes: one shared instance holds the current
 * TaskStatus and routes hardware key presses, alarms, camera checks and content requests to the
 * matching screen. Screens are fragments added by tag to the main fragment's child FragmentManager
 * and pushed on its back stack. Adding a screen first pops the previous entry through removeBack,
 * which drops the status to idle, and the caller then sets the new status. Every real status
 * change goes through setCurStatus, which records an analytics event, plays the idle ring when
 * due, refreshes the status display on the UI thread and restarts the TaskDelayManager timer. Key
 * handlers read taskStatus to choose which tagged fragment receives the press, and some of them
 * fall back to pressHomeLong when the expected fragment is missing.
 */
package com.lannezo.robot.phone.ui.mainpage;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.lannezo.imlib.IMAgent;
import com.lannezo.imlib.MsgBean;
import com.lannezo.imlib.inf.ILoginCallback;
import com.lannezo.robot.app.appbean.account.PushStoryMsg;
import com.lannezo.robot.app.biz.AlbumMangger;
import com.lannezo.robot.app.config.ConstantUnion;
import com.lannezo.robot.app.config.MachineType;
import com.lannezo.robot.app.debug.DocIM;
import com.lannezo.robot.app.debug.DocSys;
import com.lannezo.robot.app.enums.TaskStatus;
import com.lannezo.robot.app.utils.upload.QiNiu;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.phone.core.Task;
import com.lannezo.robot.phone.core.utils.BatteryTricks;
import com.lannezo.robot.phone.core.utils.LockTricks;
import com.lannezo.robot.phone.core.utils.MediaTricks;
import com.lannezo.robot.phone.core.utils.Msg;
import com.lannezo.robot.phone.core.utils.NetTricks;
import com.lannezo.robot.phone.core.utils.ScreenLockTricks;
import com.lannezo.robot.phone.service.AlarmService;
import com.lannezo.robot.phone.ui.alarm.Ring;
import com.lannezo.robot.phone.ui.alarm.RingManager;
import com.lannezo.robot.phone.ui.base.debug.DocLog;
import com.lannezo.robot.sdk.phone.ui.capture.CameraFragment;
import com.lannezo.robot.phone.ui.capture.handle.AsyncFMCVHandle;
import com.lannezo.robot.sdk.phone.ui.capture.mode.CameraHelper;
import com.lannezo.robot.sdk.phone.ui.cartoon.CartoonBookFragment;
import com.lannezo.robot.phone.ui.cartoonbook.KeyActionListener;
import com.lannezo.robot.phone.ui.cartoonbook.KeyActionListenerV2;
import com.lannezo.robot.phone.ui.hard.TAStatusManager;
import com.lannezo.robot.phone.ui.hard.TAStatusManagerV2;
import com.lannezo.robot.phone.ui.hard.face.FaceStatus;
import com.lannezo.robot.phone.ui.listen.LocalPlayerFactory;
import com.lannezo.robot.phone.ui.play.record.biz.MsgLog;
import com.lannezo.robot.phone.ui.setting.update.UpdateFragment;
import com.lannezo.robot.phone.ui.setting.wifiset.WifiSetFragment;
import com.lannezo.robot.utils.Log;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * All mode state lives in instance fields of this one shared object, reached through use(); only
 * keepScreenOn and clearScreenOn are synchronized, and every other field is read and written
 * without locking.
 */
public class TaskCenter {

    private static final String TAG = TaskCenter.class.getSimpleName();
    /**
     * Created eagerly, but the field is public and non-final, so use() recreates the instance if
     * it has been set to null.
     */
    public static TaskCenter taskCenter = new TaskCenter();

    /**
     * Fragment tags: each content screen is added by addContent and later found by getContent
     * under one of these strings, so a tag must stay the same at both ends and be unique per
     * screen.
     */
    public static final String KEY_CHAT_FRAGMNET = "对话";

    private static final String QX_DEVICE_NAME = "Allwinner-Tablet";
    /**
     * The what code of the delayed messages that changeMenu posts to ChangeManuHandler; changeMenu
     * and prsPlayWhenMenuSelecting both remove pending ones before acting.
     */
    private static final int CHANGE_RING = 0;
    public static String KEY_CARTOON_FRAGMENT = "绘本";
    private static String KEY_RECORD_MSG_FRAGMENT = "录音与消息";
    private static String KEY_STORY_FRAGMENT = "故事";
    private static String KEY_CHINESE_FRAGMENT = "国学";
    private static String KEY_SONGS_FRAGMENT = "儿歌";
    private static String KEY_ENGLISH_FRAGMENT = "英语";
    private static String KEY_MORNING_FRAGMENT = "清晨时光";
    private static String KEY_NIGHT_FRAGMENT = "睡前故事";
    public static final String KEY_PLAY_TRACKS = "播放歌曲";
    private static String KEY_WIFI_SET_FRAGMENT = "设置wifi";
    private static String KEY_UPDATE_SET_FRAGMENT = "查询升级";
    private static String KEY_MSG_PREREAD = "消息预读";

    private FragmentManager fragmentManager;
    private MainFragment mainFragment;
    /**
     * Tag of the fragment most recently added by addContent; removeBack sets it to null after a
     * successful pop, and addContent compares it to refuse a second add of the record or pre-read
     * screen.
     */
    private String sendingFragmentTag;
    private boolean preReading = false;
    private MediaTricks curPlayer;
    private PushStoryMsg PlayPushMsgs;
    /**
     * Start time in epoch milliseconds of the current player load, or -1 when none is pending;
     * isPlayingLoading reads it.
     */
    private long ms;
    private String curAlbumTitle;
    private MsgBean curPreReadMsg;
    private int progress;
    private int waitErrorCount;

    private TaskCenter() {
    }

    public static TaskCenter use() {
        if (taskCenter == null) {
            taskCenter = new TaskCenter();
        }
        return taskCenter;
    }

    /**
     * Current top-level mode; starts as none, which no case in playOrPause or change matches, so
     * those keys only restart the delay timer until another path sets a real status.
     */
    private TaskStatus taskStatus = TaskStatus.none;
    private String taskInfo;
    /**
     * Camera mode as a plain string written by setCheckMode; the is...Mode checks compare it with
     * HandleMode names, so the initial none matches none of them.
     */
    private String checkMode = "none";
    private String delayType = "none";
    private String checkResult = "none";
    /**
     * Whether keepScreenOn has been applied, so repeated keep or clear calls become no-ops.
     */
    private boolean keepOn = false;

    /**
     * Binds a new main fragment and drops any registered manager, so the next getFragmentManager
     * call picks up this fragment's child manager instead of a stale one.
     */
    public void init(MainFragment mainFragment) {
        this.mainFragment = mainFragment;
        this.fragmentManager = null;
    }

    /**
     * Overrides the lazily chosen manager; stays in effect until the next init clears it.
     */
    public void regFragmentManager(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    /**
     * Falls back to the main fragment's child FragmentManager and caches it; returns null only
     * when neither a registered manager nor a main fragment exists, which addContent treats as
     * nothing to do.
     */
    public FragmentManager getFragmentManager() {
        if (fragmentManager == null) {
            if (mainFragment == null) {
                Log.e(TAG, "fragmentManager and mainFragment is null ...");
                return null;
            }
            fragmentManager = mainFragment.getChildFragmentManager();
        }
        return fragmentManager;
    }

    /**
     * Starts or refreshes the picture-book screen, but only from idle or play_cartoon; in any
     * other status the call is ignored without logging.
     */
    public void addCartoon(Fragment fragment, int pageCount, String rootPath, CartoonBookEntity cartoonBookEntity) {

        if (getTaskStatus() == TaskStatus.idle || getTaskStatus() == TaskStatus.play_cartoon) {

            // When a cartoon fragment is already attached, it is reconfigured in place through
            // initCheckMode and updateInfos instead of being replaced, so the back stack and the
            // status stay as they are.
            if (getTaskStatus() == TaskStatus.play_cartoon) {
                CartoonBookFragment oldFragment = (CartoonBookFragment) getContent(KEY_CARTOON_FRAGMENT);
                if (oldFragment != null) {
                    Log.d(TAG, "the old cartoon fragment is change .... will update...");
                    CartoonBookFragment.initCheckMode(rootPath, cartoonBookEntity);
                    oldFragment.updateInfos();
                    return;
                }
            }

            Log.d(TAG, "the old cartoon fragment null .... will new and run ...");
            CartoonBookFragment.initCheckMode(rootPath, cartoonBookEntity);
            // Added without the idle ring; if a fragment with this tag is still attached,
            // addContent returns early, yet the status below is still set to play_cartoon.
            addContent(fragment, KEY_CARTOON_FRAGMENT, false);
            use().setCurStatus(TaskStatus.play_cartoon);

        }

    }

    public CameraFragment getCameraFragment() {
        return mainFragment == null ? null : mainFragment.getCameraFragment();

    }

    public MainFragment getMainFragment() {
        return mainFragment == null ? null : mainFragment;

    }

    /**
     * Each goto...Func follows one pattern: addContent with withRing and isSelfRemove both true,
     * so an attached screen under the same tag does not block the add, then the matching status is
     * set.
     */
    private void gotoMorningFunc() {
        addContent(LocalPlayerFactory.getFragment("LannezoMorning"), KEY_MORNING_FRAGMENT, true, true);
        use().setCurStatus(TaskStatus.morning);

    }

    private void gotoNightFunc() {
        addContent(LocalPlayerFactory.getFragment("LannezoNgiht"), KEY_NIGHT_FRAGMENT, true, true);
        use().setCurStatus(TaskStatus.night);

    }


    private void gotoSongsFunc() {

        addContent(LocalPlayerFactory.getFragment("LannezoSongs"), KEY_SONGS_FRAGMENT, true, true);
        use().setCurStatus(TaskStatus.songs);

    }

    private void gotoChineseFunc() {
        addContent(LocalPlayerFactory.getFragment("LannezoChinese"), KEY_CHINESE_FRAGMENT, true, true);
        use().setCurStatus(TaskStatus.chinese);

    }

    private void gotoEnglishFunc() {
        addContent(LocalPlayerFactory.getFragment("LannezoEnglish"), KEY_ENGLISH_FRAGMENT, true, true);
        use().setCurStatus(TaskStatus.english);

    }

    public void addStory() {

        addStory(true);


    }

    /**
     * Same pattern as the goto...Func methods, with the caller choosing whether removeBack's drop
     * to idle plays the idle ring.
     */
    public void addStory(boolean isNeedRing) {

        addContent(LocalPlayerFactory.getFragment("LannezoStory"), KEY_STORY_FRAGMENT, isNeedRing, true);
        use().setCurStatus(TaskStatus.play_story);

    }

    /**
     * contentType 5 selects the night program and any other value the morning one. If that program
     * is already the current status, only the alarm timer is restarted; otherwise the running
     * player is stopped, the status is set at once, and the program screen opens only after the
     * start ring ends. Example: contentType 5 while idle sets night, plays L_STORY_NIGHT_BEGIN,
     * then calls gotoStory with AlbumMangger.getKeyByID(5) and starts the timer.
     */
    public void addStoryByContentType(int contentType, String delayTime) {

        if (getTaskStatus() == (contentType == 5 ? TaskStatus.night : TaskStatus.morning)) {

            TaskDelayManager.use().startStoryAlarmTimer(contentType, delayTime);

        } else {

            if (use().getCurPlayer() != null && use().getCurPlayer().isPlaying()) {
                use().getCurPlayer().stop();
            }

            // Setting the status before the ring ends means key presses during the ring already
            // see the new program's status.
            use().setCurStatus(contentType == 5 ? TaskStatus.night : TaskStatus.morning);

            RingManager.getInstance().playRing(contentType == 5 ? Ring.L_STORY_NIGHT_BEGIN : Ring.L_STORY_MORNING_BEGIN, new MediaTricks.OnEnd() {
                @Override
                public void onEnd() {
                    gotoStory(AlbumMangger.getKeyByID(contentType));
                    TaskDelayManager.use().startStoryAlarmTimer(contentType, delayTime);
                }
            });
        }

    }

    /**
     * Passes withRing true through addContent, so removeBack may play the idle ring before the
     * wifi screen is added.
     */
    public void addWifiSet() {
        addContent(WifiSetFragment.getInstance(), KEY_WIFI_SET_FRAGMENT);
        use().setCurStatus(TaskStatus.setting);

    }

    /**
     * Same as addWifiSet but the drop to idle on the way is silent; fireMgrKey uses this variant.
     */
    public void addWifiSetSilence() {
        addContent(WifiSetFragment.getInstance(), KEY_WIFI_SET_FRAGMENT, false);
        use().setCurStatus(TaskStatus.setting);

    }

    /**
     * Ringing variant for the update screen; addUpdateSetSilence below differs only in suppressing
     * the idle ring.
     */
    public void addUpdateSet() {
        addContent(UpdateFragment.getInstance(), KEY_UPDATE_SET_FRAGMENT);
        use().setCurStatus(TaskStatus.check_update);

    }

    public void addUpdateSetSilence() {
        addContent(UpdateFragment.getInstance(), KEY_UPDATE_SET_FRAGMENT, false);
        use().setCurStatus(TaskStatus.check_update);

    }

    /**
     * Default add: ring on the way through idle and refuse to add when a fragment with this tag is
     * already attached.
     */
    public void addContent(Fragment fragment, String tag) {
        addContent(fragment, tag, true);
    }

    public void addContent(Fragment fragment, String tag, boolean withRing) {
        addContent(fragment, tag, withRing, false);

    }

    /**
     * withRing does not affect the new screen itself; it only decides whether removeBack's drop to
     * idle plays the idle ring. With isSelfRemove false an already attached fragment under the
     * same tag wins and nothing changes. Callers set their own status after this returns, because
     * removeBack has just set idle.
     */
    public void addContent(Fragment fragment, String tag, boolean withRing, boolean isSelfRemove) {

        Log.d(TAG, "addContent:" + tag + ";ring:" + withRing + ";fragment:" + fragment);

        FragmentManager manager = getFragmentManager();

        if (manager == null) {
            Log.e(TAG, "manager is null ...");
            return;
        }

        if (!isSelfRemove && hasFragmentAttach(tag)) {
            return;
        }


        // Pops the previous screen first so normally only one content entry sits on the back
        // stack; FragmentManager.popBackStack only enqueues the pop, so the old fragment may still
        // be findable for a moment afterwards.
        removeBack(withRing);


        Log.d(TAG, "add fragment:" + tag + "..." + fragment);
        // Do not re-add the record/pre-read fragment while it is the one just sent
        if (tag != null && tag.equals(sendingFragmentTag)) {
            // removeBack clears sendingFragmentTag whenever its pop succeeds, so this check can
            // only match when the back stack was empty or the pop threw.
            if (tag.equals(KEY_RECORD_MSG_FRAGMENT) || tag.equals(KEY_MSG_PREREAD)) {
                Log.e(TAG, "the same fragment fire...");
                return;
            }

        }

        Log.d(TAG, "add fragment begin:" + tag + "..." + fragment + " " + fragment.getActivity());

        // commitAllowingStateLoss lets the transaction run even after the activity saved its
        // state, and addToBackStack(null) is what lets the next removeBack pop this screen.
        manager.beginTransaction().add(fragment, tag)
                .addToBackStack(null).commitAllowingStateLoss();

        sendingFragmentTag = tag;
    }

    /**
     * True when getContent finds a fragment under this tag; addContent and PlayTracks use it to
     * avoid stacking a second copy.
     */
    private boolean hasFragmentAttach(String tag) {

        Fragment fragmentTag = getContent(tag);

        if (fragmentTag != null) {
            Log.d(TAG, "tag:" + tag + " fragment is not null ... and addContent will return ...");
            return true;
        }

        return false;
    }

    /**
     * Looks the tag up in the same manager that addContent adds to, so it only sees screens added
     * through this class's manager.
     */
    public Fragment getContent(String tag) {
        FragmentManager manager = getFragmentManager();

        Fragment fragmentTag = manager.findFragmentByTag(tag);


        return fragmentTag;
    }

    /**
     * Uploads a fixed local image through the QiNiu helper, tagged with the bound hardware id and
     * save name test; both callbacks ignore the result.
     */
    public void testUpload() {
        Task.qiniu().prepare().setFilePath(ConstantUnion.Ext_Storage + "/nocheck/2016-08-25/15-19-16fengmian.png").setHardwareId(Task.engine().getBoundHardWareId())
                .setSaveName("test").setType("user").setListener(new QiNiu.UploadCallback() {
            @Override
            public void uploadSuccess(String localFileTarget, String remoteFileTarget, JSONObject param) {
            }

            @Override
            public void uploadFailed(String code) {
            }
        }).upload();
    }

    /**
     * In alarm status this stops the alarm and goes idle; otherwise it only logs when the
     * play-tracks fragment is already attached and does not add a fragment itself.
     */
    public void PlayTracks() {
        if (taskStatus == TaskStatus.alarm) {
            stopAlarm();
        } else {

            if (hasFragmentAttach(KEY_PLAY_TRACKS)) {
                MsgLog.use().logD(KEY_PLAY_TRACKS + "\t " + "已经添加");
                return;
            }
        }
    }

    public void removeBack() {
        removeBack(true);
    }

    /**
     * Pops one back stack entry, then returns the status to idle unless a menu is being browsed,
     * and finally stops any ring. Keeping menu_selecting and menu_mgr_selecting lets
     * prsPlayWhenMenuSelecting clear the screen without leaving the menu status.
     */
    public void removeBack(boolean withRing) {

        FragmentManager manager = getFragmentManager();

        Log.d(TAG, "========removeBack: " + "manager" + manager + "manager.getBackStackEntryCount(==" + (manager != null ? manager.getBackStackEntryCount() : ""));
        if (manager != null && manager.getBackStackEntryCount() > 0) {
            Log.d(TAG, "getBackStackEntryCount = " + manager.getBackStackEntryCount());
            Log.d(TAG, "Fragments : " + manager.getFragments().toString());
            Log.d(TAG, "removeBack: " + "popBackStack");
            // A pop after the manager's state is saved throws IllegalStateException; it is logged,
            // and in that case sendingFragmentTag keeps its value.
            try {
                manager.popBackStack();
                sendingFragmentTag = null;
            } catch (IllegalStateException e) {
                Log.e(TAG, "removeBack: " + "IllegalStateException Error");
                e.printStackTrace();
            }
            Log.d(TAG, "removeBack: " + "popBackStack end");
            Log.d(TAG, "Fragments : " + manager.getFragments().toString());
            Log.d(TAG, "getBackStackEntryCount = " + manager.getBackStackEntryCount());
        } else {
            if (null != manager) {
                Log.d(TAG, "getBackStackEntryCount:" + manager.getBackStackEntryCount());
                Log.d("PreReadFragment", "getBackStackEntryCount=" + manager.getBackStackEntryCount());
            }
        }

        // withRing reaches setCurStatus here, which is the only place addContent's ring flag takes
        // effect.
        if (use().getTaskStatus() != TaskStatus.menu_selecting && use().getTaskStatus() != TaskStatus.menu_mgr_selecting) {
            Log.d(TAG, "setCurStatus:TaskStatus.idle");
            use().setCurStatus(TaskStatus.idle, withRing);
        }

        RingManager.getInstance().stop();
    }

    public void pressHomeLong() {
        pressHomeLong(true);
    }

    /**
     * Returns the device to its home state: camera back to pre_check with a recognising label, all
     * media stopped, the pending unready book download ended, any alarm stopped, and the content
     * screen popped. isRing is passed to removeBack; on isDoobaV2 devices with isRing the kawai
     * face is shown and the status goes idle before the pop.
     */
    public void pressHomeLong(boolean isRing) {

        setCameraPreCheck();

        if (getCameraFragment() != null) {
            // setText touches a view, so it is posted to the UI thread rather than run from
            // whichever thread pressed home.
            Task.engine().runUIThread(new Runnable() {
                @Override
                public void run() {
                    getCameraFragment().getDising().setText("识别中...");
                }
            });

        }
        MediaTricks.allStop();


        CameraHelper.useUnReadyBookDownloadTask().end(true);


        Log.d(TAG, "pressHomeLong 1");
        if (use().getTaskStatus() == TaskStatus.alarm) {
            stopAlarm();
        }

        if (Task.engine().isDoobaV2() && isRing) {
            TAStatusManagerV2.getInstance().showFace(FaceStatus.show_expression_kawai);
            Log.d(TAG, "setCurStatus--> idle");
            use().setCurStatus(TaskStatus.idle);
        }

        removeBack(isRing);

        // removeBack leaves menu statuses untouched, so a home press from a menu needs this
        // explicit switch to idle, which uses the ringing setCurStatus.
        if (use().getTaskStatus() == TaskStatus.menu_selecting || use().getTaskStatus() == TaskStatus.menu_mgr_selecting) {
            Log.d(TAG, "setCurStatus--> idle");
            use().setCurStatus(TaskStatus.idle);
        }

    }

    /**
     * Maps local player keys to the numeric content type also used by getLocalKyeByContentType and
     * getStoryStatusByServerContentId: LannezoStory 0, LannezoChinese 1, LannezoSongs 2,
     * LannezoEnglish 3, LannezoMorning 4, LannezoNgiht 5. Unknown or null keys give 0, the same as
     * LannezoStory.
     */
    public int getContentTypeByLocalKey(String localKey) {
        int contentType = 0;
        if ("LannezoStory".equals(localKey)) {
            contentType = 0;
        } else if ("LannezoEnglish".equals(localKey)) {
            contentType = 3;
        } else if ("LannezoChinese".equals(localKey)) {
            contentType = 1;
        } else if ("LannezoSongs".equals(localKey)) {
            contentType = 2;
        } else if ("LannezoMorning".equals(localKey)) {
            contentType = 4;
        } else if ("LannezoNgiht".equals(localKey)) {
            contentType = 5;
        }
        return contentType;
    }

    /**
     * Inverse of getContentTypeByLocalKey; any type outside 0 to 5 keeps the initial LannezoStory,
     * so both 0 and 7 give the story player.
     */
    public String getLocalKyeByContentType(int contentType) {

        String localKey = "LannezoStory";
        switch (contentType) {
            case 0:
                localKey = "LannezoStory";
                break;

            case 1:
                localKey = "LannezoChinese";
                break;

            case 2:
                localKey = "LannezoSongs";
                break;

            case 3:

                localKey = "LannezoEnglish";
                break;
            case 4:
                localKey = "LannezoMorning";
                break;
            case 5:
                localKey = "LannezoNgiht";
                break;


        }
        return localKey;
    }

    /**
     * Dispatches on category strings; an unmatched string opens nothing and leaves the status
     * unchanged.
     */
    public void gotoStory(String mediaMode) {

        Log.d(TAG, "will go storyMode-->" + mediaMode);

        switch (mediaMode) {
            case "故事":
                addStory();
                break;


            case "国学":
                gotoChineseFunc();
                break;


            case "英文":
                gotoEnglishFunc();
                break;

            case "儿歌":
                gotoSongsFunc();
                break;

            case "清晨时光":
                gotoMorningFunc();
                break;

            case "睡前时刻":
                gotoNightFunc();
                break;


            default:
                break;

        }

    }

    /**
     * Returns the stored push message only when its categoryid equals the given title, so a push
     * kept for one category is never handed to another; null title or no stored push gives null.
     */
    public PushStoryMsg getPlayPushMsgs(String contentTitle) {
        return (contentTitle != null && PlayPushMsgs != null && contentTitle.equals(PlayPushMsgs.categoryid)) ? PlayPushMsgs : null;
    }

    public void setPlayPushMsgs(PushStoryMsg playPushMsgs) {
        PlayPushMsgs = playPushMsgs;
    }

    /**
     * true stamps the current time as the load start; false stores -1, which isPlayingLoading
     * always treats as not loading.
     */
    public void setPlayerLoading(boolean value) {
        ms = value ? System.currentTimeMillis() : -1;
    }

    /**
     * A load counts as in progress for 5000 ms after it started. Example: stamped at time t, a
     * call at t plus 3000 returns true and one at t plus 6000 returns false even if the load never
     * finished.
     */
    public boolean isPlayingLoading() {
        boolean isPlaying = ms > 0 && (System.currentTimeMillis() - ms) < 5000;
        return isPlaying;
    }

    /**
     * Turns a local player key into the category string gotoStory switches on, e.g. LannezoChinese
     * gives 国学; unknown or null keys give null.
     */
    public String getCategoryid(String localkey) {
        return "LannezoStory".equals(localkey) ? "故事" : "LannezoEnglish".equals(localkey) ? "英文" :
                "LannezoChinese".equals(localkey) ? "国学" : "LannezoSongs".equals(localkey) ? "儿歌"
                        : "LannezoNgiht".equals(localkey) ? "睡前时刻" : "LannezoMorning".equals(localkey) ? "清晨时光" : null;
    }

    public void setCurPlayer(MediaTricks curPlayer) {
        this.curPlayer = curPlayer;
    }

    public MediaTricks getCurPlayer() {
        return curPlayer;
    }

    /**
     * Only a player that reports isPlaying is stopped, released and dropped; a paused player stays
     * referenced in curPlayer.
     */
    public void stopPlayer() {
        if (curPlayer != null && curPlayer.isPlaying()) {
            curPlayer.stop();
            curPlayer.releaseToNull();
            curPlayer = null;
        }
    }

    public void setCurPreReadMsg(MsgBean bean) {
        this.curPreReadMsg = bean;
    }

    public MsgBean getCurPreReadMsg() {
        return curPreReadMsg;
    }

    public void setPreReading(Boolean isPreReading) {
        this.preReading = isPreReading;

    }

    public Boolean getPreReading() {
        return this.preReading;
    }

    /**
     * Created on first use by getHandler.
     */
    private ChangeManuHandler mHandler;
    /**
     * Position in the four-step management menu; -1 means not started, so the first touchMgrKey
     * increment lands on 0.
     */
    private int curMgrListenCount = -1;

    /**
     * Position in the four-step listening menu shared by touchListenKey and fireListenKey;
     * fireListenKey resets it to 0 after a choice.
     */
    private int curListenCount = 0;

    public TaskStatus getTaskStatus() {
        return taskStatus;
    }

    public String getTaskInfo() {
        return taskInfo;
    }

    public void setTaskInfo(String taskInfo) {
        this.taskInfo = taskInfo;
    }

    /**
     * Leaving pre_read never plays the idle ring; every other change asks for it, subject to the
     * no-ring time check.
     */
    public void setCurStatus(TaskStatus status) {
        Log.d(TAG, "setCurStatus-->" + status);
        if (use().getTaskStatus() == TaskStatus.pre_read) {
            setCurStatus(status, false);
        } else {
            setCurStatus(status, true);
        }
    }

    /**
     * The steps run in a fixed order: analytics with the old status, the assignment, the ring for
     * the new status, the display refresh and the delay timer restart.
     */
    public void setCurStatus(TaskStatus status, boolean withRing) {
        // Repeating the current status is a complete no-op: no analytics event, no ring, no
        // display refresh and no TaskDelayManager restart.
        if (taskStatus == status) {
            Log.d(TAG, "本次要改变的状态与之前相同 :" + status);
            return;
        }

        // During the engine's no-ring time the idle ring is suppressed even when the caller asked
        // for it.
        if (withRing && Task.engine().isNoRingTime()) {
            Log.d(TAG, "noring time,ring is false");
            withRing = false;
        }

        Log.d(TAG, status + "  " + withRing);
        // Called before taskStatus is overwritten so the event can report the old status as
        // before.
        statusChanged(status);
        taskStatus = status;
        // ring reads the new taskStatus, so it must run after the assignment.
        ring(withRing);

        showAllMsg();

        updateStatus();

        ls("setCurStatus: CurState:" + status);

        TaskDelayManager.use().begin();
    }


    /**
     * Writes the message both to the local log and to DocSys.
     */
    private void ls(String s) {
        Log.d(TAG, "" + s);
        DocSys.logS(TAG + " " + s);
    }

    private HashMap<String, String> mMobConfig;

    /**
     * Sends an analytics event named Status carrying the old and new status names plus the
     * engine's status duration; one map is reused and its three keys overwritten on each call.
     */
    private void statusChanged(TaskStatus after) {
        if (mMobConfig == null) {
            mMobConfig = new HashMap<>();
        }
        mMobConfig.put("before", taskStatus.name());
        mMobConfig.put("after", after.name());
        mMobConfig.put("__ct__", String.valueOf(Task.engine().getStatusDuration()));
        MobclickAgent.onEvent(Task.engine().getContext(), "Status", mMobConfig);
    }

    /**
     * Same numbering as getContentTypeByLocalKey, but unknown ids fall back to play_story, so 9
     * gives play_story just as 0 does.
     */
    public TaskStatus getStoryStatusByServerContentId(int serverContentId) {

        TaskStatus taskStatus = null;
        switch (serverContentId) {
            case 0:
                taskStatus = TaskStatus.play_story;
                break;

            case 1:
                taskStatus = TaskStatus.chinese;
                break;

            case 2:
                taskStatus = TaskStatus.songs;
                break;

            case 3:
                taskStatus = TaskStatus.english;
                break;

            case 4:
                taskStatus = TaskStatus.morning;
                break;
            case 5:
                taskStatus = TaskStatus.night;
                break;


            default:
                taskStatus = TaskStatus.play_story;
                break;

        }
        return taskStatus;
    }

    /**
     * Any status change stops an alarm that is ringing. Only entering idle resets the menu option
     * and, when allowed, plays the idle ring.
     */
    private void ring(boolean ring) {

        if (AlarmService.getAlarmState() == AlarmService.AlarmState.Ring) {
            MediaTricks.init(Task.engine().getContext()).stop();
        }

        if (taskStatus == TaskStatus.idle) {
            TAStatusManager.getInstance().resetOption();
            if (ring) {
                RingManager.getInstance().playRing(Ring.R_IDLE, new MediaTricks.OnEnd() {
                    @Override
                    public void onEnd() {

                    }
                }, true);

            }
        }

    }


    /**
     * Cancels the charging animation at once, but the runnable reads the status when it runs on
     * the UI thread, so back-to-back changes show only the latest status.
     */
    public void updateStatus() {
        Log.d(TAG, "will ... updateStatus");
        TAStatusManager.getInstance().cancelChargingAnim();
        Task.engine().runUIThread(new Runnable() {
            @Override
            public void run() {
                TaskStatus step = use().getTaskStatus();
                Log.d(TAG, "updateStatus:" + step);
                TAStatusManager.getInstance().usingStatusChanged(step);
            }
        });

    }

    /**
     * On isDoobaV2 devices the screen is woken first. After the start ring, the status becomes
     * play_cartoon and the camera is put in check_book mode with the given book name; a camera
     * error or a missing camera fragment goes to cameraError.
     */
    public void gotoReadingByBook(final String bookName) {

        if (Task.engine().isDoobaV2()) {

            Msg.walkUpScreen(Task.engine().getContext());

        }
        // The 20 ms delayed UI-thread post moves the ring and camera setup onto the UI thread
        // after the wake request.
        Task.engine().runUIThreadDelay(new Runnable() {
            @Override
            public void run() {
                RingManager.getInstance().playRing(Ring.L_READING_BOOK_PUSH_BEGIN, new MediaTricks.OnEnd() {
                    @Override
                    public void onEnd() {

                        use().setCurStatus(TaskStatus.play_cartoon);

                        CameraFragment cameraFragment = getCameraFragment();
                        if (cameraFragment != null) {
                            cameraFragment.initMode(CameraFragment.HandleMode.check_book);
                            cameraFragment.GetBookNameAndHandle(bookName);

                            // isCheckError is checked right after the book is handed to the
                            // camera, so an error found during that call sends the device home
                            // through cameraError.
                            if (CameraFragment.isCheckError()) {
                                cameraError();
                            }


                        } else {
                            DocSys.logError("找不到该fragment");

                            cameraError();
                        }

                    }
                }, true);
            }
        }, 20);


    }

    /**
     * Finishes the main fragment if one is bound; with none bound the whole process exits.
     */
    public void goSelectMenu() {

        Task.engine().runUIThread(new Runnable() {
            @Override
            public void run() {
                if (mainFragment != null) {
                    mainFragment.finish();
                } else {
                    System.exit(0);
                }
            }
        });

    }

    /**
     * After the failure ring ends, goes home through pressHomeLong and then finishes the hosting
     * activity when a main fragment is bound.
     */
    public void cameraError() {
        RingManager.getInstance().playRing(Ring.L_CAMERA_FAILED, new MediaTricks.OnEnd() {
            @Override
            public void onEnd() {
                //退到主页
                Log.d("pressHomeLong", "pressHomeLong " + TAG);
                use().pressHomeLong();
                ls("camera is broken ... will reboot...");
                if (mainFragment != null) {
                    mainFragment.getActivity().finish();
                }

            }
        }, true);


    }


    /**
     * Key handling for isDoobaV2 devices: idle opens the picture-book screen, play_cartoon
     * forwards onChange to it, and any other status goes home first and then opens it. A missing
     * main fragment or cartoon fragment returns before the delay timer restart.
     */
    public void playOrPauseV2() {
        Log.d(TAG, "playOrPause: taskStatus---->" + taskStatus);

        switch (taskStatus) {
            case idle:
                TAStatusManagerV2.getInstance().showFace(FaceStatus.show_icon_read_checkbook);
                if (mainFragment == null) {
                    Log.e(TAG, "playOrPause::mainFragment is null.....");
                    return;
                }
                mainFragment.gotoCartoon(null);
                break;
            case play_cartoon:
                KeyActionListener keyActionListener = (KeyActionListener) getContent(KEY_CARTOON_FRAGMENT);
                if (keyActionListener == null) {
                    Log.e(TAG, "playOrPause::play_cartoon::listener is null.....");
                    return;
                }
                keyActionListener.onChange();
                break;


            default:
                pressHomeLong();
                TAStatusManagerV2.getInstance().showFace(FaceStatus.show_icon_read_checkbook);
                if (mainFragment == null) {
                    Log.e(TAG, "playOrPause::mainFragment is null.....");
                    return;
                }
                mainFragment.gotoCartoon(null);

                break;


        }
        TaskDelayManager.use().begin();
    }

    /**
     * Sends the left key to the current content fragment. Returns false when the status has no
     * mapped tag or no fragment is attached under it, so the caller can handle the key elsewhere;
     * returns true once the fragment got the press.
     */
    public boolean touchLeftKey() {

        Log.d(TAG, "playOrPause: taskStatus---->" + taskStatus);

        String mFragmentType =null;
        switch (taskStatus) {
            case play_story:
                mFragmentType = KEY_STORY_FRAGMENT;
                break;
            case chinese:
                mFragmentType = KEY_CHINESE_FRAGMENT;

                break;
            case english:
                mFragmentType = KEY_ENGLISH_FRAGMENT;

                break;
            case songs:
                mFragmentType = KEY_SONGS_FRAGMENT;
                break;
            case morning:
                mFragmentType = KEY_MORNING_FRAGMENT;
                break;
            case night:
                mFragmentType = KEY_NIGHT_FRAGMENT;
                break;
            case recording:
                mFragmentType = KEY_RECORD_MSG_FRAGMENT;
                break;

            default:
                break;
        }

        if(TextUtils.isEmpty(mFragmentType)){
            return false;
        }

        // The fragment under each mapped tag is cast to KeyActionListenerV2; one that does not
        // implement it makes this cast throw.
        KeyActionListenerV2 keyActionListenerV2 = (KeyActionListenerV2) getContent(mFragmentType);
        if (keyActionListenerV2 == null) {
            Log.e(TAG, mFragmentType + "::KeyActionListenerV2 is null.....");
            return false;
        }
        // The volume ring starts before the fragment reacts to the key.
        RingManager.getInstance().playRing(Ring.R_VOLUME, true);
        keyActionListenerV2.onLeftChangeV2();
        return true;


    }


    /**
     * Mirror of touchLeftKey with the same status to tag table, calling onRightChangeV2 instead.
     */
    public boolean touchRightKey() {
        Log.d(TAG, "playOrPause: taskStatus---->" + taskStatus);

        String mFragmentType =null;
        switch (taskStatus) {
            case play_story:
                mFragmentType = KEY_STORY_FRAGMENT;
                break;
            case chinese:
                mFragmentType = KEY_CHINESE_FRAGMENT;

                break;
            case english:
                mFragmentType = KEY_ENGLISH_FRAGMENT;

                break;
            case songs:
                mFragmentType = KEY_SONGS_FRAGMENT;
                break;
            case morning:
                mFragmentType = KEY_MORNING_FRAGMENT;
                break;
            case night:
                mFragmentType = KEY_NIGHT_FRAGMENT;
                break;
            case recording:
                mFragmentType = KEY_RECORD_MSG_FRAGMENT;
                break;

            default:
                break;
        }

        if(TextUtils.isEmpty(mFragmentType)){
            return false;
        }

        KeyActionListenerV2 keyActionListenerV2 = (KeyActionListenerV2) getContent(mFragmentType);
        if (keyActionListenerV2 == null) {
            Log.e(TAG, mFragmentType + "::KeyActionListenerV2 is null.....");
            return false;
        }
        RingManager.getInstance().playRing(Ring.R_VOLUME, true);
        keyActionListenerV2.onRightChangeV2();
        return true;


    }

    /**
     * Opens the picture-book screen without looking at the status; a missing main fragment is only
     * logged.
     */
    public void goCartoon() {

        if (mainFragment == null) {
            Log.e(TAG, "playOrPause::mainFragment is null.....");
            return;
        }
        mainFragment.gotoCartoon(null);

    }

    /**
     * Routes the play key by status: idle opens the picture-book screen, content statuses forward
     * onPlayOrPause to their fragment, alarm stops the alarm, and menu_selecting opens the
     * highlighted option. A missing fragment returns early and skips the timer restart.
     */
    public void playOrPause() {
        Log.d(TAG, "playOrPause: taskStatus---->" + taskStatus);
        KeyActionListener keyActionListener = null;
        switch (taskStatus) {
            case idle:
                if (mainFragment == null) {
                    Log.e(TAG, "playOrPause::mainFragment is null.....");
                    return;
                }
                mainFragment.gotoCartoon(null);
                break;
            case play_cartoon:
                keyActionListener = (KeyActionListener) getContent(KEY_CARTOON_FRAGMENT);
                if (keyActionListener == null) {
                    Log.e(TAG, "playOrPause::play_cartoon::listener is null.....");
                    return;
                }
                keyActionListener.onPlayOrPause();
                break;

            case play_story:
                keyActionListener = (KeyActionListener) getContent(KEY_STORY_FRAGMENT);
                if (keyActionListener == null) {
                    Log.e(TAG, "playOrPause::play_story::listener is null.....");
                    return;
                }
                keyActionListener.onPlayOrPause();
                break;
            case chinese:
                keyActionListener = (KeyActionListener) getContent(KEY_CHINESE_FRAGMENT);
                if (keyActionListener == null) {
                    Log.e(TAG, "playOrPause::chinese::listener is null.....");
                    return;
                }
                keyActionListener.onPlayOrPause();
                break;
            case english:
                keyActionListener = (KeyActionListener) getContent(KEY_ENGLISH_FRAGMENT);
                if (keyActionListener == null) {
                    Log.e(TAG, "playOrPause::english::listener is null.....");
                    return;
                }
                keyActionListener.onPlayOrPause();
                break;
            case songs:
                keyActionListener = (KeyActionListener) getContent(KEY_SONGS_FRAGMENT);
                if (keyActionListener == null) {
                    Log.e(TAG, "playOrPause::songs::listener is null.....");
                    return;
                }
                keyActionListener.onPlayOrPause();
                break;
            case morning:
                keyActionListener = (KeyActionListener) getContent(KEY_MORNING_FRAGMENT);
                if (keyActionListener == null) {
                    Log.e(TAG, "playOrPause::songs::listener is null.....");
                    return;
                }
                keyActionListener.onPlayOrPause();
                break;
            case night:
                keyActionListener = (KeyActionListener) getContent(KEY_NIGHT_FRAGMENT);
                if (keyActionListener == null) {
                    Log.e(TAG, "playOrPause::songs::listener is null.....");
                    return;
                }
                keyActionListener.onPlayOrPause();
                break;
            case recording:
                keyActionListener = (KeyActionListener) getContent(KEY_RECORD_MSG_FRAGMENT);
                if (keyActionListener == null) {
                    Log.e(TAG, "playOrPause::recording::listener is null.....");
                    return;
                }

                keyActionListener.onPlayOrPause();
                break;
            case chat:
                keyActionListener = (KeyActionListener) getContent(KEY_CHAT_FRAGMNET);

                if (keyActionListener == null) {
                    Log.e(TAG, "playOrPause::recording::listener is null.....");
                    return;
                }

                keyActionListener.onPlayOrPause();
                break;

            case alarm:
                stopAlarm();
                break;
            case menu_selecting:
                prsPlayWhenMenuSelecting();
                break;

        }
        TaskDelayManager.use().begin();
    }

    /**
     * Stops the shared media player and goes idle with the usual ring rules.
     */
    private void stopAlarm() {
        MediaTricks.init(Task.engine().getContext()).stop();
        Log.d(TAG, "setCurStatus--> idle");
        use().setCurStatus(TaskStatus.idle);

    }


    //idle状态打开菜单
    //menu状态就移动菜单

    public void change() {

        // Unlike playOrPause, a missing content fragment here goes through checkListener, which
        // also sends the device home; only the chat case just logs and returns.
        KeyActionListener keyActionListener = null;
        switch (taskStatus) {
            case idle:
                prsChangeWhenIdle();
                break;
            case play_cartoon:
                keyActionListener = (KeyActionListener) getContent(KEY_CARTOON_FRAGMENT);
                if (checkListener(keyActionListener)) return;

                keyActionListener.onChange();

                break;

            case play_story:
                keyActionListener = (KeyActionListener) getContent(KEY_STORY_FRAGMENT);

                if (checkListener(keyActionListener)) return;

                keyActionListener.onChange();


                break;
            case chinese:
                keyActionListener = (KeyActionListener) getContent(KEY_CHINESE_FRAGMENT);

                if (checkListener(keyActionListener)) return;

                keyActionListener.onChange();


                break;
            case english:
                keyActionListener = (KeyActionListener) getContent(KEY_ENGLISH_FRAGMENT);

                if (checkListener(keyActionListener)) return;

                keyActionListener.onChange();


                break;
            case songs:
                keyActionListener = (KeyActionListener) getContent(KEY_SONGS_FRAGMENT);

                if (checkListener(keyActionListener)) return;

                keyActionListener.onChange();


                break;
            case morning:
                keyActionListener = (KeyActionListener) getContent(KEY_MORNING_FRAGMENT);

                if (checkListener(keyActionListener)) return;

                keyActionListener.onChange();


                break;
            case night:
                keyActionListener = (KeyActionListener) getContent(KEY_NIGHT_FRAGMENT);

                if (checkListener(keyActionListener)) return;

                keyActionListener.onChange();


                break;
            case recording:
                keyActionListener = (KeyActionListener) getContent(KEY_RECORD_MSG_FRAGMENT);

                if (checkListener(keyActionListener)) return;

                keyActionListener.onChange();


                break;
            case chat:
                keyActionListener = (KeyActionListener) getContent(KEY_CHAT_FRAGMNET);
                if (keyActionListener == null) {
                    Log.e(TAG, "playOrPause::recording::listener is null.....");
                    return;
                }

                keyActionListener.onChange();

                break;
            case alarm:
                stopAlarm();
                break;
            case menu_selecting:
                changeMenu();
                break;

        }
        TaskDelayManager.use().begin();
    }

    /**
     * Returns true when the listener is missing, after sending the device home, so the caller can
     * return at once; a present listener gives false and no side effect beyond the log line.
     */
    private boolean checkListener(KeyActionListener keyActionListener) {
        Log.e(TAG, "checkListener: " + "当前任务状态不对");

        //如果keyActionListener为空，就进入首页
        if (keyActionListener == null) {
            Log.d("pressHomeLong", "pressHomeLong " + TAG);
            use().pressHomeLong();

        }

        return keyActionListener == null;
    }


    /**
     * First change press from idle: pop any screen, enter menu_selecting, then advance to the
     * first option.
     */
    public void prsChangeWhenIdle() {

        removeBack();
        use().setCurStatus(TaskStatus.menu_selecting);
        changeMenu();

    }

    /**
     * Replaces any pending CHANGE_RING message with one 300 ms later, so rapid presses leave only
     * the last one queued, then advances the highlighted option.
     */
    private void changeMenu() {
        getHandler().removeMessages(TaskCenter.CHANGE_RING);
        getHandler().sendEmptyMessageDelayed(TaskCenter.CHANGE_RING, 300);

        TAStatusManager.getInstance().changeOption();
    }

    /**
     * new Handler() binds to the Looper of the thread that first calls this, so that thread must
     * have a Looper.
     */
    private ChangeManuHandler getHandler() {
        if (mHandler == null) {
            mHandler = new ChangeManuHandler();
        }
        return mHandler;
    }


    /**
     * Confirms the highlighted option: cancels the pending change message, stops the ring and pops
     * the current screen, then opens the chosen screen and resets the option.
     */
    public void prsPlayWhenMenuSelecting() {

        getHandler().removeMessages(TaskCenter.CHANGE_RING);

        RingManager.getInstance().stop();

        // removeBack keeps menu_selecting, so the chosen screen's own status replaces the menu
        // status directly.
        removeBack();
        switch (TAStatusManager.getInstance().getCurOption()) {
            case Read:
                mainFragment.gotoCartoon(null);
                break;
            case Story:
                mainFragment.gotoStory(null);

                break;
            case Chinese:

                gotoChineseFunc();
                break;
            case Enghish:
                gotoEnglishFunc();

                break;
            case Songs:
                gotoSongsFunc();
                break;
            case WifiSet:
                use().addWifiSet();

                break;
            case UpdateCheck:
                use().addUpdateSet();
                break;
        }

        TAStatusManager.getInstance().resetOption();


    }

    public void openCamera() {
    }

    /**
     * Starts the asynchronous handle, sets play_cartoon, and puts the camera in check_query when
     * mode equals 查询 and in check_book for any other value, including null.
     */
    public void startCameraCheck(String mode) {

        Log.d(TAG, "will startCameraCheck ..");
        AsyncFMCVHandle.start();

        use().setCurStatus(TaskStatus.play_cartoon);

        Log.d(TAG, " startCameraCheck .. get fragment");
        CameraFragment cameraFragment = getCameraFragment();

        if (cameraFragment != null) {
            if (mode != null && TextUtils.equals("查询", mode)) {
                cameraFragment.initMode(CameraFragment.HandleMode.check_query);

            } else {
                cameraFragment.initMode(CameraFragment.HandleMode.check_book);

            }


        } else {
            Log.d(TAG, "找不到该fragment");
            DocSys.logError("找不到该fragment");
        }

        Msg.t("开始检测");
    }


    /**
     * Puts the camera in none_check; without a camera fragment the request is only logged.
     */
    public void setCameraIdle() {
        CameraFragment cameraFragment = getCameraFragment();

        if (cameraFragment != null) {
            cameraFragment.initMode(CameraFragment.HandleMode.none_check);

        } else {
            Log.e(TAG, "cameraFragment is null ...setCameraIdle failed !!! ");
        }
    }

    /**
     * Puts the camera in pre_check; pressHomeLong calls this first on every home press.
     */
    public void setCameraPreCheck() {
        CameraFragment cameraFragment = getCameraFragment();

        if (cameraFragment != null) {
            cameraFragment.initMode(CameraFragment.HandleMode.pre_check);

        } else {
            Log.e(TAG, "cameraFragment is null ...setCameraIdle failed !!! ");
        }
    }

    /**
     * Locks the screen through LockTricks using the main fragment's activity; without a main
     * fragment nothing happens.
     */
    public void gotoSleep() {
        Log.d(TAG, "gotoSleep");
        if (mainFragment != null) {
            DocSys.logS("LockScreen...");
            LockTricks.LockScreen(mainFragment.getActivity());
        }
    }

    public void showAllMsg() {
    }

    private String print() {
        return DocLog.print();
    }

    /**
     * checkMode must equal the HandleMode name exactly, as written by setCheckMode.
     */
    public boolean isCheckBookMode() {
        Log.d(TAG, "isCheckBookMode curMode:" + checkMode);
        return CameraFragment.HandleMode.check_book.name().equals(checkMode);

    }

    /**
     * True for either reading mode, local or not; isLocalCheckPageMode below accepts only the
     * local one.
     */
    public boolean isCheckPageMode() {
        Log.d(TAG, "isCheckPageMode: " + checkMode);

        return CameraFragment.HandleMode.check_reading_local.name().equals(checkMode) ||
                CameraFragment.HandleMode.check_reading.name().equals(checkMode);
    }

    public boolean isWaitDownloadProgress() {
        Log.d(TAG, "isCheckBookMode curMode:" + checkMode);
        return CameraFragment.HandleMode.check_donwload.name().equals(checkMode);

    }

    public boolean isLocalCheckPageMode() {
        Log.d(TAG, "isCheckPageMode: " + checkMode);

        return CameraFragment.HandleMode.check_reading_local.name().equals(checkMode) ;
    }

    private long lastDelayTime;

    /**
     * Records the delay type with the current time, so showDelayMsg can report how long this type
     * has been in effect.
     */
    public void setDelayType(String type) {
        delayType = type;

        lastDelayTime = System.currentTimeMillis();

        showAllMsg();
    }

    /**
     * Returns the type and the elapsed milliseconds, e.g. type wait set 1500 ms ago gives
     * wait_1500. Before any setDelayType the start time is 0, so the number equals the current
     * epoch time.
     */
    public String showDelayMsg() {
        long time = System.currentTimeMillis() - lastDelayTime;
        return delayType + "_" + time;
    }


    public void setCheckMode(String mode) {
        checkMode = mode;
        showAllMsg();
    }

    public void setCheckResult(String result) {
        checkResult = result;
        showAllMsg();
    }

    /**
     * Applies keep-screen-on once; further calls return early until clearScreenOn runs. With no
     * main fragment nothing happens and the flag stays unchanged.
     */
    public synchronized void keepScreenOn() {
        if (keepOn || mainFragment == null) {
            return;
        }
        Msg.keepScreenOn(mainFragment.getActivity());
        keepOn = true;
    }

    public synchronized void clearScreenOn() {

        if (!keepOn || mainFragment == null) {
            return;
        }
        Msg.clearScreenOn(mainFragment.getActivity());
        keepOn = false;
    }

    public void setXMLYListTitle(String strAlbume) {

        curAlbumTitle = strAlbume;

    }

    public String getXMLYListTitle() {

        return curAlbumTitle;

    }

    /**
     * Compares Build.MODEL with the fixed device name, so only that exact model string matches.
     */
    public boolean isQXDevice() {

        return QX_DEVICE_NAME.equals(Build.MODEL);

    }

    /**
     * Stores the progress and shows it on the main fragment with an empty label.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        if (mainFragment != null) {
            mainFragment.setDownResourceVisibility(progress, "");
        }
        showAllMsg();
    }

    public int getWaitErrorCount() {
        return waitErrorCount;
    }

    public void setWaitErrorCount(int count) {
        this.waitErrorCount = count;
    }

    /**
     * Registers screen callbacks: turning the screen on counts a power key press and notifies
     * TAStatusManager, and turning it off stops animations, rings and all media.
     */
    public void listenScreenToggon(Activity ctx, final boolean isPlayCartoon) {
        ScreenLockTricks.use(ctx).begin(new ScreenLockTricks.ScreenStateListener() {
            @Override
            public void onScreenOn() {
                Log.d("KeyEvent", "按下电源键");
                UserStatistics.use().KeyCount(UserStatistics.KeyStatus.PowerKey);
                TAStatusManager.getInstance().setScreenListener(true);
            }

            @Override
            public void onScreenOff() {
                doWhenScreenOff(isPlayCartoon);
            }

            @Override
            public void onUserPresent() {

            }
        });
    }

    /**
     * Stops the read-book animation when a main fragment exists, then stops every ring and media
     * player.
     */
    private void doWhenScreenOff(boolean isPlayCartoon) {
        if (getMainFragment() != null) {
            getMainFragment().stopReadBookAnimation();
        }
        RingManager.getInstance().stopAll();
        MediaTricks.allStop();
    }


    public void clearMgrListenCount() {
        curMgrListenCount = -1;
    }

    public void upMgrMenu() {

        fireMgrKey();

    }

    public void changeMgrMenu() {

        touchMgrKey();

    }

    /**
     * Each press moves through battery, network, reset wifi and update tips. Entering from another
     * status first goes home silently and sets the count to -1, so the first press lands on 0.
     * Example: four presses give counts 0, 1, 2, 3 and a fifth gives 4, which 4 % 4 turns back to
     * battery.
     */
    private void touchMgrKey() {
        TaskStatus taskStatus = getTaskStatus();
        if (taskStatus != TaskStatus.menu_mgr_selecting) {

            pressHomeLong(false);
            use().setCurStatus(TaskStatus.menu_mgr_selecting);
            curMgrListenCount = -1;
        }

        curMgrListenCount++;

        int cur = curMgrListenCount % 4;

        switch (cur) {
            case 0:
                RingManager.getInstance().playRing(Ring.L_TIP_BATTERY_REMAINING, new MediaTricks.OnEnd() {
                    @Override
                    public void onEnd() {

                        Log.d(TAG, "t:" + getTaskStatus() + ";curCount:" + curMgrListenCount);

                        // The battery value ring follows only if the user is still on the battery
                        // option when the tip ends, so a quick next press does not let it
                        // interrupt the following tip.
                        if (getTaskStatus() == TaskStatus.menu_mgr_selecting && curMgrListenCount % 4 == 0) {
                            playBatterRing();

                        } else {
                            Log.d(TAG, "now is not battery search ,don't play BatterRing .");
                        }
                    }
                });
                FaceStatus batteryFace = getBatteryFace();

                TAStatusManagerV2.getInstance().showFace(batteryFace);
                break;

            case 1:
                boolean isNetOk = NetTricks.use().isNetWork(Task.engine().getContext());
                RingManager.getInstance().playRing(isNetOk ? Ring.L_TIP_WIFI_CONNECTED : Ring.L_TIP_WIFI_UNCONNECTED, true);
                FaceStatus faceStatus = isNetOk ? FaceStatus.show_wifi_connected : FaceStatus.show_wifi_disconnected;
                TAStatusManagerV2.getInstance().showFace(faceStatus);

                break;
            case 2:
                RingManager.getInstance().playRing(Ring.L_TIP_RESET_WIFI, true);
                TAStatusManagerV2.getInstance().showFace(FaceStatus.show_icon_reset_wifi);


                break;
            case 3:
                RingManager.getInstance().playRing(Ring.L_TIP_UPDATE, true);

                TAStatusManagerV2.getInstance().showFace(FaceStatus.show_icon_check_update);
                break;
        }


    }

    /**
     * Buckets the battery value by strict less-than: 19 gives 0_20, 44 gives 20_45, 45 gives
     * 45_70, and anything from 95 up gives 95_100.
     */
    private FaceStatus getBatteryFace() {

        int value = BatteryTricks.use().getBatteryValue();

        if (value < 20) {
            return FaceStatus.show_battery_check_0_20;
        } else if (value < 45) {
            return FaceStatus.show_battery_check_20_45;
        } else if (value < 70) {
            return FaceStatus.show_battery_check_45_70;
        } else if (value < 95) {
            return FaceStatus.show_battery_check_70_95;
        } else {
            return FaceStatus.show_battery_check_95_100;
        }


    }


    /**
     * Clamps the battery value to 0 to 100, e.g. 130 becomes 100, and passes it to the shared
     * progress ring through setIndex before playing it.
     */
    private void playBatterRing() {
        int value = BatteryTricks.use().getBatteryValue();
        if (value > 100) {
            value = 100;
        } else if (value < 0) {
            value = 0;
        }

        Ring.L_UPDATE_PROGRESS.setIndex(value);
        RingManager.getInstance().playRing(Ring.L_UPDATE_PROGRESS, true);
    }

    /**
     * Receives the delayed CHANGE_RING messages that changeMenu posts.
     */
    public class ChangeManuHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == CHANGE_RING) {
            }
        }
    }

    /**
     * Acts only in menu_mgr_selecting, on the option last reached by touchMgrKey: 0 and 1 go home,
     * 2 opens wifi setup and 3 the update check, both silently. The count is reset to -1
     * afterwards, so the next touchMgrKey press starts again at battery.
     */
    private void fireMgrKey() {

        Log.d("keyv2", "msr ... fireMgrKey ... ");
        if (getTaskStatus() != TaskStatus.menu_mgr_selecting) {
            Log.d("keyv2", "fireMgrKey ... now is not in menu_selecting mode ....no change ... ");
            return;
        }

        int cur = curMgrListenCount % 4;

        Log.d("keyv2", "fireMgrKey ... will  change ... " + cur);
        switch (cur) {
            case 0:
                curMgrListenCount = -1;
                pressHomeLong();

                break;

            case 1:
                pressHomeLong();

                break;

            case 2:

                addWifiSetSilence();
                break;

            case 3:
                addUpdateSetSilence();

                break;
        }
        clearMgrListenCount();


    }

    public void clearListenCount() {
        curListenCount = 0;
    }

    /**
     * Acts only in menu_selecting, opening the option at curListenCount % 4: 0 Chinese, 1 story, 2
     * songs, 3 English. The count then returns to 0.
     */
    public void fireListenKey() {

        TaskStatus taskStatus = getTaskStatus();

        if (taskStatus != TaskStatus.menu_selecting) {
            Log.d("keyv2", "fireListenKey ... now is not in menu_selecting mode ....no change ... now status:" + taskStatus);
            return;
        }

        int cur = curListenCount % 4;

        Log.d("keyv2", "fireListenKey ... will  change ... " + cur);
        switch (cur) {

            case 0:
                gotoChineseFunc();
                break;

            case 1:
                addStory();
                break;

            case 2:
                gotoSongsFunc();
                break;

            case 3:
                gotoEnglishFunc();
                break;
        }
        clearListenCount();

    }

    /**
     * Moves the listening menu one step and announces the option. From chat, pre_read or recording
     * it first goes home silently and repeats itself after 200 ms, by which time the status is
     * idle. From play_cartoon it stops playback and goes home before entering menu_selecting.
     */
    public void touchListenKey() {

        TaskStatus taskStatus = getTaskStatus();

        Log.d(TAG, "touchListenKey taskStatus  : " + taskStatus);
        if (TaskStatus.chat == taskStatus ||
                TaskStatus.pre_read == taskStatus ||
                TaskStatus.recording == taskStatus) {
            // pressHomeLong(false) drops these statuses to idle, so the delayed call takes the
            // other branch.
            use().pressHomeLong(false);

            Task.engine().runUIThreadDelay(new Runnable() {
                @Override
                public void run() {
                    touchListenKey();
                }
            }, 200);

        } else {
            if (TaskStatus.play_cartoon == taskStatus) {
                MediaTricks.init(Task.engine().getContext()).stop();
                stopPlayer();
                use().pressHomeLong(false);
            }

            use().setCurStatus(TaskStatus.menu_selecting);

            int cur = 0;

            // From a playing program the menu opens on the option after it in fireListenKey's
            // order: story gives 2 songs, chinese 1 story, english 0 chinese, songs 3 english. Any
            // other status adds one, so from a fresh count of 0 the first press gives 1, story.
            switch (taskStatus) {
                case play_story:

                    if (use().getCurPlayer() != null) {
                        use().getCurPlayer().stop();
                    }

                    cur = 2;
                    curListenCount = cur;
                    break;
                case chinese:
                    if (use().getCurPlayer() != null) {
                        use().getCurPlayer().stop();
                    }

                    cur = 1;
                    curListenCount = cur;
                    break;
                case english:

                    if (use().getCurPlayer() != null) {
                        use().getCurPlayer().stop();
                    }
                    cur = 0;
                    curListenCount = cur;
                    break;
                case songs:

                    if (use().getCurPlayer() != null) {
                        use().getCurPlayer().stop();
                    }
                    cur = 3;
                    curListenCount = cur;
                    break;
                default:
                    curListenCount++;
                    cur = curListenCount % 4;

                    break;


            }
            // Option 1 has no case of its own and falls to default, the story tip.
            switch (cur) {

                case 0:
                    RingManager.getInstance().playRing(Ring.L_TIP_CHINESE, true);
                    TAStatusManagerV2.getInstance().showFace(FaceStatus.show_icon_chinese);

                    break;
                default:
                    RingManager.getInstance().playRing(Ring.L_TIP_STORY, true);
                    TAStatusManagerV2.getInstance().showFace(FaceStatus.show_icon_story);
                    break;
                case 2:
                    RingManager.getInstance().playRing(Ring.L_TIP_SONGS, true);

                    TAStatusManagerV2.getInstance().showFace(FaceStatus.show_icon_songs);

                    break;
                case 3:
                    RingManager.getInstance().playRing(Ring.L_TIP_ENGHISH, true);

                    TAStatusManagerV2.getInstance().showFace(FaceStatus.show_icon_english);


                    break;
            }


            TaskDelayManager.use().begin();


        }
    }

    private void lm(String info) {
        MsgLog.use().logD(info);
        DocIM.logM(info);
    }

    private int loginCount = 0;

    /**
     * Logs in with the hardware type plus the bound hardware id as user and a password built by
     * generatePW. Exceptions from the agent are caught and logged, not rethrown.
     */
    public void imlogin() {


        try {
            // Counts attempts; only onSuccess sets it back to 0.
            loginCount++;

            if (!IMAgent.getAgent().isLogined()) {

                lm("ready for im login..." + loginCount);

                IMAgent.getAgent().login(MachineType.HardWareType + Task.engine().getBoundHardWareId(), IMAgent.getAgent().generatePW(MachineType.HardWareType,
                        "" + Task.engine().getBoundHardWareId()), new ILoginCallback() {
                    @Override
                    public void onSuccess() {

                        lm("onSuccess: IMLogin:" + loginCount);
                        loginCount = 0;
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                        lm("onProgress:" + loginCount + ": progress:" + progress + ";status:" + status);
                    }

                    @Override
                    public void onError(int code, String description) {
                        lm("onError: IMLogin:" + loginCount);

                        MsgLog.use().logE("onError: IMLogin:" + loginCount);
                        // An error retries while the count is at most 3, so one call makes up to
                        // four attempts. Because a failure never resets the count, a later call
                        // starts above 3 and makes a single attempt.
                        if (loginCount <= 3) {
                            imlogin();
                        }
                    }
                });
            } else {
                lm("im has login...");

            }
        } catch (Exception e) {
            e.printStackTrace();
            lm("im login ...crash ..." + e);
            DocSys.logS(TAG + " im login is broken ... will reboot...");
        }

    }


}
