/*
 * Drives reading of one cartoon book. newInstance stores the book entity and title in static
 * fields and the page and book id in the argument Bundle, then attaching the fragment runs
 * updatInfos, which plays a start ring and obtains a CartoonManager for that page. The chagne,
 * pause and play methods forward to that manager only while the fragment is initialized; onPause
 * and onDestroy release it, and relase clears the shared static book state. The static helpers
 * pick the recognition mode for the camera fragment: local feature files, network download or
 * SD-card download. exit stops playback, may play a closing ring, and then long-presses home.
 */
package com.lannezo.robot.phone.ui.cartoonbook;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import butterknife.ButterKnife;

import com.lannezo.robot.app.biz.LogManager;
import com.lannezo.robot.app.biz.SystemManager;
import com.lannezo.robot.app.debug.DocIM;
import com.lannezo.robot.app.debug.DocImage;
import com.lannezo.robot.app.debug.DocSys;
import com.lannezo.robot.app.enums.TaskStatus;
import com.lannezo.robot.app.utils.cartoon.LocalFeatureCfg;
import com.lannezo.robot.phone.business.CartoonBookManager;
import com.lannezo.robot.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.phone.core.Task;
import com.lannezo.robot.phone.core.utils.MediaTricks;
import com.lannezo.robot.phone.core.utils.Msg;
import com.lannezo.robot.phone.core.utils.Util;
import com.lannezo.robot.phone.ui.alarm.Ring;
import com.lannezo.robot.phone.ui.alarm.RingManager;
import com.lannezo.robot.phone.ui.capture.CameraFragment;
import com.lannezo.robot.phone.ui.capture.handle.AsyncFMCVHandle;
import com.lannezo.robot.phone.ui.capture.mode.CameraHelper;
import com.lannezo.robot.phone.ui.mainpage.MainFragment;
import com.lannezo.robot.phone.ui.mainpage.TaskCenter;
import com.lannezo.robot.utils.ImageHandle;
import com.lannezo.robot.utils.Log;

import java.util.List;

public class CartoonBookFragment extends BaseFragment<CartoonBookEntity> {
    private static final String TAG = CameraFragment.class.getSimpleName();
    /**
     * Latest instance made by newInstance; the static exitToHome, pauseBook and isExitMode reach
     * the live fragment through it.
     */
    private static CartoonBookFragment ins;

    private CartoonManager cartoonManager;
    /**
     * Static so newInstance, initCheckMode and the useXxxMode helpers can share the current book
     * with the instance; relase sets both back to null.
     */
    private static CartoonBookEntity cartoonBookEntity;
    private static String catoonBookName;
    /**
     * Set true by updatInfos and false by destroyInfos; chagne, pause and play do nothing while it
     * is false.
     */
    private boolean isInit = false;

    private int page;
    private int bookId;
    /**
     * Book the current CartoonManager was set up for, so a later updateInfos or onDestroy releases
     * that book rather than whatever name the static field now holds.
     */
    private String lastBookName;
    private boolean isExiting = false;

    /**
     * Set when a book starts and reset to 0 in onDestroy; readedTime reports -1 while it is 0 or
     * less.
     */
    private static long startReadTime = 0;// 开始阅读时间

    public CartoonBookFragment() {

    }

    /**
     * The entity must not be null, since getPageInfo is called on it unguarded. The static fields
     * are filled before the instance is returned, so updatInfos finds them when the fragment
     * attaches.
     */
    public static CartoonBookFragment newInstance(CartoonBookEntity cartoonBookEntity, int page, int bookId) {
        final CartoonBookFragment ins = new CartoonBookFragment();

        // The reading background is set only when the book has at least one page entry.
        if (cartoonBookEntity.getPageInfo() != null && cartoonBookEntity.getPageInfo().size() > 0) {
            final MainFragment mainFragment = TaskCenter.use().getMainFragment();
            if (mainFragment != null) {
                mainFragment.setReadBookBg(cartoonBookEntity.getTitle(), false);
            }
        }

        Log.d(TAG, "newInstance -------> start");

        Bundle args = new Bundle();
        Util.putInteger1(args, page);
        Util.putInteger2(args, bookId);
        ins.setArguments(args);

        CartoonBookFragment.cartoonBookEntity = cartoonBookEntity;
        CartoonBookFragment.catoonBookName = CartoonBookFragment.cartoonBookEntity.getTitle();
        LogManager.getInstance().beginCartoonReading(CartoonBookFragment.catoonBookName, cartoonBookEntity);
        TaskCenter.use().setTaskInfo(CartoonBookFragment.catoonBookName);

        Log.d(TAG, "newInstance -------> mindle");
        Log.d(TAG, "newInstance ------->name:" + catoonBookName + ",page:" + page);
        CartoonBookFragment.ins = ins;
        return ins;
    }

