/*
 * Hosts the reading of one picture book. A static factory stores the book entity and name in
 * static fields, logs the start of reading and updates the main screen; attaching the fragment
 * then reads the page and book id from its arguments and starts a CartoonPlayer for the book.
 * Static helpers let other screens pause the book, ask whether it may exit, and exit with a
 * reason; an exit stops sounds, may play a spoken tip and then presses home. Further static
 * methods set the camera's checking mode from local feature files or by downloading the book, or
 * start an audio download. The player is released when the fragment pauses in the idle state, when
 * a new book is bound, or in destroyFragment, which also stops the book's download and clears the
 * static state.
 */
package com.lannezo.robot.sdk.phone.ui.cartoon;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.lannezo.robot.sdk.app.biz.CartoonManager;
import com.lannezo.robot.sdk.app.biz.LogManager;
import com.lannezo.robot.sdk.app.biz.SystemManager;
import com.lannezo.robot.sdk.app.doclog.ImageLogger;
import com.lannezo.robot.sdk.app.doclog.SystemLogger;
import com.lannezo.robot.sdk.app.state.AppState;
import com.lannezo.robot.sdk.app.utils.cartoon.PageIndexManager;
import com.lannezo.robot.sdk.phone.business.CartoonBookManager;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.robot.sdk.phone.core.utils.MessageUtils;
import com.lannezo.robot.sdk.phone.core.utils.NetworkUtils;
import com.lannezo.robot.sdk.phone.core.utils.ScreenUtils;
import com.lannezo.robot.sdk.phone.core.utils.SoundPlayer;
import com.lannezo.robot.sdk.phone.ui.capture.CameraFragment;
import com.lannezo.robot.sdk.phone.ui.capture.handle.AsyncFMCVHandle;
import com.lannezo.robot.sdk.phone.ui.capture.mode.CameraHelper;
import com.lannezo.robot.sdk.phone.ui.dialog.ReadTip;
import com.lannezo.robot.sdk.phone.ui.dialog.RingPlayer;
import com.lannezo.robot.sdk.phone.ui.mainpage.MainFragment;
import com.lannezo.robot.sdk.phone.ui.mainpage.MainPageManager;
import com.lannezo.robot.utils.Log;

import java.util.List;

/**
 * Only one reading fragment is expected at a time. The book entity, name and start time are static
 * and shared with the static helpers, while the page, book id and player belong to the instance.
 * showData is empty, so list data is never shown.
 */
public class CartoonBookFragment extends UrlListFragment<CartoonBookEntity> {
    private static final String TAG = "b";

    /**
     * Only nointernet and close select a spoken tip in exitWithReason; every other value goes
     * straight to pressHome, and the reason is otherwise only logged.
     */
    public enum ExitReason {
        weifanye,
        changeBook, download_fail,
        reg_failed_overtime,nointernet,
        close, close_overtime, close_short, close_concentrate, error,
        pause_overtime;
    }

    /**
     * Set by newInstance and cleared by destroyFragment. The static helpers canExitToHome,
     * exitToHome and pauseBook act on this object.
     */
    private static CartoonBookFragment instance;
    /**
     * Set by bindBook from CartoonPlayer.start. resolveEntityType, initViews and destroyInfos skip
     * their work while it is null.
     */
    public CartoonPlayer cartoonHandler;

    /**
     * Read from the fragment arguments by updateInfos. bookId is also the fallback id passed to
     * release when SystemManager has no id for the book name.
     */
    private int page;
    private int bookId;
    /**
     * Name of the book this instance last bound. bindBook releases that book by this name before
     * it binds the next one.
     */
    private String currentBookName;
    /**
     * Static and shared with the static helpers. releaseBook nulls the name and the entity, and
     * destroyFragment zeroes startTime so that getReadingSeconds returns -1.
     */
    private static String bookName;
    private static CartoonBookEntity cartoonBookEntity;
    private static long startTime;
    /**
     * True once updateInfos has bound a book. destroyInfos clears it, and initViews does nothing
     * while it is false.
     */
    private boolean initialized=false;


