/*
 * Tracks the reading screen's app state, its camera handling mode and the content fragment stacked
 * over the main fragment, all through one process-wide instance. Content is added to the main
 * fragment's child FragmentManager as back-stack entries, and going home pops that stack and
 * returns the state to idle. Every real state change goes through setStatus, which may play the
 * idle ring and then calls TaskDelayManager.startDelay so the timeout chain matches the new state.
 * setMainFragment must be called first; until a main fragment is attached, fragment and camera
 * operations log and do nothing.
 */
package com.lannezo.robot.sdk.phone.ui.mainpage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.lannezo.robot.sdk.app.doclog.SystemLogger;
import com.lannezo.robot.sdk.app.state.AppState;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.robot.sdk.phone.core.session.NetTask;
import com.lannezo.robot.sdk.phone.core.utils.MessageUtils;
import com.lannezo.robot.sdk.phone.core.utils.SoundPlayer;
import com.lannezo.robot.sdk.phone.ui.ReadBookActivity;
import com.lannezo.robot.sdk.phone.ui.capture.CameraFragment;
import com.lannezo.robot.sdk.phone.ui.capture.handle.AsyncFMCVHandle;
import com.lannezo.robot.sdk.phone.ui.capture.mode.CameraHelper;
import com.lannezo.robot.sdk.phone.ui.cartoon.CartoonBookFragment;
import com.lannezo.robot.sdk.phone.ui.dialog.ReadTip;
import com.lannezo.robot.sdk.phone.ui.dialog.RingPlayer;
import com.lannezo.robot.utils.Log;

import java.util.HashMap;

public class MainPageManager {
    private final static String TAG = "a";
    //绘本展示fragment TAG
    public static String cartoonTag = "绘本";
    private static String messageTag = "录音与消息";
    private static String previewTag = "消息预读";
    /**
     * Created eagerly; getInstance recreates it only if this public field has been set to null.
     */
    public static MainPageManager instance = new MainPageManager();
    /**
     * Tag of the last content added by addContent; removeBackStack clears it after a successful
     * pop.
     */
    private String currentFragmentTag;
    private String pendingTag;
    private MainFragment mainFragment;
    private FragmentManager childFragmentManager;
    private AppState status = AppState.none;

    /**
     * Holds a CameraFragment.HandleMode name as a string for the is...Mode checks below; the
     * initial "none" matches none of the modes they test.
     */
    private String curMode = "none";
    private String extraState = "none";
    private int pageNumber;
    private int errorCount;
    private HashMap<String, String> statusExtras;

    private MainPageManager() {

    }

    public static MainPageManager getInstance() {
        if (instance == null) {
            instance = new MainPageManager();
        }
        return instance;
    }

    public void setMainFragment(MainFragment fragment) {
        this.mainFragment = fragment;
        // Dropping the cached manager makes getFragmentManager fetch it again from the new
        // fragment, so the child manager of a replaced fragment is not reused.
        this.childFragmentManager = null;
        Log.e("ceshi", "mainFragment==" + this.mainFragment + "   fragment==" + fragment);
    }

    public FragmentManager getFragmentManager() {
        // The child manager is cached only once found; while the main fragment is null or not
        // added, this returns null without caching, so a later call tries again.
        if (childFragmentManager == null) {
            if (mainFragment != null && mainFragment.isAdded()) {
                childFragmentManager = mainFragment.getChildFragmentManager();
            } else {
                Log.e(TAG, "fragmentManager and mainFragment is null ...");
                return null;
            }
        }
        return childFragmentManager;
    }

    public void playCartoon(Fragment fragment, int type, String state, CartoonBookEntity cartoonBookEntity) {
        // Only the idle and play_cartoon states accept a cartoon; any other state ignores the
        // request.
        if (getStatus() != AppState.idle && getStatus() != AppState.play_cartoon) {
            return;
        }
        if (getStatus() == AppState.play_cartoon) {
            // When a cartoon is already playing, the existing fragment is given the new state and
            // entity in place instead of stacking a second one.
            CartoonBookFragment oldFragment = (CartoonBookFragment) findFragment(cartoonTag);
            if (oldFragment != null) {
                Log.d(TAG, "the old cartoon fragment is change .... will update...");
                CartoonBookFragment.initCheckMode(state, cartoonBookEntity);
                oldFragment.updateInfos();
                return;
            }
        }
        //打开绘本模式
        Log.d(TAG, "the old cartoon fragment null .... will new and run ...");
        CartoonBookFragment.initCheckMode(state, cartoonBookEntity);
        // addContent first pops the back stack, which sets the status to idle without a ring, and
        // the next line then moves it to play_cartoon, so TaskDelayManager is restarted for each
        // change.
        addContent(fragment, cartoonTag, false);
        MainPageManager.getInstance().setStatus(AppState.play_cartoon);
    }