    /**
     * Appending "" turns a null msg into the text "null" before it reaches DocIM.logM.
     */
    private static void lim(String msg) {
        DocIM.logM(msg + "");
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // On Android M and later the framework calls both onAttach overloads, so each version
        // check lets onAttachToContext run only once per attach.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onAttachToContext(activity);
        }
    }

    /**
     * Reads the page and book id back from the arguments and sets up the book. This is why
     * newInstance must have filled the static fields beforehand.
     */
    protected void onAttachToContext(Context context) {
        ls("CameraFragment onAttach");
        AsyncFMCVHandle.log("CartoonBookFragment onAttach ...");

        updatInfos();

        AsyncFMCVHandle.log("CartoonBookFragment onAttach ... end");
    }


    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            onAttachToContext(context);
        }
    }

    public void rePlayCurPage() {
        if (cartoonManager != null) {
            cartoonManager.rePlayCurPage();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ls("CameraFragment onDestroy");

        // Order matters here: the manager is released only if onPause has not already done it
        // (isInit still true), and relase runs last because it nulls the static entity it reads.
        startReadTime = 0;
        Log.d(TAG, "cartoonBookManager:onDestroy....downloadStop");
        TaskCenter.use().clearScreenOn();
        if (isInit) {
            destroyInfos(lastBookName);
        }
        relase();
    }

    @Override
    public void onPause() {
        super.onPause();
        ls("onPause");
        Log.d(TAG, "cartoonBookManager:onPause....setCameraIdle and cartoonManager.release ... catoonBookName:" + catoonBookName + "TaskStatus" + TaskCenter.use().getTaskStatus());

        // Releases the book only when the task has gone idle; in any other status the manager is
        // kept so playback can resume after onResume.
        if (TaskCenter.use().getTaskStatus() == TaskStatus.idle) {
            destroyInfos(catoonBookName);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        ls("onResume");

        AsyncFMCVHandle.log("CartoonBookFragment onResume ...");
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Screen-on is requested here and cleared in onDestroy, which pairs it with the fragment's
        // lifetime.
        TaskCenter.use().keepScreenOn();

        AsyncFMCVHandle.log("CartoonBookFragment onCreate ...");
    }

    /**
     * Replays the current page, and is ignored until updatInfos has run and a manager exists.
     */
    @Override
    protected void chagne() {
        if (!isInit) {
            Log.e(TAG, "chagne now cartoon fragment is not init .....will exit");
            return;
        }
        if (cartoonManager == null) {
            Log.d(TAG, "chagne: cartoonManager is null...");
            return;
        }
        cartoonManager.rePlayCurPage();
    }

    @Override
    protected void pause() {
        if (!isInit) {
            Log.e(TAG, "pause now cartoon fragment is not init .....will exit");
            return;
        }

        if (cartoonManager == null) {
            Log.d(TAG, "pause: cartoonManager is null...");
            return;
        }

        // While the camera is checking for a book, pause requests are ignored.
        if (TaskCenter.use().isCheckBookMode()) {
            Log.d(TAG, "pause:isCheckBookMode退出");
            return;
        }
        // During a book change, pause does not pause audio. It stops the ring, clears the flag so
        // the next call pauses normally, and puts the camera back into check_book mode.
        if (CartoonManager.isChangeBookTime()) {
            Msg.t("pause:换书Home退出");
            Log.d(TAG, "pause:换书Home退出");
            RingManager.getInstance().stop();
            CartoonManager.setIsChangeBookTime(false);
            TaskCenter.use().getCameraFragment().initMode(CameraFragment.HandleMode.check_book);
        } else {
            Log.d(TAG, "pause:pause");
            cartoonManager.pause();
        }
    }

    @Override
    protected void play() {
        if (!isInit) {
            Log.e(TAG, "play now cartoon fragment is not init .....will exit");
            return;
        }

        if (cartoonManager == null) {
            Log.d(TAG, "play: cartoonManager is null...");
            return;
        }

        // play follows the same guards as pause. The only difference is the final branch, which
        // resumes playback instead of pausing.
        if (TaskCenter.use().isCheckBookMode()) {
            Log.d(TAG, "play:isCheckBookMode退出");
            return;
        }

        if (CartoonManager.isChangeBookTime()) {
            Msg.t("play:换书Home退出");
            Log.d(TAG, "play:换书Home退出");
            RingManager.getInstance().stop();
            CartoonManager.setIsChangeBookTime(false);
            TaskCenter.use().getCameraFragment().initMode(CameraFragment.HandleMode.check_book);
        } else {
            Log.d(TAG, "play:playResume");
            cartoonManager.playResume();
        }
    }

    @Override
    protected void onDataLoad(List<CartoonBookEntity> data) {
    }

    /**
     * Local recognition is used only when both the feature path and the mapping path are non-empty
     * and syncFeaturesFromPath succeeds; each failure falls back to useNetworkMode. The static
     * book name is overwritten before any check, so it changes even on the fallback path.
     */
    public static void initCheckMode(String name, CartoonBookEntity cartoonBookEntity) {
        Log.d(TAG, "initCheckMode");

        CartoonBookFragment.catoonBookName = name;
        LocalFeatureCfg.init().setCurBookName(name);

        final String path = LocalFeatureCfg.init().getLocalFeaturePathByCatoonName(CartoonBookFragment.catoonBookName);
        final String mappingPath = LocalFeatureCfg.init().getLocalFeatureMappingPathByCatoonName(catoonBookName);

        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(mappingPath)) {
            Log.d(TAG, "path or json no exits ...fea:" + path + ";mapping:" + mappingPath);
            useNetworkMode(name, cartoonBookEntity);
            return;
        }

        Log.d(TAG, "initCheckMode local path,fea path:" + path + ",bookName:" + CartoonBookFragment.catoonBookName + ";mappingPath:" + mappingPath);

        final boolean loadOK = ImageHandle.syncFeaturesFromPath(Task.engine().getContext(), path, mappingPath, catoonBookName);

        if (!loadOK) {
            Log.d(TAG, "initCheckMode will useNetworkMode path: " + path);
            useNetworkMode(name, cartoonBookEntity);
        } else {
            TaskCenter.use().getCameraFragment().initMode(CameraFragment.HandleMode.check_reading_local);
        }
    }

    /**
     * Page and bookId come from the Bundle written by newInstance. isInit is set true even when
     * updateInfos found no entity and started an exit.
     */
    public void updatInfos() {
        page = Util.getFragmentInt1(this);
        bookId = Util.getFragmentInt2(this);

        Log.d(TAG, "updatInfos ------->name:" + CartoonBookFragment.catoonBookName + ",page:" + page + ",cartoonBookEntity:" + cartoonBookEntity);
        updateInfos(cartoonBookEntity, page, bookId, catoonBookName);

        isInit = true;
    }

    /**
     * A previously opened book is released first, so two books never hold a manager at once.
     * isExiting is reset so a new book is not reported as exiting.
     */
    private void updateInfos(CartoonBookEntity cartoonBookEntity, int page, int bookId, String bookName) {
        if (!TextUtils.isEmpty(lastBookName)) {
            destroyInfos(lastBookName);
        }

        lastBookName = bookName;

        isExiting = false;

        startReadTime = System.currentTimeMillis();
        DocSys.logS("开始阅读新书：" + Msg.getSimpleDataTime(startReadTime) + ";book:" + bookName);

        Log.d(TAG, "cartoonBookManager:onAttach....page:" + page + ";bookID:" + bookId + ";name:" + bookName);

        if (cartoonBookEntity != null) {
            Ring ring;
            // The local page-check mode gets the R_READ_START ring, and every other mode gets
            // R_READ_OK_ONLINE.
            if (TaskCenter.use().isLocalCheckPageMode()) {
                ring = Ring.R_READ_START;
            } else {
                ring = Ring.R_READ_OK_ONLINE;
            }
            RingManager.getInstance().playRing(ring);
            cartoonManager = CartoonManager.getInstance(cartoonBookEntity, page);
            LocalFeatureCfg.init().initPBPInfos(cartoonBookEntity.getPagebypage());

            Log.d(TAG, "cartoonBookManager:onAttach....end；cartoonBookEntity：" + cartoonBookEntity);
        } else {
            Log.e(TAG, "cartoonBookManager:cartoonBookEntity is null....");
            exit(CartoonBookFragment.EXIT_MODE.nointernet);
        }

    }

    /**
     * isInit is cleared even when there is no manager, which keeps later chagne, pause and play
     * calls inert.
     */
    private void destroyInfos(String bookName) {
        isInit = false;
        if (cartoonManager != null) {

            // Ids are looked up by name. A missing book id falls back to the fragment's own
            // bookId, while the audio id is passed on as returned, null included.
            final Integer _bookId = SystemManager.getInstance().getBookId(bookName);
            final Integer _audioId = SystemManager.getInstance().getAudioId(bookName);

            DocSys.logS(TAG + "->destroyInfos find book id:" + _bookId + ";audioId:" + _audioId + ";etcb bookId:" + bookId + ";book:" + bookName);

            cartoonManager.release(_bookId == null ? bookId : _bookId, _audioId, bookName);
        }
    }

    /**
     * This uses the app.biz CartoonManager, a different class from the cartoonManager field. It
     * stops the download keyed by the first page's audio, and only when a page list exists.
     */
    private void relase() {
        if (cartoonBookEntity != null) {
            if (cartoonBookEntity.getPageInfo() != null && !cartoonBookEntity.getPageInfo().isEmpty()) {
                final com.lannezo.robot.app.biz.CartoonManager cartoonManager = com.lannezo.robot.app.biz.CartoonManager.getTAInstance(getContext());
                if (cartoonManager != null) {
                    cartoonManager.downloadStop(cartoonBookEntity.getPageInfo().get(0).getAudio());
                }
            }
        }

        catoonBookName = null;
        cartoonBookEntity = null;
    }

    /**
     * Does nothing unless an entity is given and the task status is play_cartoon. The download
     * starts before the camera mode is switched.
     */
    public static void useNetworkMode(String bookName, CartoonBookEntity cartoonBookEntity) {
        if (cartoonBookEntity == null) {
            Log.d(TAG, "cartoonBookEntity is null......");
            return;
        }

        Log.d(TAG, "initCheckMode network,feaPath:" + bookName + ",bookName:" + cartoonBookEntity.getTitle());

        if (TaskCenter.use().getTaskStatus() != TaskStatus.play_cartoon) {
            Log.d(TAG, "cur status  is not play cartoon ...");
            return;
        }


        CameraHelper.downloadCartoon(cartoonBookEntity, cartoonBookEntity.getVersion(), cartoonBookEntity.getEtcbUrl());

        // The engine flag chooses the mode: check_donwload when all-download mode is on, otherwise
        // check_reading.
        TaskCenter.use().getCameraFragment()
                .initMode(Task.engine().isUseAllDownloadCartoonMode() ? CameraFragment.HandleMode.check_donwload : CameraFragment.HandleMode.check_reading);
    }

    /**
     * The camera is switched to check_donwload before the SD-card data is loaded, so the mode
     * changes even when the load returns null.
     */
    public static void useDownloadMode(String bookName) {
        if (bookName == null) {
            Log.d(TAG, "cartoonBookEntity is null......");
            return;
        }

        Log.d(TAG, "initCheckMode network,bookName:" + bookName);

        TaskCenter.use().getCameraFragment().initMode(CameraFragment.HandleMode.check_donwload);


        final CartoonBookEntity cartoonBookEntity = CartoonBookManager.loadDataFromSDcard(bookName);

        if (cartoonBookEntity == null) {
            DocImage.ld("beginDownloadCartoonAudio ,bookName 's local etcb is null ...");
            return;
        }

        if (cartoonBookEntity.getPageInfo() != null && cartoonBookEntity.getPageInfo().size() > 0) {
            if (TaskCenter.use().getMainFragment() != null) {
                TaskCenter.use().getMainFragment().setDownResourceBg(cartoonBookEntity.getTitle());
            }
        }


        // This call is reached only when a local entity was loaded. The download-resource
        // background is set beforehand only if that entity has pages.
        com.lannezo.robot.app.biz.CartoonManager.getTAInstance(Task.engine().getContext()).beginDownloadCartoonAudio(cartoonBookEntity, bookName);
    }


    /**
     * Converts the manager's zero-based play index to a one-based page, so index 0 gives page 1.
     * This needs cartoonManager to be set, which updateInfos does.
     */
    public int getPage() {
        return cartoonManager.getBaseManager().getPlayIndex() + 1;
    }

    /**
     * Returns "" instead of null once relase has cleared the name.
     */
    public String getName() {
        return TextUtils.isEmpty(CartoonBookFragment.catoonBookName) ? "" : CartoonBookFragment.catoonBookName;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * With no instance, the fragment counts as exiting, so callers treat a missing fragment as
     * already gone.
     */
    public static boolean isExitMode() {
        if (ins != null) {
            return ins.isExiting();
        }
        Log.e(TAG, "exitToHome : ins is null....");
        return true;
    }

    private boolean isExiting() {
        return isExiting;
    }

    public static void exitToHome(CartoonBookFragment.EXIT_MODE mode) {
        if (ins != null) {
            ins.exit(mode);
        } else {
            Log.e(TAG, "exitToHome : ins is null....");
        }
    }

    public static void pauseBook() {
        if (ins != null) {
            ins.pause();
        } else {
            Log.e(TAG, "pauseBook : ins is null....");
        }
    }

    /**
     * The difference is cast to int before the integer division. For example, a start 90 500 ms
     * ago gives 90.
     */
    public static int readedTime() {
        return startReadTime <= 0 ? -1 : (int) (System.currentTimeMillis() - startReadTime) / 1000;
    }

    /**
     * A repeated call is only logged and still runs every step again. isExiting is set before
     * playback stops, so isExitMode reports true at once.
     */
    private void exit(EXIT_MODE e) {
        if (isExiting) {
            Log.d(TAG, "is exiting...");
        }
        ls("exit ... " + e);
        isExiting = true;
        if (MediaTricks.getDefault().isPlaying()) {
            MediaTricks.getDefault().stop();
            ls("stop media player");
        } else {
            ls("no need stop media player");
        }

        RingManager.getInstance().stop();

        // Only nointernet and close have a closing ring. Every other mode leaves ring null and
        // goes home at once.
        Ring ring = null;

        switch (e) {
            case nointernet:
                ring = Ring.L_READ_NOINTNET;
                break;
            case close:
                ring = Ring.L_READ_CLOSEBOOK;
                break;
            default:
                break;
        }

        // Going home happens in this callback, so when a ring is played, home is pressed only
        // after it ends.
        final MediaTricks.OnEnd listener = new MediaTricks.OnEnd() {
            @Override
            public void onEnd() {
                ls("will pressHomeLong for" + TAG);
                TaskCenter.use().pressHomeLong();
            }
        };

        if (ring != null) {
            RingManager.getInstance().playRing(ring, listener, true);
        } else {
            listener.onEnd();
        }
    }

    /**
     * In exit only nointernet and close select a ring; the other values go straight home.
     */
    public enum EXIT_MODE {
        weifanye, changeBook, download_fail, reg_failed_overtime, nointernet, close, close_overtime, close_short, close_concentrate, error, pause_overtime
    }

    /**
     * Writes each message to both the Android log and DocSys, prefixed with TAG.
     */
    private void ls(String msg) {
        Log.d(TAG, "" + msg);
        DocSys.logS(TAG + " " + msg);
    }
}