    /**
     * Reuses the fragment registered under cartoonTag when one exists, so the same object receives
     * the new arguments. The arguments must be set before attach, because updateInfos reads the
     * page and book id from them. The entity and name are stored statically here, and the book
     * itself is bound later, in onAttach. A non-null first page has its picture, video and
     * explanation shown on the main fragment.
     */
    public static CartoonBookFragment newInstance(final CartoonBookEntity cartoonBookEntity, int page, int bookId) {
        Fragment f = MainPageManager.getInstance().findFragment(MainPageManager.cartoonTag);
        CartoonBookFragment b;
        // A new fragment is created only when nothing is registered under cartoonTag; any fragment
        // that is found is cast to this class.
        if (f == null && !(f instanceof CartoonBookFragment)) {
            b = new CartoonBookFragment();
        } else {
            b = (CartoonBookFragment) f;
        }

        // cartoonBookEntity must not be null, because its page list is read without a null check.
        if (cartoonBookEntity.getPageInfo() != null && cartoonBookEntity.getPageInfo().size() > 0) {
            if (cartoonBookEntity.getPageInfo().get(0) != null) {
                final MainFragment fc = MainPageManager.getInstance().getMainFragment();
                final  CartoonBookEntity.PageInfo temp= cartoonBookEntity.getPageInfo().get(0);
                if (fc != null) {

                    fc.showReadingBook(cartoonBookEntity.getTitle(), temp.getPic(), temp.getVideo(),
                            temp.getPicExplain(), false);
                }
            }
        }


        Log.d(TAG, "newInstance -------> start");
        Bundle args = new Bundle();
        ScreenUtils.putPage(args,page);
        ScreenUtils.putBookId(args,bookId);
        b.setArguments(args);
        CartoonBookFragment.cartoonBookEntity = cartoonBookEntity;
        bookName = cartoonBookEntity.getTitle();

        LogManager.getInstance().beginCartoonReading(bookName,cartoonBookEntity);

        PageIndexManager.getInstance().setBookName(bookName);
        Log.d(TAG, "newInstance -------> mindle");
        Log.d(TAG, "newInstance ------->name:" + bookName + ",page:" + page);
        // From here until destroyFragment, the static helpers act on the returned fragment.
        instance = b;
        return instance;
    }

    @Override
    protected void showData(List<CartoonBookEntity> cartoonBookEntityList) {

    }