    public CameraFragment getCameraFragment() {
        if (mainFragment == null) return null;
        return mainFragment.getCameraFragment();
    }

    public MainFragment getMainFragment() {
        if (mainFragment == null) return null;
        return mainFragment;
    }

    /**
     * Busy here means the main fragment is in card mode; TaskDelayManager uses it to choose the
     * card timeout tip over the reading one.
     */
    public boolean isMainFragmentBusy() {
        if (mainFragment == null) return false;
        return mainFragment.isCardMode();
    }

    public void addContent(Fragment fragment, String tag, boolean hasRing) {
        // isCheck false means a fragment already registered under the same tag is not added again.
        addContent(fragment, tag, hasRing, false);
    }

    //添加顶层显示
    public void addContent(Fragment fragment, String tag, boolean hasRing, boolean isCheck) {

        Log.d(TAG, "addContent:" + tag + ";ring:" + hasRing + ";fragment:" + fragment);
        FragmentManager manager = getFragmentManager();
        if (manager == null) {
            Log.e(TAG, "manager is null ...");
            return;
        }
        // Unless isCheck is set, an existing fragment with this tag ends the call here, before the
        // back stack or status is touched.
        if (!isCheck && isFragmentShown(tag)) return;
        // The previous content is popped and the status reset to idle before the new fragment goes
        // on; hasRing decides whether that idle change may ring.
        removeBackStack(hasRing);
        if (cartoonTag.equals(tag)) {
        }
        Log.d(TAG, "add fragment:" + tag + "..." + fragment);
        // currentFragmentTag is cleared by a successful pop, so this same-tag check only blocks
        // when there was nothing to pop, and only for the message and preview tags.
        if (tag != null && tag.equals(currentFragmentTag)) {
            if (tag.equals(messageTag) || tag.equals(previewTag)) {
                Log.e(TAG, "the same fragment fire...");
                return;
            }
        }
        Log.d(TAG, "add fragment begin:" + tag + "..." + fragment + " " + fragment.getActivity());
        // Each addition is a single back-stack entry, so one popBackStack in removeBackStack
        // undoes it; commitAllowingStateLoss lets the commit proceed even after the activity has
        // saved its state.
        manager.beginTransaction().add(fragment, tag).addToBackStack(null).commitAllowingStateLoss();
        currentFragmentTag = tag;
    }

    private boolean isFragmentShown(String tag) {
        Fragment fragment = findFragment(tag);
        if (fragment != null) {
            Log.d(TAG, "tag:" + tag + " fragment is not null ... and addContent will return ...");
            return true;
        }
        return false;
    }