    // Before API 23 only this overload is called by the framework
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // On API 23 and later the framework calls both overloads. Each overload runs initOnAttach
        // only on its own side of the version split, which keeps it to one call per attach.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            initOnAttach(context);
        }

    }

    /**
     * updateInfos binds the book from the arguments and the static entity; the rest is logging.
     */
    protected void initOnAttach(Context context) {
        logFragment("CameraFragment onAttach");
        AsyncFMCVHandle.log("CartoonBookFragment onAttach ...");
        updateInfos();
        AsyncFMCVHandle.log("CartoonBookFragment onAttach ... end");
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            initOnAttach(context);
        }
    }

    /**
     * Replays the current page on the player, and does nothing before a book is bound.
     */
    public void resolveEntityType(){
        if (cartoonHandler!=null){
            cartoonHandler.replayCurrentPage();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The player is released only when the app state is idle. In every state, however, the start
     * time is reset, the download is stopped, the static book is cleared and instance becomes
     * null. After that the static helpers only log, and canExitToHome returns true.
     */
    public void destroyFragment() {
        logFragment("CartoonBookFragment destroyCartoonBookFragment   cartoonBookManager:onDestroy....downloadStop  catoonBookName:" + bookName + "TaskStatus==" + MainPageManager.getInstance().getStatus());
        if (MainPageManager.getInstance().getStatus() == AppState.idle) {
            destroyInfos(bookName);
        }
        startTime = 0;
        releaseBook();
        instance = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        logFragment("onPause");
        Log.d(TAG, "cartoonBookManager:onPause....setCameraIdle and cartoonManager.release ... catoonBookName:" + bookName + "TaskStatus" + MainPageManager.getInstance().getStatus());
        // A release here also clears initialized, so a later pauseBook does nothing until a book
        // is bound again.
        if (MainPageManager.getInstance().getStatus() == AppState.idle) {
            destroyInfos(bookName);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        logFragment("onResume");
        AsyncFMCVHandle.log("CartoonBookFragment onResume ...");
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AsyncFMCVHandle.log("CartoonBookFragment onCreate ...");
    }

    /**
     * Pauses playback and is reached through pauseBook. The checks run in this order: book not
     * bound, no player, check-book mode, then a book change in progress. Each check that matches
     * returns without pausing.
     */
    @Override
    protected void initViews() {
        if (!initialized){
            Log.e(TAG,"pause now cartoon fragment is not init .....will exit");
            return;
        }


        if (cartoonHandler == null) {
            Log.d(TAG, "pause: cartoonManager is null...");
            return;
        }

        boolean t = MainPageManager.getInstance().isCheckBookMode();
        if (t){
            Log.d(TAG,"pause:isCheckBookMode退出");
            return;
        }

        // When a book change is in progress, the changing flag is cleared and the ring stopped
        // instead of pausing, so the next call pauses normally.
        if (CartoonPlayer.isChangingBook()) {
            MessageUtils.showToast("pause:换书Home退出");
            Log.d(TAG, "pause:换书Home退出");
            RingPlayer.getInstance().stopRing();

            CartoonPlayer.setChangingBook(false);

            return;
        }

        Log.d(TAG, "pause:pause");
        cartoonHandler.pause();
    }


    /**
     * With no local feature path or mapping path, it falls back to initNetworkCheckMode. Otherwise
     * it loads both into the camera fragment and switches that fragment to local check reading. If
     * loading fails, the mode is not changed; a long toast is shown, home is pressed and reading
     * stops. With no camera fragment, the local branch does nothing.
     */
    public static void initCheckMode(String bookName,CartoonBookEntity cartoonBookEntity) {
        Log.d(TAG, "initCheckMode");
        CartoonBookFragment.bookName =bookName;
        PageIndexManager.getInstance().setBookName(bookName);
        String feaPath = PageIndexManager.getInstance().getFeaturePath(bookName);
        String mappingPath = PageIndexManager.getInstance().getFeaMappingPath(bookName);
        if (TextUtils.isEmpty(feaPath) || TextUtils.isEmpty(mappingPath)) {
            Log.d(TAG, "path or json no exits ...fea:" + feaPath + ";mapping:" + mappingPath);
            initNetworkCheckMode(bookName,cartoonBookEntity);
        } else {
            Log.d(TAG, "initCheckMode local path,fea path:" + feaPath + ",bookName:" + bookName+";mappingPath:"+mappingPath);
            if (MainPageManager.getInstance().getCameraFragment() != null) {

                if (!MainPageManager.getInstance().getCameraFragment().syncContentFeaPath(SdkCore.getInstance().getContext(),feaPath,mappingPath,bookName) ){
                    Log.d(TAG, "initCheckMode will useNetworkMode path: "+ feaPath);

                    // Posted through runOnUiThread, so the toast and navigation run on the UI
                    // thread whichever thread calls this method.
                    SdkCore.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Toast.makeText(SdkCore.getInstance().getContext(),"图书资源异常，请联系客服", Toast.LENGTH_LONG).show();
                            MainPageManager.getInstance().pressHome();
                            MainPageManager.getInstance().stopReading();
                        }
                    });
                    return ;

                }


                MainPageManager.getInstance().getCameraFragment().initMode(CameraFragment.HandleMode.check_reading_local );
            }
        }


    }

    /**
     * initialized is set even when the entity was null and bindBook has already started an exit.
     */
    public void updateInfos() {
        this.page= ScreenUtils.getPage(this);
        this.bookId=ScreenUtils.getBookId(this);

        Log.d(TAG, "updatInfos ------->name:" + bookName + ",page:" + page+",cartoonBookEntity:"+cartoonBookEntity);

        bindBook(cartoonBookEntity, page, bookId, bookName);
        initialized=true;

    }

    /**
     * Releases the previously bound book, resets exiting, records the start time, then starts the
     * player at the given page and passes the entity to PageIndexManager.indexBook. A null entity
     * exits with nointernet, which plays the no-internet tip before pressing home.
     */
    private void bindBook(final CartoonBookEntity cartoonBookEntity, int page, int bookId, String bookName) {
        if (!TextUtils.isEmpty(this.currentBookName)) {
            destroyInfos(this.currentBookName);
        }

        this.currentBookName=bookName;
        exiting=false;

        // startTime is static, so getReadingSeconds counts from the most recent bind.
        startTime = System.currentTimeMillis();
        SystemLogger.logSystem("开始阅读新书："+ MessageUtils.formatDateTime(startTime)+";book:"+bookName);

        Log.d(TAG, "cartoonBookManager:onAttach....page:" + page + ";bookID:" + bookId + ";name:" + bookName);

        if (cartoonBookEntity != null) {

            cartoonHandler = CartoonPlayer.start(cartoonBookEntity, page);
            PageIndexManager.getInstance().indexBook(cartoonBookEntity);
            Log.d(TAG, "cartoonBookManager:onAttach....end；cartoonBookEntity：" + cartoonBookEntity);
        } else {
            Log.e(TAG, "cartoonBookManager:cartoonBookEntity is null....");
            exitWithReason(ExitReason.nointernet);
        }


    }





    /**
     * Clears initialized even when no player exists. The release id is the one SystemManager holds
     * for the name, and the fragment's bookId is used when that lookup gives null. The audio id is
     * passed as found, null included.
     */
    private void destroyInfos(String catoonBookName){
        initialized=false;
        if (cartoonHandler != null) {


            Integer tempbook=SystemManager.getInstance().getBookId(catoonBookName);
            Integer tempAudio=SystemManager.getInstance().getAudioId(catoonBookName);
            SystemLogger.logSystem(TAG+"->destroyInfos find book id:"+tempbook+";audioId:"+tempAudio+";etcb bookId:"+bookId+";book:"+catoonBookName);
            cartoonHandler.release(tempbook==null?bookId:tempbook,tempAudio,catoonBookName);

        }


    }

    /**
     * Stops the download named by the first page's audio, then clears the static book. A null or
     * empty page list skips the download stop.
     */
    private void releaseBook() {

        if (cartoonBookEntity != null && cartoonBookEntity.getPageInfo() != null && cartoonBookEntity.getPageInfo().size() > 0) {
            CartoonManager cartoonManager = CartoonManager.getTAInstance(getContext());
            if (cartoonManager != null) {
                cartoonManager.downloadStop(cartoonBookEntity.getPageInfo().get(0).getAudio());
            }
        }

        bookName = null;
        cartoonBookEntity = null;
    }


    /**
     * Overwrites the entity's title with the given name. Then, only while the app state is
     * play_cartoon, it starts the book download with its version and url, forcing it when
     * isForceDownload is true. It then switches the camera to download checking or check reading,
     * depending on SdkCore's download mode. In any other state it returns before touching the
     * camera mode.
     */
    public static void initNetworkCheckMode(String bookName, final CartoonBookEntity cartoonBookEntity) {
        if (cartoonBookEntity == null) {
            Log.d(TAG, "cartoonBookEntity is null......");
            return;
        }
        cartoonBookEntity.setTitle(bookName);
        Log.d(TAG, "initCheckMode network,feaPath:" + bookName + ",bookName:" + cartoonBookEntity.getTitle());



        if (MainPageManager.getInstance().getStatus() == AppState.play_cartoon) {
            if (MainPageManager.getInstance().isForceDownload()) {
                CameraHelper.downloadCartoon(cartoonBookEntity, cartoonBookEntity.getVersion(), cartoonBookEntity.getEtcbUrl(), true);
            } else {
                CameraHelper.downloadCartoon(cartoonBookEntity, cartoonBookEntity.getVersion(), cartoonBookEntity.getEtcbUrl(), false);
            }

        } else {
            Log.d(TAG, "cur status  is not play cartoon ...");

            return;
        }


        if (MainPageManager.getInstance().getCameraFragment() != null) {
            MainPageManager.getInstance().getCameraFragment().initMode(SdkCore.getInstance().isDownloadMode()?CameraFragment.HandleMode.check_donwload:CameraFragment.HandleMode.check_reading);
        }


    }

    /**
     * Without a network, it plays the login-failed ring and sends the camera fragment home when
     * the ring ends. Otherwise it switches the camera to download checking before loading the
     * local entity, so the mode changes even when no entity is found and no download starts.
     */
    public static void useDownloadMode(final String bookName) {

        if (!NetworkUtils.getInstance().isNetworkAvailable(SdkCore.getInstance().getContext())) {
            ImageLogger.logDebugMessage("useDownloadMode , isNetWork is false");
            RingPlayer.getInstance().playRingFull(ReadTip.L_INIT_WIFI_LOGIN_FAILED, new SoundPlayer.EndCallback() {
                @Override
                public void onEnd() {
                    if (MainPageManager.getInstance().getCameraFragment() != null) {
                        MainPageManager.getInstance().getCameraFragment().exitToHome();
                    }
                }
            }, true);
            return;
        }


        if (bookName == null) {
            Log.d(TAG, "cartoonBookEntity is null......");
            return;
        }
        Log.d(TAG, "initCheckMode network,bookName:" + bookName);
        if (MainPageManager.getInstance().getCameraFragment() != null) {

            MainPageManager.getInstance().getCameraFragment().initMode(CameraFragment.HandleMode.check_donwload);
        }


        final CartoonBookEntity cartoonBookEntity = CartoonBookManager.getLocalEntity(bookName);

        if (cartoonBookEntity == null) {
            ImageLogger.logDebugMessage("beginDownloadCartoonAudio ,bookName 's local etcb is null ...");
            return;
        }
        cartoonBookEntity.setTitle(bookName);

        // The loading view is shown only for a non-empty page list. The audio download still
        // begins for any entity that exists.
        if (cartoonBookEntity.getPageInfo() != null && cartoonBookEntity.getPageInfo().size() > 0) {
            if (MainPageManager.getInstance().getMainFragment() != null) {
                MainPageManager.getInstance().getMainFragment().showLoading(cartoonBookEntity.getTitle());
            }

        }
        CartoonManager.getTAInstance(SdkCore.getInstance().getContext()).beginDownloadCartoonAudio(cartoonBookEntity, bookName);
    }


    /**
     * The zero-based index of the page being read, as the listening screen (BookAudioActivity)
     * takes it. A null cartoonHandler throws here.
     */
    public int getCurrentPage() {
        return cartoonHandler.getBaseManager().getCurrentPage();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }




    /**
     * Returns the instance's exiting flag, which is true only after exitWithReason has run for the
     * currently bound book; with no instance it returns true.
     */
    public static boolean canExitToHome() {
        if (instance != null) {
            return instance.isExiting();
        }
        Log.e(TAG,"exitToHome : ins is null....");
        return true;
    }

    private boolean isExiting() {
        return exiting;
    }

    public static void exitToHome(ExitReason reason) {
        if (instance != null) {
            instance.exitWithReason(reason);
        }else{
            Log.e(TAG,"exitToHome : ins is null....");
        }
    }

    /**
     * Delegates to initViews, which pauses the player only if all of its checks pass.
     */
    public static void pauseBook() {
        if (instance != null) {
            instance.initViews();
        }else{
            Log.e(TAG,"pauseBook : ins is null....");
        }
    }


    /**
     * Returns -1 before any book is bound or after destroyFragment.
     */
    public static int getReadingSeconds() {
        if (startTime <= 0) {
            return -1;
        }
        // Example: a book bound 90,500 ms ago gives 90 seconds.
        long use = System.currentTimeMillis() - startTime;

        // the elapsed milliseconds are narrowed to int before dividing
        return (int) use / 1000;
    }


    private boolean exiting = false;
    /**
     * Stops any playing sound and ring before the tip is chosen. It then presses home, either once
     * the tip ends or at once when the reason has no tip.
     */
    private void exitWithReason(ExitReason reason) {

        // an exit already in progress is only logged, the exit runs again
        if (exiting) {
            Log.d(TAG, "is exiting...");
        }
        logFragment("exit ... " + reason);
        exiting = true;


        if (SoundPlayer.getInstance().isPlaying()) {
            SoundPlayer.getInstance().stop();
            logFragment("stop media player");
        } else {
            logFragment("no need stop media player");
        }
        RingPlayer.getInstance().stopRing();

        ReadTip tip = null;
        switch (reason) {

            case nointernet:
                tip = ReadTip.L_READ_NOINTNET;
                break;

            case close:
                tip = ReadTip.L_READ_CLOSEBOOK;
                break;
        }


        SoundPlayer.EndCallback call = new SoundPlayer.EndCallback() {
            @Override
            public void onEnd() {
                logFragment("will pressHomeLong for" + TAG);
                MainPageManager.getInstance().pressHome();
            }
        };

        // pressHome is passed as the ring's end callback, so it runs after the tip finishes. With
        // no tip, the callback is called directly.
        if (tip != null) {
            RingPlayer.getInstance().playRingFull(tip, call, true);
        } else {
            call.onEnd();
        }

    }


    /**
     * Writes each message both to the debug log and to the system log, where it is prefixed with
     * TAG.
     */
    private void logFragment(String log) {
        Log.d(TAG, "" + log);
        SystemLogger.logSystem(TAG + " " + log);
    }
}