    public Fragment findFragment(String tag) {
        // Returns null both when no manager is available and when no fragment has this tag.
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            return manager.findFragmentByTag(tag);
        }
        return null;
    }

    //回到根部 放音可取消
    public void removeBackStack(boolean am) {
        FragmentManager manager = getFragmentManager();
        Log.d(TAG, "========removeBack: manager" + manager);
        // Only the topmost entry is popped, and popBackStack is asynchronous, so the counts logged
        // right after may still show the entry.
        if (manager != null && manager.getBackStackEntryCount() > 0) {
            Log.d(TAG, "getBackStackEntryCount = " + manager.getBackStackEntryCount());
            Log.d(TAG, "Fragments : " + manager.getFragments().toString());
            Log.d(TAG, "removeBack: popBackStack");
            try {
                manager.popBackStack();
                // Clearing the tag keeps addContent's same-tag check from blocking the next
                // addition.
                currentFragmentTag = null;
            } catch (IllegalStateException e) {
                Log.e(TAG, "removeBack: IllegalStateException Error");
                e.printStackTrace();
            }
            Log.d(TAG, "removeBack: popBackStack end");
            Log.d(TAG, "Fragments : " + manager.getFragments().toString());
            Log.d(TAG, "getBackStackEntryCount = " + manager.getBackStackEntryCount());
        } else {
            if (manager != null) {
                Log.d(TAG, "getBackStackEntryCount:" + manager.getBackStackEntryCount());
                Log.d("PreReadFragment", "getBackStackEntryCount=" + manager.getBackStackEntryCount());
            }
        }
        // The status becomes idle whether or not anything was popped; am decides whether the idle
        // ring may play.
        MainPageManager.getInstance().setStatus(AppState.idle, am);
        RingPlayer.getInstance().cancelRing();
    }

    public void pressHome() {
        // A plain home press always allows the idle ring.
        pressHomeLong(true);
    }

    /**
     * Sets the camera back to pre_check, stops checking, all rings and sounds, and ends the
     * pending book download task before leaving the content.
     */
    public void pressHomeLong(boolean ring) {
        setCameraPreCheck();
        if (getCameraFragment() != null) {
            getCameraFragment().stopCheck();
        }
        RingPlayer.getInstance().stopRing();
        SoundPlayer.stopAll();
        CameraHelper.useUnReadyBookDownloadTask().end(true);
        Log.d(TAG, "pressHomeLong 1");
        // Trace with ring true and idle enabled: the status turns idle here with a ring, so the
        // setStatus calls in removeBackStack and on the last line find it unchanged and return.
        // With ring false, removeBackStack makes the change silently.
        if (SdkCore.getSettings().isIdleEnabled() && ring) {
            Log.d(TAG, "setCurStatus--> idle");
            MainPageManager.getInstance().setStatus(AppState.idle);
        }
        removeBackStack(ring);
        MainPageManager.getInstance().setStatus(AppState.idle);
    }

    public AppState getStatus() {
        return status;
    }

    public void setPendingTag(String tag) {
        this.pendingTag = tag;
    }

    public void setStatus(AppState state) {
        Log.d(TAG, "setCurStatus-->" + state);
        setStatus(state, true);
    }

    public void setStatus(AppState state, boolean ring) {
        // A repeated state returns early, so it neither rings nor restarts TaskDelayManager.
        if (status == state) {
            Log.d(TAG, "本次要改变的状态与之前相同 :" + status);
            return;
        }
        // During the no-ring period a requested ring is always suppressed.
        if (ring && SdkCore.getSettings().isNoRingTime()) {
            Log.d(TAG, "noring time,ring is false");
            ring = false;
        }
        Log.d(TAG, status + "  " + ring);
        //状态变化统计
        recordStatusChange(status);
        // The field is updated before playIdleRing, which reads it; startDelay runs last so
        // TaskDelayManager sees the new state.
        status = state;
        playIdleRing(ring);
        onChanged();
        updateStatus();
        logStatus("setCurStatus: CurState:" + status);
        TaskDelayManager.getInstance().startDelay();
    }

    private void logStatus(String tag) {
        Log.d(TAG, "" + tag);
        SystemLogger.logSystem(TAG + " " + tag);
    }

    private void recordStatusChange(AppState beforeState) {
        // The map is created on first use and overwritten on every change, so it only holds the
        // latest entry and its time.
        if (statusExtras == null) {
            statusExtras = new HashMap<>();
        }
        //状态变化统计
        statusExtras.put("before", beforeState.name());
        statusExtras.put("after", beforeState.name());
        statusExtras.put("__ct__", String.valueOf(SdkCore.getSettings().getCurrentTime()));
    }

    private void playIdleRing(boolean ring) {
        // Rings only when the new state is idle and ringing is allowed; the end callback is empty,
        // so nothing follows the ring.
        if (status == AppState.idle && ring) {
            RingPlayer.getInstance().playRingFull(ReadTip.R_IDLE, new SoundPlayer.EndCallback() {
                @Override
                public void onEnd() {
                }
            }, true);
        }
    }

    public void updateStatus() {
        Log.d(TAG, "will ... updateStatus");
    }

    //关闭相机并退出相关功能
    public void rebootApp() {
        // The teardown is handed to SdkCore.getSettings().post: sound stops, the camera fragment
        // is destroyed and downloads cancelled, then reading is exited through the main fragment
        // or, without one, through ReadBookActivity.
        SdkCore.getSettings().post(new Runnable() {
            @Override
            public void run() {
                if (SoundPlayer.getInstance() != null) {
                    SoundPlayer.getInstance().setStatus(SoundPlayer.PlayerStatus.stop);
                }
                if (getCameraFragment() != null) {
                    getCameraFragment().destroyCameraFragment();
                }
                NetTask.cancelAllDownloads();
                if (mainFragment != null) {
                    mainFragment.exitRead();
                } else if (ReadBookActivity.instance != null) {
                    ReadBookActivity.instance.exitReading();
                }
            }
        });
    }

    //相机出现问题
    public void onCameraBroken() {
        // Only after the failure tip ends does it go home, log the failure and reboot.
        RingPlayer.getInstance().playRingFull(ReadTip.L_CAMERA_FAILED, new SoundPlayer.EndCallback() {
            @Override
            public void onEnd() {
                Log.d("pressHomeLong", "pressHomeLong " + TAG);
                MainPageManager.getInstance().pressHome();
                logStatus("camera is broken ... will reboot...");
                rebootApp();
            }
        }, true);
    }

    public void startCameraCheck(final String state) {
        Log.d(TAG, "will startCameraCheck ..");

        AsyncFMCVHandle.start();
        // The status changes to play_cartoon before the camera mode is chosen, so TaskDelayManager
        // dispatches with the status already in play_cartoon.
        MainPageManager.getInstance().setStatus(AppState.play_cartoon);
        Log.d(TAG, " startCameraCheck .. get fragment");
        CameraFragment fragment = getCameraFragment();
        if (fragment != null) {
            // "查询" and "卡片" select check_query; any other value, null included since
            // TextUtils.equals accepts null, selects check_book. For example, state "卡片" gives
            // check_query.
            if (!TextUtils.equals("查询", state) && !TextUtils.equals("卡片", state)) {
                fragment.initMode(CameraFragment.HandleMode.check_book);
            } else {
                fragment.initMode(CameraFragment.HandleMode.check_query);
            }
        } else {
            Log.d(TAG, "找不到该fragment");
            SystemLogger.logError("找不到该fragment");
        }
        MessageUtils.showToast("开始检测");
    }

    //请勿检测
    public void setCameraNoneCheck() {
        CameraFragment cameraFragment = getCameraFragment();
        if (cameraFragment != null) {
            cameraFragment.initMode(CameraFragment.HandleMode.none_check);
        } else {
            Log.e(TAG, "cameraFragment is null ...setCameraIdle failed !!! ");
        }
    }

    //待机检测
    public void setCameraPreCheck() {
        CameraFragment cameraFragment = getCameraFragment();
        if (cameraFragment != null) {
            cameraFragment.initMode(CameraFragment.HandleMode.pre_check);
        } else {
            Log.e(TAG, "cameraFragment is null ...setCameraIdle failed !!! ");
        }
    }

    public boolean isCheckBookMode() {
        Log.d(TAG, "isCheckBookMode curMode:" + curMode);
        return CameraFragment.HandleMode.check_book.name().equals(curMode);
    }

    public boolean isCheckPageMode() {
        Log.d(TAG, "isCheckPageMode: " + curMode);
        // Both reading modes count as page mode, so check_reading_local is at once a page mode
        // and, below, a local mode.
        return CameraFragment.HandleMode.check_reading_local.name().equals(curMode) || CameraFragment.HandleMode.check_reading.name().equals(curMode);
    }

    public boolean isCheckDownloadMode() {
        Log.d(TAG, "isCheckBookMode curMode:" + curMode);
        return CameraFragment.HandleMode.check_donwload.name().equals(curMode);
    }

    public boolean isCheckLocalMode() {
        Log.d(TAG, "isCheckPageMode: " + curMode);
        return CameraFragment.HandleMode.check_reading_local.name().equals(curMode);
    }

    public void setCurMode(String curMode) {
        // The value is not checked; only an exact HandleMode name such as "check_book" satisfies
        // the is...Mode methods.
        this.curMode = curMode;
        onChanged();
    }

    public void setExtraState(String extraState) {
        this.extraState = extraState;
        onChanged();
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
        //进度条加载等百分比显示
        if (mainFragment != null) {
            // The page number is passed on as download progress with empty text.
            mainFragment.updateDownloadProgress(this.pageNumber, "");
        }
        onChanged();
    }

    public void onChanged() {
    }

    /** Reading with a card (ReadBookActivity's "isReadCard"). */
    public boolean isReadCardMode() {
        return mainFragment != null && mainFragment.isCardMode();
    }

    /** Ends the book being read: its sounds stop and the camera waits. */
    public void stopReading() {
        RingPlayer.getInstance().stopRing();
        SoundPlayer.stopAll();
        setCameraPreCheck();
    }

    /** Download a book again even when it is on the phone (setting "force_download"). */
    public boolean isForceDownload() {
        // Each of these settings reads false when its preference key is absent.
        return SdkCore.getSettings().getPreferences().getBoolean("force_download", false);
    }

    /** Crop the portrait camera frame to the page (setting "crop_mode"). */
    public boolean isCropMode() {
        return SdkCore.getSettings().getPreferences().getBoolean("crop_mode", false);
    }

    /** A device whose camera needs its own homography (setting "special_model"). */
    public boolean isSpecialModel() {
        return SdkCore.getSettings().getPreferences().getBoolean("special_model", false);
    }

    /**
     * Read and incremented by TaskDelayManager's download-progress chain, which exits once this
     * count is already at least 1.
     */
    public int getErrorCount() {
        return errorCount;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }
}
