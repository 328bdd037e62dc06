/*
 * Hosts the OpenCV camera preview for reading books and routes every captured frame by a static
 * HandleMode: cover matching to identify a book, content-page matching against a loaded book's
 * feature files, or progress checks while a book downloads. A recognised book name flows through
 * GetBookNameAndHandle to a local lookup or a server query. From there the book is either
 * downloaded and decrypted, or its local copy is opened, which creates a CartoonBookFragment and
 * hands it to MainPageManager. Matched pages are reported through the registered OnPageChange
 * listener. Several callbacks open a local book only indirectly: they set startLoadingLocalBook
 * and bookName, and the next frame in handleImage opens it. initCamera, run from onCreateView,
 * must come before onResume and before any initMode call involving the error mode, since both use
 * cvCameraTricks.
 */
package com.lannezo.robot.sdk.phone.ui.capture;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.lannezo.res.AppResources;
import com.lannezo.robot.sdk.ReadBookOption;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.sdk.app.appbean.cartoon.BookQueryResult;
import com.lannezo.robot.app.appbean.cartoon.MyBookResult;
import com.lannezo.robot.sdk.app.appbean.res.VersionFile;
import com.lannezo.robot.sdk.app.biz.CartoonManager;
import com.lannezo.robot.sdk.app.biz.DIYFmDbManager;
import com.lannezo.robot.sdk.app.biz.LocalResManager;
import com.lannezo.robot.sdk.app.biz.SystemManager;
import com.lannezo.robot.sdk.app.doclog.DownloadLogger;
import com.lannezo.robot.sdk.app.doclog.ImageLogger;
import com.lannezo.robot.sdk.app.doclog.SystemLogger;
import com.lannezo.robot.sdk.app.state.AppState;
import com.lannezo.robot.sdk.app.utils.upload.QiniuUploader;
import com.lannezo.robot.sdk.app.utils.cartoon.PageIndexManager;
import com.lannezo.robot.sdk.app.utils.cartoon.PageSearch;
import com.lannezo.robot.sdk.phone.audio.IssueDialog;
import com.lannezo.robot.sdk.phone.business.CartoonBookManager;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.phone.business.data.catoonbook.ImageInfo;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.SearchBookResult;
import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.robot.sdk.phone.core.utils.DateUtils;
import com.lannezo.robot.sdk.phone.core.utils.FileUtils;
import com.lannezo.robot.sdk.phone.core.utils.JsonUtils2;
import com.lannezo.robot.sdk.phone.core.utils.Md5Utils;
import com.lannezo.robot.sdk.phone.core.utils.MatProcessor;
import com.lannezo.robot.sdk.phone.core.utils.MessageUtils;
import com.lannezo.robot.sdk.phone.core.utils.NetworkUtils;
import com.lannezo.robot.sdk.phone.core.utils.RuntimeEnv;
import com.lannezo.robot.sdk.phone.core.utils.ScreenUtils;
import com.lannezo.robot.sdk.phone.core.utils.SoundPlayer;
import com.lannezo.robot.sdk.phone.ui.capture.handle.AsyncFMCVHandle;
import com.lannezo.robot.sdk.phone.ui.capture.handle.BaseMatchHandle;
import com.lannezo.robot.sdk.phone.ui.capture.handle.ContentChecker;
import com.lannezo.robot.sdk.phone.ui.capture.handle.ContentHandle;
import com.lannezo.robot.sdk.phone.ui.capture.handle.OnlineCoverHandle;
import com.lannezo.robot.sdk.phone.ui.capture.handle.SeriesBookFiller;
import com.lannezo.robot.sdk.phone.ui.capture.mode.CameraHelper;
import com.lannezo.robot.sdk.phone.ui.capture.view.CVCamera;
import com.lannezo.robot.sdk.phone.ui.capture.view.CVCameraTricks;
import com.lannezo.robot.sdk.phone.ui.cartoon.CartoonBookFragment;
import com.lannezo.robot.sdk.phone.ui.cartoon.CartoonPlayer;
import com.lannezo.robot.sdk.phone.ui.dialog.ReadTip;
import com.lannezo.robot.sdk.phone.ui.dialog.RingPlayer;
import com.lannezo.robot.sdk.phone.ui.mainpage.MainFragment;
import com.lannezo.robot.sdk.phone.ui.mainpage.MainPageManager;
import com.lannezo.robot.sdk.phone.ui.mainpage.TaskDelayManager;
import com.lannezo.robot.sdk.phone.ui.view.PercentageRing;
import com.lannezo.robot.utils.CryptorFile;
import com.lannezo.robot.utils.GlideUtils;
import com.lannezo.robot.utils.ImageHandle;
import com.lannezo.robot.utils.Log;
import com.lannezo.robot.utils.SkinTool;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;

/**
 * Registered with CVCameraTricks in initCamera, so handleImage runs for each camera frame. It is
 * also set in initView as the click listener of the back, card back, replay, video and
 * preview-toggle views.
 */
public class CameraFragment extends Fragment implements View.OnClickListener,
        CVCameraTricks.OnImageHandle {
    private static final String TAG = "CameraFragment";
    /**
     * Bound in initView, and looked up again in onCreateView if still null. It is passed to
     * cvCameraTricks.onCreate and closed or opened by initMode according to the mode.
     */
    CVCamera mOpenCvCameraView;
    /**
     * Crop of the current frame. MatProcessor.processForCrop receives the previous value and its
     * result replaces it; an empty result makes handleImage skip the frame.
     */
    Mat mRgba;
    /**
     * Filled cover frame, cloned by the cover check listener only while isUpdataPic is true.
     * upDataQiNiuFengMian writes it to disk after its one-second delay.
     */
    Mat temp;
    private CVCameraTricks cvCameraTricks;
    /**
     * Created as a ContentHandle (cvContentResult casts it back) and fed one frame at a time by
     * handleCheck. releaseImageHandle drops it, and later users create it again.
     */
    private ContentChecker contentHandle;
    /**
     * Created lazily by initCoverHandle on whichever path needs it first; releaseImageHandle
     * uninitialises and clears it.
     */
    private OnlineCoverHandle coverHandle;
    /**
     * Reader fragment made by onClickOfflineCartoonBook. Replay, current page, book change and
     * destroyCameraFragment go through it, and each does nothing while it is null.
     */
    CartoonBookFragment fragment;

    /**
     * Book currently being read or matched. It is written by GetBookNameAndHandle, the
     * download-task listeners, noResourceUpdata, a cover change result and a parsed online entity.
     * It is read when a frame is matched, logged or saved, and when handleImage opens a local
     * book.
     */
    public String bookName;

    /**
     * Like the other static predicates, reads the static curMode, so it answers for whichever
     * instance set the mode last. It returns false after destroyCameraFragment sets the mode to
     * null.
     */
    public static boolean isLocalCheckBook() {
        return curMode == HandleMode.check_reading_local;
    }

    private static final boolean IS_LOCAL_CHECK_BOOK = true;

    public static boolean IS_USE_ONLINE_READ = false;

    public static boolean isCheckError() {
        return curMode == HandleMode.error;
    }

    public static boolean isCheckBook() {
        return curMode == HandleMode.check_book;
    }

    /** Downloading the book found, or reading it while it downloads. */
    public static boolean isDownloadingBook() {
        return curMode == HandleMode.check_donwload || curMode == HandleMode.check_reading;
    }

    /** The book opened last (the robot's reader shows its pages). */
    public CartoonBookEntity cartoonBookEntity;

    private OnPageChange pageListener;
    /**
     * Set by cvContentResult on every second consecutive miss when the book needs OCR; handleCheck
     * spends it on the next content frame and clears it.
     */
    boolean isOcr;
    /**
     * Native library version, fetched on the first content result; while it is still empty it is
     * fetched again on each result.
     */
    private String imgLibVersion;
    ImageView mLoad;
    RelativeLayout mDiscernLoading, parent;
    TextView mBack, dising;
    public LinearLayout videoViewPar;
    RelativeLayout cardFunction, shade;
    View rootParent;
    VideoView mVideoView;
    TextView cardBack, cardVideo;
    ImageView cardImage;
    ImageView cardRepet, mOpenPreviewButton;
    PercentageRing mPercentageRing;
    /**
     * isOpenPreView is true while the preview is uncovered (mKeepout gone). isUpdataPic is true
     * from an upload request until its delayed run. isNet latches the first offline frame in
     * download mode so exit runs once per outage.
     */
    boolean isOpenPreView, isUpdataPic, isNet;
    LinearLayout mCardImageBg;
    View mKeepout;
    View shadeLeft, shadeRight, shadeTop, shadeBottom;

    ConstraintLayout cl_layout;

    /**
     * Set by the first cover result or by the cover timeout. After that, queryBook, cover results,
     * the timeout and the cover check listener all do nothing until initMode(check_book) clears
     * it.
     */
    boolean isWilExit = false;
    int handleCount = 0;

    /**
     * Static, so every instance and the static predicates share one mode. It starts as none_check;
     * destroyCameraFragment sets it to null, and then handleImage matches no branch and only ends
     * the download task.
     */
    private static HandleMode curMode = HandleMode.none_check;
    /**
     * Created on first use by isNeedOcr or cvContentResult and kept afterwards; it answers whether
     * a book is a series filler and whether it needs OCR.
     */
    SeriesBookFiller mSeriesBookFiller;
    /**
     * Both come from setCardImage. The picture is reloaded into cardImage on each orientation
     * change, and the video URL decides whether the video button plays anything.
     */
    String mPicExplain, mVideoUrl;
    MediaController mMediaController;

    /**
     * Selects the branch handleImage runs. check_book, check_reading, check_donwload,
     * check_reading_local and none_check have their own branches. error, pre_check, check_qrcode,
     * check_query and check_book_result_showdailog only end the download task and log the frame
     * time.
     */
    public enum HandleMode {
        check_book,
        check_reading,
        check_donwload,
        none_check,
        check_reading_local,
        error,
        pre_check,
        check_qrcode,
        check_query,
        check_book_result_showdailog,

    }


    /**
     * Switches the frame pipeline in order: stores the mode, opens or closes the camera, clears
     * the remembered page, publishes the mode to MainPageManager, resets the two check tasks, then
     * does the per-mode setup. It can return early with the mode stored but nothing reset.
     */
    public void initMode(HandleMode mode) {

        // When either the requested or the current mode is error and cvCameraTricks is not OK, the
        // mode becomes error and nothing else happens. handleImage sets OK on every frame and the
        // failure callback in initCamera sets it false, so once frames arrive again a later call
        // can leave error. Otherwise execution continues as for any mode.
        if (mode == HandleMode.error || this.curMode == HandleMode.error) {
            if (!cvCameraTricks.isOK()) {
                this.curMode = HandleMode.error;
                return;
            } else {
                this.curMode = mode;
            }
        }

        this.curMode = mode;
        Log.d(TAG, "now mode is:" + mode + " " + mOpenCvCameraView + " status " + MainPageManager.getInstance().getStatus());

        // none_check closes the camera. Every other mode opens it, but only while
        // MainPageManager's status is play_cartoon; in any other status the method returns here
        // with the mode already stored. With no camera view bound, both steps are skipped and
        // setup continues.
        if (this.curMode == HandleMode.none_check) {
            if (mOpenCvCameraView != null) {
                mOpenCvCameraView.closeCamera();
            }
        } else {
            if (mOpenCvCameraView != null) {
                if (MainPageManager.getInstance().getStatus() != AppState.play_cartoon) {
                    return;
                }
                mOpenCvCameraView.openCamera();
            }
        }
        // Clears oldPageName and sets curPageSize to 0, so a book opened after a mode change
        // starts at page 0 unless setLastBookPage is called again.
        setLastBookPage(null, null);

        MainPageManager.getInstance().setCurMode(mode.toString());

        MainPageManager.getInstance().updateStatus();
        // Both helper tasks are reset on every mode change; the count-and-check task also receives
        // the new mode.
        CameraHelper.useCheckImageOnlineTask().init();
        CameraHelper.useCountAndCheckTask().init(this.curMode);
        // Starting cover checking clears the name of any pending online download, creates the
        // cover handle if needed and reopens isWilExit. It also sets isNeedReLoadFeaForFM, so the
        // first check_book frame in handleImage calls loadHandleLib. The page index's book name is
        // cleared, and the matcher's localFengmianCount is set to 3 when a matcher exists.
        if (curMode == HandleMode.check_book) {
            GetingBookName = "";
            initCoverHandle();
            ImageLogger.logCover("will initMode check_book ... ");

            isWilExit = false;
            handleCount = 0;
            PageIndexManager.getInstance().setBookName(null);
            isNeedReLoadFeaForFM = true;
            if (coverHandle != null && coverHandle.fastDBMatcher != null) {
                coverHandle.fastDBMatcher.localFengmianCount = 3;
            }
            CameraHelper.refreshMotifyTime();
        } else if (curMode == HandleMode.check_reading) {
            CameraHelper.useUnReadBookDownloadTask().init();
        } else if (curMode == HandleMode.check_donwload) {
            // Download mode reads the book from PageIndexManager and starts
            // UnReadyBookDownloadTask for it. Its offline-book listener only records the name and
            // raises startLoadingLocalBook, so the book opens on the next frame in handleImage.
            // Its back listener leaves through exitToHome.
            bookName = PageIndexManager.getInstance().getBookName();
            CameraHelper.useUnReadyBookDownloadTask().setListener(new CameraHelper.UnReadyBookDownloadTask.GotoLocalBookListener() {
                @Override
                public void clickOfflineCartoonBook(String bookName) {
                    startLoadingLocalBook = true;
                    CameraFragment.this.bookName = bookName;
                }
            }).setBackListener(new Runnable() {
                @Override
                public void run() {
                    exitToHome();
                }
            }).begin(bookName);

            DownloadLogger.logDIY("begin download ..." + "book:" + bookName, false);
        }
        logMessage(TAG + "--->>now mode is:" + mode);
        Log.d(TAG, "now mode is:" + mode);
    }

    /**
     * Same as GetBookNameAndHandle plus a debug log; it has no isWilExit check.
     */
    public void changeBook(String bookName) {
        ImageLogger.logDebugMessage("will change book :" + bookName);
        GetBookNameAndHandle(bookName);
    }

    /**
     * Entry for a cover match by name. Once isWilExit is set it ignores the name; otherwise it
     * resolves the book through GetBookNameAndHandle.
     */
    public void queryBook(String bookName) {
        Log.d(TAG, "local match book is  :" + bookName);
        if (isWilExit) {
            ImageLogger.logCover("will exit for timeout ......");
            return;
        }
        if (coverHandle != null) {
            ImageLogger.logCover("will unInit ......");
        }
        GetBookNameAndHandle(bookName);
    }

    /**
     * Creates the OnlineCoverHandle once, loading the native image library first if it is not
     * loaded. Its list callback acts on the first result only. More than one candidate plays a
     * ring tip and asks the main fragment to show the list; exactly one is resolved through
     * selectinitCoverHandleResult; an empty or null list is dropped. The single-name callback does
     * nothing.
     */
    private void initCoverHandle() {
        if (coverHandle == null) {
            BaseMatchHandle.CVResult cvResult1 = new BaseMatchHandle.CVResult() {
                @Override
                public void handleResult(String bookName) {
                }

                @Override
                public void handleResult(List<SearchBookResult.ResultsBean> booklist) {
                    if (isWilExit) {
                        ImageLogger.logCover("will exit for timeout ......");
                        return;
                    }
                    // Set before the list is checked, so even an empty or null result ends cover
                    // matching until initMode(check_book) reopens it. For example, a list of two
                    // books shows the chooser, and a later list of one is then ignored.
                    isWilExit = true;
                    if (booklist != null && booklist.size() > 1) {
                        if (MainPageManager.getInstance().getMainFragment() != null) {
                            RingPlayer.getInstance().playRing(ReadTip.L_READ_SELECT_SIMILARS);
                            MainPageManager.getInstance().getMainFragment().showBookList(booklist, false);
                        }
                    } else {
                        if (booklist == null || booklist.isEmpty()) {
                            return;
                        }
                        selectinitCoverHandleResult(booklist.get(0).getInfo());
                    }
                }
            };
            coverHandle = new OnlineCoverHandle(cvResult1);
            if (!ImageHandle.isLoadLib()) {
                ImageHandle.loadLib();
            }
            coverHandle.init(SdkCore.getSettings().getContext());
        }
    }

    /**
     * Resolves a cover result through GetBookNameAndHandle. Unlike queryBook it does not check
     * isWilExit, so it acts even after cover matching has closed.
     */
    public void selectinitCoverHandleResult(String bookName) {
        Log.d(TAG, "local match book is  :" + bookName);
        if (coverHandle != null) {
            ImageLogger.logCover("will unInit ......");
        }
        GetBookNameAndHandle(bookName);
    }

    /**
     * Ends the download task, then runs exit, which stops reading and presses home.
     */
    public void exitToHome() {
        CameraHelper.useUnReadyBookDownloadTask().end(true);
        exit();
    }

    /**
     * Uploads the most recently captured cover frame under the key remoteFile; offline it does
     * nothing. Otherwise it raises isUpdataPic so the cover check listener clones each filled
     * frame into temp. One second later it lowers the flag, writes temp as updata.jpg in the app's
     * resize folder and uploads that file with overwrite enabled and the prefix log. With temp
     * null or the file not written, nothing is uploaded; the callback only logs.
     */
    public void upDataQiNiuFengMian(final String remoteFile) {
        if (!NetworkUtils.getInstance().isNetworkAvailable(SdkCore.getSettings().getContext())) {
            return;
        }
        isUpdataPic = true;
        SdkCore.getSettings().postDelayed(new Runnable() {
            @Override
            public void run() {
                isUpdataPic = false;
                if (temp == null) {
                    return;
                }

                Imgcodecs.imwrite(ReadBookOption.getAppFilePath(SdkCore.getSettings().getContext(),
                        "resize") + "updata.jpg", temp);
                if (!new File(ReadBookOption.getAppFilePath(SdkCore.getSettings().getContext(),
                        "resize") + "updata.jpg").exists()) {
                    return;
                }
                SdkCore.getUploadService().newUploadTask()
                        .setFilePath(ReadBookOption.getAppFilePath(SdkCore.getSettings().getContext(),
                                "resize") + "updata.jpg")
                        .setToken(SdkCore.getSettings().getUploadToken())
                        .setKey(remoteFile)
                        .enableOverwrite()
                        .setPrefix("log")
                        .setCallback(new QiniuUploader.UploadCallback() {
                            @Override
                            public void uploadFailed(String error) {
                                Log.e(TAG, "上传失败" + error);
                            }

                            @Override
                            public void uploadSuccess(String filePath, String qiniuHash, JSONObject json) {
                                Log.e(TAG, "上传成功" + qiniuHash);
                            }
                        })
                        .start();
            }
        }, 1000L);
    }

    /**
     * Callable from any thread, since the work is posted to the UI thread. The ring is shown for
     * any value and hidden only at exactly 100: 40 then 100 shows 40 percent and then hides it,
     * while a value above 100 leaves it visible.
     */
    public void setDownCardProgress(final int progress) {
        SdkCore.getSettings().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPercentageRing.getVisibility() != View.VISIBLE) {
                    mPercentageRing.setVisibility(View.VISIBLE);
                }
                mPercentageRing.setProgress(progress);
                if (progress == 100) {
                    mPercentageRing.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Called by handleImage on the first check_book frame after initMode. It creates the cover
     * handle if absent, otherwise initialises the existing one again.
     */
    public void loadHandleLib() {
        if (coverHandle == null) {
            initCoverHandle();
        } else {
            ImageLogger.logCover("will initMode check_book ... begin");
            Log.e("init", "loadHandleLib");
            coverHandle.init(SdkCore.getSettings().getContext());
        }

    }

    /**
     * Uninitialises and clears both handles; each is created again on next use. Dropping the
     * content handle also raises CameraHelper.isNeedLoadFMFea.
     */
    public void releaseImageHandle() {
        if (contentHandle != null) {
            contentHandle.unInit();
            contentHandle = null;
            CameraHelper.isNeedLoadFMFea = true;
        }
        if (coverHandle != null) {
            coverHandle.unInit();
            coverHandle = null;
        }
    }

    /**
     * Undoes the layout change made by the video button: stops playback, hides the video, and
     * shows the card views, camera view and preview cover again. It then replays the current page
     * and restarts the TaskDelayManager delay that the click cancelled. Does nothing if no video
     * view was bound.
     */
    public void finishVideo() {
        if (mVideoView != null) {
            if (mVideoView.isPlaying()) {
                mVideoView.stopPlayback();
            }
            videoViewPar.setVisibility(View.GONE);
            mVideoView.setVisibility(View.GONE);
            shade.setVisibility(View.VISIBLE);
            mOpenPreviewButton.setVisibility(View.VISIBLE);
            mOpenCvCameraView.setVisibility(View.VISIBLE);
            cardFunction.setVisibility(View.VISIBLE);
            mCardImageBg.setVisibility(View.VISIBLE);
            mKeepout.setVisibility(View.VISIBLE);
            rePlayCurPage();
            TaskDelayManager.getInstance().startDelay();
        }
    }

    /**
     * Runs for each camera frame on the thread CVCameraTricks uses. A pending local-book open
     * takes priority over every mode. Otherwise download mode checks progress, and every other
     * mode first ends the download task and then handles the frame by mode.
     */
    @Override
    public void handleImage(Mat image, Mat picMat) {
        Log.e("handleImage  ThreadName==" + Thread.currentThread().getName() + "  ThreadId==" + Thread.currentThread().getId() + curMode);
        // Stamps the frame start. The stamp is passed to processForCrop, shown in
        // cvContentResult's debug text and used for the timing log at the end.
        lastHandleImageTime = System.currentTimeMillis();
        // Marks the camera as working, which lets initMode leave the error mode.
        cvCameraTricks.setOK(true);
        boolean isLocalCheck = true;
        // isLocalCheck is always true here, so this branch depends only on startLoadingLocalBook,
        // raised by the download listeners or by noResourceUpdata.
        if (isLocalCheck && startLoadingLocalBook) {
            // Cleared before the open so that a failed open (book missing or entity null) is not
            // retried on every following frame.
            startLoadingLocalBook = false;
            onClickOfflineCartoonBook(bookName);
            return;
        } else if (curMode == HandleMode.check_donwload) {
            // Without network in download mode, the first offline frame exits to home. isNet keeps
            // later offline frames from exiting again until a frame sees the network back.
            if (!NetworkUtils.getInstance().isNetworkAvailable(SdkCore.getSettings().getContext())) {
                if (!isNet) {
                    isNet = true;
                    exit();
                }
                return;
            }
            isNet = false;
            bookName = PageIndexManager.getInstance().getBookName();
            Log.d(TAG, "curMode " + curMode + "  bookName  " + bookName);
            // Each frame with network re-reads the book from PageIndexManager and lets the
            // download task check on it.
            CameraHelper.useUnReadyBookDownloadTask().check(bookName);
            return;
        } else {
            CameraHelper.useUnReadyBookDownloadTask().end(true);
            if (curMode == HandleMode.check_book) {//封面匹配
                // Cover matching crops the frame first; an empty crop means no usable region, and
                // the frame is skipped before any cover work.
                mRgba = MatProcessor.processForCrop(picMat, mRgba, lastHandleImageTime);
                if (mRgba.empty()) {
                    return;
                }
                if (isNeedReLoadFeaForFM) {
                    loadHandleLib();
                    isNeedReLoadFeaForFM = false;
                }

                ImageLogger.logCover("--->will handleImage check_book ... ");

                // Both listeners are set again on every frame before handleTaskWhenTimeGone runs.
                // The back listener is the cover timeout, guarded by isWilExit so it fires once.
                // It plays the failure tip, then either shows the issue dialog, stops reading and
                // tears this fragment down, or simply exits when the settings say to exit
                // directly.
                CameraHelper.useCountAndCheckTask().setBackListener(new Runnable() {
                    @Override
                    public void run() {
                        if (isWilExit) {
                            return;
                        }
                        isWilExit = true;
                        RingPlayer.getInstance().playRingWithListener(ReadTip.L_READING_FAIL_TIP5, new SoundPlayer.EndCallback() {
                            @Override
                            public void onEnd() {
                                if (!SdkCore.getSettings().isExitDirectly()) {
                                    IssueDialog.getInstance().show(getActivity());
                                    MainPageManager.getInstance().stopReading();
                                    destroyCameraFragment();
                                } else {
                                    exit();
                                }
                            }
                        });
                        // With the upload flag at 1, the last cover frame is uploaded under the
                        // device id, an underscore, the day in yyyy_MM_dd format and .jpg. So each
                        // device has one name per day, and a later upload that day overwrites it.
                        if (SdkCore.getSettings().getUploadCoverFlag() == 1) {
                            upDataQiNiuFengMian(
                                    SdkCore.getSettings().getDeviceId()
                                            + "_" + DateUtils.format(System.currentTimeMillis(), "yyyy_MM_dd") +
                                            ".jpg");
                        }
                    }
                }).setCheckListener(new CameraHelper.CountAndCheckTask.CheckMode() {
                    // Per-frame cover work, which does nothing once isWilExit is set. Otherwise
                    // the frame goes through MatProcessor.fillImage, is copied into temp while an
                    // upload is pending, and is passed to the cover handle together with picMat.
                    @Override
                    public void handle(Mat image, Mat picMat) {
                        if (isWilExit) {
                            return;
                        }
                        if (coverHandle == null) {
                            initCoverHandle();
                        }

                        Mat fillImage = MatProcessor.fillImage(image);
                        if (isUpdataPic) {
                            temp = fillImage.clone();
                        }
                        coverHandle.handleImg(picMat, fillImage);
                        ImageLogger.logCover("---->img area :");
                    }
                }).handleTaskWhenTimeGone(mRgba, image, curMode, isLocalCheck);

            } else if (curMode == HandleMode.check_reading) {
                // Reading while the book downloads: each frame re-reads the book and re-registers
                // the listeners of UnReadBookDownloadTask. These work like the download-mode ones,
                // raising startLoadingLocalBook for the next frame or leaving through exitToHome.
                bookName = PageIndexManager.getInstance().getBookName();
                CameraHelper.useUnReadBookDownloadTask().handleWhileUnDownloadLocalBook(bookName).setListener(new CameraHelper.UnReadBookDownloadTask.GotoLocalBookListener() {
                    @Override
                    public void clickOfflineCartoonBook(String bookName) {
                        startLoadingLocalBook = true;
                        CameraFragment.this.bookName = bookName;
                    }
                }).setBackListener(new Runnable() {
                    @Override
                    public void run() {
                        exitToHome();
                    }
                });
            } else if (curMode == HandleMode.none_check) {
                //什么都不干，直接返回
                return;
            } else {
                // Local content matching applies the same crop as cover matching, then calls
                // handleCheck on the filled crop with the network and cover flags both false.
                if (curMode == HandleMode.check_reading_local) {
                    mRgba = MatProcessor.processForCrop(picMat, mRgba, lastHandleImageTime);
                    if (mRgba.empty()) {
                        return;
                    }
                    //处理本地内容
                    handleCheck(image, MatProcessor.fillImage(mRgba), false, false);
                } else if (curMode == HandleMode.check_query) {
                }
            }
        }
        // Measures from the frame stamp to now. Branches that return early, such as download mode,
        // none_check and an empty crop, skip this log.
        String typeStr = "handleImage time: " + (System.currentTimeMillis() - lastHandleImageTime) + "ms";
        Log.d(TAG, typeStr + "");
    }


    /**
     * Points the content handle at the feature and mapping files PageIndexManager keeps for
     * bookName, creating the handle with the shared cvContentResult if needed. It then initialises
     * the handle with the cover handle, which is created first if absent.
     */
    private void initContentHandleImage(String bookName) {
        String featurePathPath = PageIndexManager.getInstance().getFeaturePath(bookName);
        String featureMappingPath = PageIndexManager.getInstance().getFeaMappingPath(bookName);
        if (contentHandle == null) {
            logMessage("contentHandle is null ... will reset init ...");
            contentHandle = new ContentHandle(cvContentResult);
        }
        contentHandle.setFeaPath(featurePathPath, featureMappingPath);
        if (coverHandle == null) {
            initCoverHandle();
        }
        contentHandle.init(SdkCore.getSettings().getContext(), coverHandle);
    }

    /**
     * Delegates to SeriesBookFiller.isOcrFiller, creating the filler on first use.
     */
    private boolean isNeedOcr(String bookName) {
        if (mSeriesBookFiller == null) {
            mSeriesBookFiller = new SeriesBookFiller();
        }
        return mSeriesBookFiller.isOcrFiller(bookName);
    }

    /**
     * Inflates the layout, binds the views, then runs initCamera, so cvCameraTricks exists before
     * onResume runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(AppResources.LayoutRes.fragment_camera, container, false);
        initView(rootView);
        logMessage("onCreateView");
        // If initView left the camera view null, it is looked up once more and the binding problem
        // is shown as a toast and logged; initCamera runs either way.
        if (mOpenCvCameraView == null) {
            mOpenCvCameraView = (CVCamera) rootView.findViewById(AppResources.IdRes.lannezo_surface_view);
            MessageUtils.showToast("摄像头绑定异常");
            Log.e(TAG, "摄像头绑定异常");
        }

        initCamera();
        return rootView;
    }

    /**
     * Dispatches on the clicked view's id. The back buttons leave reading entirely and the replay
     * button replays the current page. Finish ends the video, the video button switches to full
     * video playback, and the preview button toggles the cover over the camera preview.
     */
    @Override
    public void onClick(View v) {
        final int i = v.getId();
        if (i == AppResources.IdRes.back_left
                || i == AppResources.IdRes.card_Back
                ) {
            MainPageManager.getInstance().stopReading();
            MainPageManager.getInstance().pressHome();
            MainPageManager.getInstance().rebootApp(); // leaves the reader (pressHome only drops its book)
        } else if (i == AppResources.IdRes.card_repet) {
            rePlayCurPage();
        } else if (i == AppResources.IdRes.finish) {
            finishVideo();
        } else if (i == AppResources.IdRes.card_video) {
            // Playback starts only with a non-empty video URL, a bound video view and an attached
            // activity; otherwise the click does nothing.
            if (!TextUtils.isEmpty(mVideoUrl)
                    && mVideoView != null && getActivity() != null
                    ) {
                shade.setVisibility(View.GONE);
                mKeepout.setVisibility(View.GONE);
                videoViewPar.setVisibility(View.VISIBLE);
                mVideoView.setVisibility(View.VISIBLE);
                mOpenPreviewButton.setVisibility(View.GONE);
                // The preview button is hidden and reset to its closed state, matching
                // finishVideo, which shows the cover view mKeepout again.
                mOpenPreviewButton.setImageResource(AppResources.DrawableRes.open_preview);
                isOpenPreView = false;
                mCardImageBg.setVisibility(View.GONE);
                mOpenCvCameraView.setVisibility(View.GONE);
                cardFunction.setVisibility(View.GONE);
                //初始化控制条
                if (mMediaController == null) {
                    mMediaController = new MediaController(getActivity());
                    mMediaController.setBackgroundColor(Color.TRANSPARENT);
                    mVideoView.setMediaController(mMediaController);
                }
                mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                    }
                });
                // 填写播放路径
                mVideoView.setVideoURI(Uri.parse(mVideoUrl));
                // The ring tip, all sounds and the pending delayed task are stopped before the
                // video starts; finishVideo restarts the delay.
                RingPlayer.getInstance().stopRing();
                SoundPlayer.stopAll();
                TaskDelayManager.getInstance().cancelCurrentTask();
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                }
                mVideoView.start();
            }
        } else {
            // mKeepout covers the preview. Hiding it shows the preview and switches the icon to
            // the close image, and a second click restores both; isOpenPreView flips on each
            // click.
            if (i == AppResources.IdRes.open_preview_button) {
                if (!isOpenPreView) {
                    mKeepout.setVisibility(View.GONE);
                    mOpenPreviewButton.setImageResource(AppResources.DrawableRes.close_preview);
                } else {
                    mKeepout.setVisibility(View.VISIBLE);
                    mOpenPreviewButton.setImageResource(AppResources.DrawableRes.open_preview);
                }
                isOpenPreView = !isOpenPreView;
            }
        }
    }

    /**
     * Binds every view, registers the click listeners and chooses between the card-reading and
     * book-reading layouts before applying the orientation layout. In card mode the top shade is
     * hidden for camera type 1 and the bottom shade for any other type.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView(View rootView) {
        mBack = (TextView) rootView.findViewById(AppResources.IdRes.back_left);
        cardBack = (TextView) rootView.findViewById(AppResources.IdRes.card_Back);
        cardVideo = (TextView) rootView.findViewById(AppResources.IdRes.card_video);
        mOpenCvCameraView = (CVCamera) rootView.findViewById(AppResources.IdRes.lannezo_surface_view);
        mPercentageRing = (PercentageRing) rootView.findViewById(AppResources.IdRes.circle);
        parent = (RelativeLayout) rootView.findViewById(AppResources.IdRes.parent);
        mLoad = (ImageView) rootView.findViewById(AppResources.IdRes.load);
        mOpenPreviewButton = (ImageView) rootView.findViewById(AppResources.IdRes.open_preview_button);
        mDiscernLoading = (RelativeLayout) rootView.findViewById(AppResources.IdRes.discern_loading);
        dising = (TextView) rootView.findViewById(AppResources.IdRes.tv_dising);
        cardFunction = (RelativeLayout) rootView.findViewById(AppResources.IdRes.card_function);
        rootParent = (RelativeLayout) rootView.findViewById(AppResources.IdRes.rootParent);
        shade = (RelativeLayout) rootView.findViewById(AppResources.IdRes.shade);
        mVideoView = (VideoView) rootView.findViewById(AppResources.IdRes.videoView);
        cardImage = (ImageView) rootView.findViewById(AppResources.IdRes.cardImage);
        mCardImageBg = (LinearLayout) rootView.findViewById(AppResources.IdRes.cardImage_bg);
        cardRepet = (ImageView) rootView.findViewById(AppResources.IdRes.card_repet);
        videoViewPar = (LinearLayout) rootView.findViewById(AppResources.IdRes.videoViewPar);
        mKeepout = rootView.findViewById(AppResources.IdRes.keepout);
        shadeTop = rootView.findViewById(AppResources.IdRes.shadeTop);
        shadeBottom = rootView.findViewById(AppResources.IdRes.shadeBottom);
        shadeLeft = rootView.findViewById(AppResources.IdRes.shadeLeft);
        shadeRight = rootView.findViewById(AppResources.IdRes.shadeRight);
        cardRepet.setOnClickListener(this);
        cardBack.setOnClickListener(this);
        mBack.setOnClickListener(this);
        cardVideo.setOnClickListener(this);
        mOpenPreviewButton.setOnClickListener(this);

        cl_layout = (ConstraintLayout) rootView.findViewById(AppResources.IdRes.cl_layout);
        if (MainPageManager.getInstance().isReadCardMode()) {
            rootParent.setBackgroundResource(AppResources.DrawableRes.read_card_bg);
            if (SdkCore.getSettings().getCameraType() == 1) {
                shadeTop.setVisibility(View.GONE);
            } else {

                shadeBottom.setVisibility(View.GONE);
            }
            cardFunction.setVisibility(View.VISIBLE);
            shade.setVisibility(View.VISIBLE);
            mOpenPreviewButton.setVisibility(View.VISIBLE);
            mCardImageBg.setVisibility(View.VISIBLE);
            // The preview starts uncovered only while the previewShown setting is false, and the
            // setting is then set true; after that it starts covered by mKeepout.
            if (!SdkCore.getSettings().isPreviewShown()) {
                mKeepout.setVisibility(View.GONE);
                isOpenPreView = true;
                mOpenPreviewButton.setImageResource(AppResources.DrawableRes.close_preview);
                SdkCore.getSettings().setPreviewShown(true);
            } else {
                mKeepout.setVisibility(View.VISIBLE);
            }
            mDiscernLoading.setVisibility(View.GONE);
        } else {
            mCardImageBg.setVisibility(View.GONE);
            cardFunction.setVisibility(View.GONE);
            shade.setVisibility(View.GONE);
            mOpenPreviewButton.setVisibility(View.GONE);
            mDiscernLoading.setVisibility(View.VISIBLE);
        }
        screenChange(getResources().getConfiguration());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        screenChange(newConfig);
    }

    /**
     * Applies margins in dp for the current orientation and mode. Book reading uses top 40, bottom
     * 120 and 20 at each side in portrait with the back button shown, and 20, 20 and 90 in
     * landscape with it hidden. Card reading sizes the buttons, video panel, picture box and
     * preview box, then reloads the card picture. Any other orientation value changes nothing.
     */
    private void screenChange(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (!MainPageManager.getInstance().isReadCardMode()) {
                if (mBack != null)
                    mBack.setVisibility(View.VISIBLE);
                setReadBooklayout(40, 120, 20, 20);
            } else {
                setReadCardButtonLayout(40, 40);
                setFinishLayout(70);
                setReadCardFengmianlayout(newConfig.orientation, 60);
                if (SdkCore.getSettings().getCameraType() == 1) {
                    setReadCardPreViewLayout(newConfig.orientation, 10, 0, 0, 0, 100, 25);
                } else {
                    shadeLeft.setVisibility(View.GONE);
                    shadeRight.setVisibility(View.GONE);
                    setReadCardPreViewLayout(newConfig.orientation, 110, 35, 0, 100, 0, 0);
                }
                GlideUtils.loadLocalContentImageView(getActivity(), mPicExplain, cardImage);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!MainPageManager.getInstance().isReadCardMode()) {
                if (mBack != null)
                    mBack.setVisibility(View.GONE);
                setReadBooklayout(20, 20, 90, 90);
            } else {
                setReadCardButtonLayout(80, 80);
                setFinishLayout(0);
                setReadCardFengmianlayout(newConfig.orientation, 160);
                if (SdkCore.getSettings().getCameraType() == 1) {
                    setReadCardPreViewLayout(newConfig.orientation, 0, 30, 40, 0, 50, 50);
                } else {
                    shadeLeft.setVisibility(View.VISIBLE);
                    shadeRight.setVisibility(View.VISIBLE);
                    setReadCardPreViewLayout(newConfig.orientation, 0, 10, -10, 50, 0, 25);
                }
                GlideUtils.loadLocalContentImageView(getActivity(), mPicExplain, cardImage);
            }
        }
    }

    /**
     * Places the preview box, its shade and the cover view mKeepout at the right edge, and at the
     * bottom in portrait, with the given margins in dp. It then sizes the four shade strips (top
     * and bottom heights, left and right widths) and finally positions the preview toggle over the
     * box.
     */
    void setReadCardPreViewLayout(int orientation, int bottomMargin, int rightMargin, int topMargin,
                                  int shadeTopHeight, int shadeBottomHeight, int shadeWidth) {
        // The same margins and size go to parent, shade and mKeepout so the shade and cover line
        // up with the preview.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) parent.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        int width, height;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            width = ScreenUtils.dp2px(SdkCore.getSettings().getContext(), 200);
            height = ScreenUtils.dp2px(SdkCore.getSettings().getContext(), 150);
        } else {
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            width = ScreenUtils.dp2px(SdkCore.getSettings().getContext(), 150);
            height = ScreenUtils.dp2px(SdkCore.getSettings().getContext(), 200);
        }
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.bottomMargin = ScreenUtils.dp2px(SdkCore.getSettings().getContext(), bottomMargin);
        layoutParams.rightMargin = ScreenUtils.dp2px(SdkCore.getSettings().getContext(), rightMargin);
        layoutParams.topMargin = ScreenUtils.dp2px(SdkCore.getSettings().getContext(), topMargin);
        layoutParams.width = height;
        layoutParams.height = width;
        parent.setLayoutParams(layoutParams);
        shade.setLayoutParams(layoutParams);
        mKeepout.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParamsTop = (RelativeLayout.LayoutParams) shadeTop.getLayoutParams();
        layoutParamsTop.height = ScreenUtils.dp2px(SdkCore.getSettings().getContext(), shadeTopHeight);
        shadeTop.setLayoutParams(layoutParamsTop);

        RelativeLayout.LayoutParams layoutParamsBottom = (RelativeLayout.LayoutParams) shadeBottom.getLayoutParams();
        layoutParamsBottom.height = ScreenUtils.dp2px(SdkCore.getSettings().getContext(), shadeBottomHeight);
        shadeBottom.setLayoutParams(layoutParamsBottom);

        RelativeLayout.LayoutParams layoutParamsRight = (RelativeLayout.LayoutParams) shadeRight.getLayoutParams();
        layoutParamsRight.width = ScreenUtils.dp2px(SdkCore.getSettings().getContext(), shadeWidth);
        shadeRight.setLayoutParams(layoutParamsRight);

        RelativeLayout.LayoutParams layoutParamsLeft = (RelativeLayout.LayoutParams) shadeLeft.getLayoutParams();
        layoutParamsLeft.width = ScreenUtils.dp2px(SdkCore.getSettings().getContext(), shadeWidth);
        shadeLeft.setLayoutParams(layoutParamsLeft);

        // In portrait the toggle's bottom margin is width minus a quarter of it minus 15dp. For
        // example, with width 400 px and 15dp at 30 px it is 400 - 100 - 30 = 270 px. In landscape
        // it sits 65dp from the top, and 30dp from the right for camera type 1.
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mOpenPreviewButton.getLayoutParams();
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams1.bottomMargin = width - width / 4 - ScreenUtils.dp2px(SdkCore.getSettings().getContext(), 15);
            layoutParams1.rightMargin = ScreenUtils.dp2px(SdkCore.getSettings().getContext(), 0);
            layoutParams1.topMargin = ScreenUtils.dp2px(SdkCore.getSettings().getContext(), 0);
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            layoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams1.topMargin = ScreenUtils.dp2px(SdkCore.getSettings().getContext(), 65);

            if (SdkCore.getSettings().getCameraType() == 1) {
                layoutParams1.rightMargin = ScreenUtils.dp2px(SdkCore.getSettings().getContext(), 30);
            } else {
                layoutParams1.rightMargin = ScreenUtils.dp2px(SdkCore.getSettings().getContext(), 0);
            }

            layoutParams1.bottomMargin = ScreenUtils.dp2px(SdkCore.getSettings().getContext(), 0);
        }
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mOpenPreviewButton.setLayoutParams(layoutParams1);

    }

    /**
     * Sizes the card picture box and places the download ring over it; the box's top margin is
     * 50dp in portrait and 35dp in landscape.
     */
    void setReadCardFengmianlayout(int orientation, int inset) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCardImageBg.getLayoutParams();
        int pic;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The square side is the screen width in portrait, or the height in landscape, minus inset
            // dp. The box is 12dp taller than wide.
            pic = ScreenUtils.getScreenWidth(SdkCore.getSettings().getContext()) - ScreenUtils.dp2px(SdkCore.getSettings().getContext(), inset);
            layoutParams.topMargin = ScreenUtils.dp2px(SdkCore.getSettings().getContext(), 50);
        } else {
            layoutParams.topMargin = ScreenUtils.dp2px(SdkCore.getSettings().getContext(), 35);
            pic = ScreenUtils.getScreenHeight(SdkCore.getSettings().getContext()) - ScreenUtils.dp2px(SdkCore.getSettings().getContext(), inset);
        }
        layoutParams.width = pic;
        layoutParams.height = pic + ScreenUtils.dp2px(SdkCore.getSettings().getContext(), 12);
        mCardImageBg.setLayoutParams(layoutParams);

        // The ring sits 40dp down plus half of the box height left after 160dp. For example, at 2
        // px per dp a box 700 px tall gives 80 + (700 - 320) / 2 = 270 px.
        RelativeLayout.LayoutParams ringParams = (RelativeLayout.LayoutParams) mPercentageRing.getLayoutParams();
        ringParams.topMargin = ScreenUtils.dp2px(SdkCore.getSettings().getContext(), 40) + (layoutParams.height - ScreenUtils.dp2px(SdkCore.getSettings().getContext(), 160)) / 2;
        mPercentageRing.setLayoutParams(ringParams);
    }

    /**
     * Sets the card button row's left and right margins in dp; portrait uses 40 and landscape 80.
     */
    void setReadCardButtonLayout(int leftMargin, int rightMargin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cardFunction.getLayoutParams();
        layoutParams.leftMargin = ScreenUtils.dp2px(SdkCore.getSettings().getContext(), leftMargin);
        layoutParams.rightMargin = ScreenUtils.dp2px(SdkCore.getSettings().getContext(), rightMargin);
        cardFunction.setLayoutParams(layoutParams);
    }

    /**
     * Sets the video panel's top margin in dp; portrait uses 70 and landscape 0.
     */
    void setFinishLayout(int topMargin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoViewPar.getLayoutParams();
        layoutParams.topMargin = ScreenUtils.dp2px(SdkCore.getSettings().getContext(), topMargin);
        videoViewPar.setLayoutParams(layoutParams);
    }

    /**
     * Sets the book-reading frame's margins in dp, then chooses the recognising animation: one
     * drawable for camera type 1 and another for any other type.
     */
    void setReadBooklayout(int tpMargin, int bottom, int leftMargin, int rightMargin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cl_layout.getLayoutParams();
        layoutParams.rightMargin = ScreenUtils.dp2px(SdkCore.getSettings().getContext(), rightMargin);
        layoutParams.leftMargin = ScreenUtils.dp2px(SdkCore.getSettings().getContext(), leftMargin);
        layoutParams.topMargin = ScreenUtils.dp2px(SdkCore.getSettings().getContext(), tpMargin);
        layoutParams.bottomMargin = ScreenUtils.dp2px(SdkCore.getSettings().getContext(), bottom);
        cl_layout.setLayoutParams(layoutParams);
        if (SdkCore.getSettings().getCameraType() == 1) {
            setLoadGif(AppResources.DrawableRes.ic_read_discern);
        } else {
            setLoadGif(AppResources.DrawableRes.ic_read_cameradiscern);
        }
    }

    /**
     * When the skin supplies a GIF for the resource, it is decoded, scaled to fill the loader view
     * and started; otherwise the resource is set as a plain image.
     */
    void setLoadGif(int idRes) {
        if (SkinTool.init().isSkin(SdkCore.getSettings().getContext(), idRes)) {
            pl.droidsonroids.gif.GifDrawable gifDrawable = SkinTool.init().getGifDrawable(SdkCore.getSettings().getContext(), idRes);
            mLoad.setImageDrawable(gifDrawable);
            //整体适应
            mLoad.setScaleType(ImageView.ScaleType.FIT_XY);
            //是否允许外层View调整图像的边界
            mLoad.setAdjustViewBounds(true);
            gifDrawable.start();
        } else {
            mLoad.setImageResource(idRes);
        }
    }

    /** The text under the recognising picture. */
    public TextView getDising() {
        return dising;
    }

    /**
     * Hides the recognising loader; before the views are bound it does nothing.
     */
    public void setDiscernGone() {
        if (mDiscernLoading != null)
            mDiscernLoading.setVisibility(View.GONE);
    }

    /**
     * Stores the video and picture URLs at once on the calling thread, while the view updates are
     * posted to the UI thread and happen only when cardImage is bound. The video button looks
     * enabled (video icon and white text) only when the URL is non-empty.
     */
    public void setCardImage(String cardText, String url, final String imgUrl) {
        mVideoUrl = url;
        mPicExplain = imgUrl;
        if (cardImage != null) {
            SdkCore.getSettings().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (cardVideo != null && !TextUtils.isEmpty(mVideoUrl)) {
                        cardVideo.setCompoundDrawablesWithIntrinsicBounds(0, AppResources.DrawableRes.video_icon, 0, 0);
                        cardVideo.setTextColor(getResources().getColor(AppResources.ColorRes.white));
                    } else {
                        cardVideo.setCompoundDrawablesWithIntrinsicBounds(0, AppResources.DrawableRes.video_icon_nourl, 0, 0);
                        cardVideo.setTextColor(getResources().getColor(AppResources.ColorRes.read_card_video));
                    }

                    mCardImageBg.setVisibility(View.VISIBLE);
                    GlideUtils.loadLocalContentImageView(getActivity(), imgUrl, cardImage);
                }
            });
        }
    }

    /**
     * Counterpart of setDiscernGone that shows the loader, again only once it is bound.
     */
    public void setDiscernVisibility() {
        if (mDiscernLoading != null) {
            mDiscernLoading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Tears down camera and recognition. It replaces the release task set in initCamera with null,
     * destroys the camera helper and sets the shared mode to null. It then destroys the reader
     * fragment, ends the download task and releases both image handles.
     */
    public void destroyCameraFragment() {
        logMessage("destroyCameraFragment");
        RuntimeEnv.setReleaseTask((Runnable) null);
        if (cvCameraTricks != null) {
            cvCameraTricks.onDestroy();
        }
        // With the mode null, the static predicates all return false and handleImage matches no
        // mode.
        curMode = null;
        if (fragment != null) {
            fragment.destroyFragment();
        }
        CameraHelper.useUnReadyBookDownloadTask().end(true);
        ImageLogger.logCover("will uninit asyncCVHandle ... ");
        releaseImageHandle();
    }

    @Override
    public void onPause() {
        super.onPause();
        logMessage("onPause");
        if (cvCameraTricks == null) {
            logMessage("cvCameraTricks is null ...");
        } else {
            cvCameraTricks.onPause();
        }
    }

    /**
     * A fragment stuck in the error mode rebuilds the camera helper before resuming it;
     * cvCameraTricks was created in onCreateView, which runs first.
     */
    @Override
    public void onResume() {
        super.onResume();
        logMessage("onResume");
        if (isCheckError()) {
            initCamera();
        }
        cvCameraTricks.onResume();
    }

    /**
     * Holds one listener; a later call replaces it and null stops page notifications.
     */
    public void regPageListener(OnPageChange pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * Loads the mapping file at featurePathPath into PageIndexManager, first decrypting it to the
     * temporary file when CryptorFile.verify returns a positive version. It then points the
     * content handle at localPath as feature file and featurePathPath as mapping file, and returns
     * the handle's isInitOK. It returns false when either file is missing or the mapping fails to
     * load; in that last case the mapping file is deleted.
     */
    public boolean syncContentFeaPath(Context context, String localPath, String featurePathPath, String featureMappingPath) {
        if (new File(featurePathPath).exists()) {
            String decryKey = SdkCore.getSettings().getDecryptKey();
            boolean initSuc;
            final int version = CryptorFile.verify(context,
                    featurePathPath, decryKey);
            if (version > 0) {
                CryptorFile.decrypt(context, featurePathPath, CryptorFile.getTempFile(context)
                        , decryKey);
                initSuc = PageIndexManager.getInstance().loadMapping(CryptorFile.getTempFile(context), false);
            } else {
                initSuc = PageIndexManager.getInstance().loadMapping(featurePathPath, false);
            }

            if (!initSuc) {
                SystemLogger.logSystem("ImageHandle->syncFeaturesFromPath ... json Path is not init ok...:"
                        + featurePathPath);
                boolean isFileExits = FileUtils.deletePath(featurePathPath);
                Log.d(TAG, "jsonPath has del ...r:" + isFileExits + " ; path:" + featurePathPath);
                return false;
            }

            Log.d(PageIndexManager.class.getSimpleName(), "数据库拷贝成功:" + localPath);
            File file = new File(localPath);
            if (file.exists()) {
                Log.d(PageIndexManager.class.getSimpleName(), "发现本地文件，大小：" + file.length());
                if (contentHandle == null) {
                    contentHandle = new ContentHandle(cvContentResult);
                }
                contentHandle.setFeaPath(localPath, featurePathPath);
                if (coverHandle == null) {
                    initCoverHandle();
                }
                contentHandle.init(SdkCore.getSettings().getContext(), coverHandle);
                ImageLogger.logResult("本地载入特征库成功，特征数;path:" + localPath);

                return contentHandle.isInitOK();
            } else {
                Log.e(PageIndexManager.class.getSimpleName(), "本地特征库文件不存在");
            }
        } else {
            Log.e(PageIndexManager.class.getSimpleName(), "json Path is not exists:" + featurePathPath);
        }
        return false;
    }


    /**
     * Builds the camera helper, registers this fragment for frames and starts it on the bound
     * camera view. Its init callback creates the content handle only if none exists; its failure
     * callback moves to the error mode and marks the camera not OK. The release task registered
     * with RuntimeEnv destroys the helper when run, and the final none_check keeps the camera
     * closed until a mode is chosen.
     */
    public void initCamera() {
        cvCameraTricks = CVCameraTricks.init();
        cvCameraTricks.regOnImageHandle(this);
        cvCameraTricks.onCreate(SdkCore.getSettings().getContext(), mOpenCvCameraView, new CVCameraTricks.OnCameraInit() {
            @Override
            public void initCamera() {
                if (contentHandle != null) {
                    Log.d(TAG, "imageHandle has init ...");
                    return;
                }
                contentHandle = new ContentHandle(cvContentResult);
            }
        }, new Runnable() {
            @Override
            public void run() {
                initMode(HandleMode.error);
                cvCameraTricks.setOK(false);
                MessageUtils.logEmptyTriple("MyError", "opencv", "camera has something wrong ....");
            }
        });
        RuntimeEnv.setReleaseTask(new Runnable() {
            @Override
            public void run() {
                if (cvCameraTricks != null) {
                    cvCameraTricks.onDestroy();
                }
            }
        });
        initMode(HandleMode.none_check);
    }

    private long oldtime = 0;
    /**
     * Receives each content-page search; a null search is dropped. A match needs the score to
     * reach the threshold from settings and isSame to be true; it clears the failure state, may
     * trigger a change-book check and reports the page. A miss in card reading is ignored. In book
     * reading a miss schedules OCR and cover checks on a rhythm counted by UnKownCount.
     */
    BaseMatchHandle.CVContentResult cvContentResult = new BaseMatchHandle.CVContentResult() {
        @Override
        public void handleResult(PageSearch pageSearch, Mat fillImage, Mat rgba, boolean isSame, long hastTime) {
            if (pageSearch == null) {
                return;
            }
            // Fetched once from the native library. An exception is logged, and because the field
            // stays empty the fetch is retried on the next result.
            if (TextUtils.isEmpty(imgLibVersion)) {
                try {
                    imgLibVersion = ImageHandle.nativeGetVersion();
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
            long now = System.currentTimeMillis();
            oldtime = now;
            PageSearch.SearchResult searchResult = pageSearch.getResult();
            String pageName = searchResult.getPageName();
            int score = searchResult.getScore();
            logMessage("本地检测内容页结果：" + bookName + "," + pageName + "," + score);
            // Every searched frame is saved twice for inspection: under the resize folder with
            // book and score in the name, and through tt_checkAndSaveImg under the tt folder.
            ImageHandle.saveImage(fillImage, ReadBookOption.getAppFilePath(
                    SdkCore.getSettings().getContext(), "resize")
                    + bookName +
                    "--" + score + "--handleContent");
            tt_checkAndSaveImg(fillImage, score, bookName, pageName, isSame, false);
            if (MainPageManager.getInstance().getMainFragment() != null && contentHandle != null) {
                MainPageManager.getInstance().getMainFragment().setTextOnMain(MainPageManager.getInstance().getMainFragment().thirdText,
                        "本地内容识别结果    " + "bookName==" + bookName + "   pageName==" + pageName + "    score==" + score
                                + "      HandleImageTime=="
                                + DateUtils.format(lastHandleImageTime)
                                + ""
                                + "   ContentStartTime=" + DateUtils.format(((ContentHandle) contentHandle).handleContentStartTime)
                                + "  ContentEndTime" + DateUtils.format(now)
                );
            }

            Log.e("TAGGGG", "加权之后score==" + score + "   bookname==" + bookName + "    isSafe==" + isSame + "    pageName==" + pageName);
            Log.e("TAGGGG", "=========================================");
            if (score >= SdkCore.getSettings().getMatchScoreThreshold() && isSame) {
                // A match restarts the miss count at 1, so the next miss counts as the first.
                UnKownCount = 1;
                Log.e("TAGG", "本地匹配上");
                checkOK(false, bookName, score);
                Log.e(TAG, "oldPageName==" + oldPageName + "  pageName==" + pageName);
                if (!MainPageManager.getInstance().isReadCardMode()) {
                    // In book reading, matched pages whose name contains _r or 3_2_a are counted
                    // in a row. The third such match in a row resets the count and runs a
                    // change-book cover check on the frame; any other matched page resets the
                    // count.
                    if (pageName.contains("_r") || pageName.contains("3_2_a")) {
                        fengmianCount++;
                        if (fengmianCount > 2) {
                            fengmianCount = 0;
                            Log.e(TAG, "fengmianCount > " + fengmianCount);
                            handleImageForFengmianCheck(fillImage, rgba);
                        }
                    } else {
                        fengmianCount = 0;
                    }
                    //绘本流程播放
                    if (mSeriesBookFiller == null) {
                        mSeriesBookFiller = new SeriesBookFiller();
                    }
                    // Equivalent to: the book is not a series filler, or the page name lacks
                    // 3_2_a. So for a filler book a 3_2_a page is matched but not reported.
                    if (!mSeriesBookFiller.isFiller(bookName) || (mSeriesBookFiller.isFiller(bookName) && !pageName.contains("3_2_a"))) {
                        handleImageOffline(pageName);
                    }
                } else {
                    handleImageOffline(pageName);
                }
                oldPageName = pageName;
            } else {
                // In book reading, UnKownCount decides the extra checks. Counts divisible by 2
                // flag OCR for the next frame when the book needs it, and counts divisible by 3
                // run a change-book cover check. From a fresh count, misses 1 to 6 give nothing,
                // OCR, cover, OCR, nothing, both.
                if (MainPageManager.getInstance().isReadCardMode()) {
                    //读卡流程播放
                    return;
                } else {
                    Log.e("TAGG", "本地没有匹配上" + UnKownCount);

                    if (UnKownCount % 2 == 0) {//每2次异步匹配一次内容页ocr
                        if (isNeedOcr(bookName)) {
                            isOcr = true;
                            Log.e("TAGG", "匹配ocr");
                            logMessage("图像识别未检测到结果,开始检测 ocr .... book -> ：" + bookName);
                        }
                    }

                    if (UnKownCount % 3 == 0) {//每3次异步匹配一次封面
                        Log.e("TAGG", "自动换书封面识别");
                        logMessage("图像识别未检测到结果,开始检测 换书 .... book -> ：" + bookName);
                        handleImageForFengmianCheck(fillImage, rgba);
                    }
                    UnKownCount++;
                }
            }
        }

    };
    /**
     * Consecutive matched pages whose name contains _r or 3_2_a; see cvContentResult.
     */
    int fengmianCount = 0;

    /**
     * Miss counter of cvContentResult; it starts at 1 and is reset to 1 on each match.
     */
    int UnKownCount = 1;

    /**
     * Last page set or matched, passed as a hint to the content and OCR searches; static and
     * shared with setLastBookPage.
     */
    private static String oldPageName;
    /**
     * Start page for the next book opened by onClickOfflineCartoonBook. setLastBookPage sets it
     * from a page name; handleCheck and every mode change set it to 0.
     */
    static int curPageSize;

    /**
     * Sends one frame to either OCR or ordinary content matching. isNetwork only changes the log
     * message, and the call in handleImage passes false for both flags.
     */
    private void handleCheck(final Mat image, Mat rgb, boolean isNetwork, boolean isFengmian) {
        if (isNetwork) {
            Log.d(TAG, "本地提取，网络检测~~~");
        } else { //本地检测
            Log.d(TAG, "本地检测~~~" + "是否识别封面：" + isFengmian);
        }
        curPageSize = 0;

        // OCR runs only when cvContentResult flagged it and the book still needs OCR, and the flag
        // is then cleared so the next frame goes back to content matching. Both searches receive
        // the last page name.
        if (isOcr && isNeedOcr(bookName)) {
            Log.e("TAGG", "发起ocr" + UnKownCount);
            contentHandle.handleImg4OCR(rgb, bookName, oldPageName);
            isOcr = false;
        } else {
            Log.e("TAGG", "本地识别" + UnKownCount);
            contentHandle.handleContent(image, rgb, isFengmian, oldPageName);
        }
    }

    /**
     * Raised by initMode(check_book) and cleared by the first cover frame after it reloads the
     * cover handle.
     */
    private boolean isNeedReLoadFeaForFM = false;

    /**
     * Runs a change-book check through the content handle's feature control and does nothing when
     * either is missing. The current book is kept when it is among the candidates scoring above
     * the first candidate's score minus 9; otherwise the first candidate replaces it. For example,
     * with a first score of 50, the current book is kept at 42 (42 > 41) and replaced at 41. A
     * single candidate is passed on; an empty or null list is ignored.
     */
    private void handleImageForFengmianCheck(Mat image, Mat rgb) {
        if (contentHandle == null || contentHandle.getFeaCtrl() == null) {
            return;
        }
        contentHandle.handleChangeBook(image, rgb, contentHandle.getFeaCtrl(), new BaseMatchHandle.CVChangeResult() {
            @Override
            public void handleResult(String bookName, double score) {
            }

            @Override
            public void handleResult(List<SearchBookResult.ResultsBean> booklist, double score) {
                if (booklist != null && booklist.size() > 1) {
                    boolean isContains = false;
                    for (int i = 0; i < booklist.size(); i++) {
                        if (TextUtils.equals(bookName, booklist.get(i).getInfo()) && booklist.get(i).getScore() > booklist.get(0).getScore() - 9) {
                            isContains = true;
                            break;
                        }
                    }
                    if (!isContains) {
                        selectHandleImageForFengmianCheckResult(booklist.get(0).getInfo(), score);
                    }

                } else {
                    if (booklist == null || booklist.isEmpty()) {
                        return;
                    }
                    selectHandleImageForFengmianCheckResult(booklist.get(0).getInfo(), score);
                }
            }

        });
    }

    /**
     * Switches only when the name differs from bookName: it stores the name and asks the reader's
     * cartoon handler to change book when the reader and handler exist.
     */
    public void selectHandleImageForFengmianCheckResult(String bookName, double score) {
        if (!TextUtils.equals(this.bookName, bookName)) {
            this.bookName = bookName;
            if (fragment != null && fragment.cartoonHandler != null)
                fragment.cartoonHandler.changeBook(bookName);
        }
    }

    /**
     * Reports the page to the listener as an ImageInfo built from book/page.
     */
    private void handleImageOffline(String pageName) {
        ImageInfo info = new ImageInfo(bookName + "/" + pageName);
        handlePageChange(info);
    }

    /**
     * Records pageName as the last page and derives the start page for the next opened book. An
     * empty or null page means page 0 and returns false. Otherwise book/page is parsed into an
     * ImageInfo: its page number becomes the start page, or 0 for a page without content, and the
     * result is whether it is a cover page.
     */
    public static boolean setLastBookPage(String pageName, String bookName) {
        oldPageName = pageName;
        if (TextUtils.isEmpty(pageName)) {
            curPageSize = 0;
            return false;
        }
        Log.d(PageSearch.class.getSimpleName(), "set pageName:" + oldPageName);
        ImageInfo info = new ImageInfo(bookName + "/" + pageName);
        curPageSize = info.getPageInfo().getPageNum();
        if (info.getPageInfo().isNoContentPage()) {//没有内容页
            curPageSize = 0;
        }
        return info.getPageInfo().isCoverPage();
    }

    /**
     * Saves a debug image under the path built by ttPath.
     */
    public void tt_checkAndSaveImg(Mat image, int score, String bookName, String pagename, boolean isCheckSuc, boolean isFm) {
        ImageHandle.saveImage(image, ttPath(score, bookName, pagename, isCheckSuc, isFm));
    }

    /** The same, the picture being a native image object's (ImageHandle.saveImg). */
    public void tt_checkAndSaveImg(int score, String bookName, String pagename, boolean isCheckSuc, boolean isFm, long imageObj) {
        ImageHandle.saveImg(ttPath(score, bookName, pagename, isCheckSuc, isFm), false, imageObj);
    }

    /**
     * Cover images go to tt/fengmian named by book, and content images to tt/<book> named by page,
     * both under the app folder. The name carries score, success and current time; for example
     * book b, page p, score 80 and success give tt/b/p_score_80_isRight_true_time_<time>.png.
     */
    private String ttPath(int score, String bookName, String pagename, boolean isCheckSuc, boolean isFm) {
        return isFm ? ReadBookOption.getAppFilePath(SdkCore.getSettings().getContext())
                + "tt/fengmian/" + bookName + "_score_" + score + "_isRight_" + isCheckSuc + "_time_" + MessageUtils.currentDateTime() + ".png"
                : ReadBookOption.getAppFilePath(SdkCore.getSettings().getContext())
                + "tt/" + bookName + "/" + pagename + "_score_" + score + "_isRight_" + isCheckSuc + "_time_" + MessageUtils.currentDateTime() + ".png";
    }

    /**
     * A null or empty name changes nothing and returns null. Otherwise the name becomes bookName
     * and the page index's book, the book is resolved through actionFindRealCartoon, and the same
     * name is returned.
     */
    public String GetBookNameAndHandle(String bookName) {


        AsyncFMCVHandle.log("GetBookNameAndHandle");
        if (!TextUtils.isEmpty(bookName)) {
            this.bookName = bookName;
            Log.d(TAG, "bookName is " + bookName);

            PageIndexManager.getInstance().setBookName(this.bookName);
            actionFindRealCartoon(bookName);
            return bookName;
        }
        Log.d(TAG, "bookName is null");
        return null;
    }

    /**
     * With local resources enabled, LocalResManager is asked first and CartoonBookManager second;
     * without them only CartoonBookManager is asked. A book found either way goes to the update
     * check with resourceIsExist true. An unknown book resets the retry count and goes to the
     * download path.
     */
    private void actionFindRealCartoon(String bookRealName) {
        if (TextUtils.isEmpty(bookRealName))
            return;
        if (SdkCore.getSettings().isLocalResEnabled()) {
            if (LocalResManager.getInstance().checkBookIsAlready(bookRealName)) {//本地存在这本书了
                MessageUtils.showToast("find local book");
                queryResourceCheckUpdata(bookRealName, true);
            } else {
                if (CartoonBookManager.isBookExist(bookRealName)) {
                    queryResourceCheckUpdata(bookRealName, true);
                } else {
                    toRequestCount = 0;
                    downloadCartoonAndReadingMode(bookRealName);
                }
            }
        } else {
            if (CartoonBookManager.isBookExist(bookRealName)) {
                logMessage("find local book:" + bookRealName);
                queryResourceCheckUpdata(bookRealName, true);
            } else {
                logMessage("don't find local book");
                toRequestCount = 0;
                downloadCartoonAndReadingMode(bookRealName);
            }
        }
    }

    /**
     * Allows one book query at a time across queryResourceCheckUpdata and
     * downloadCartoonAndReadingMode. A call made while a query is pending is dropped, not queued,
     * and both callbacks of each query clear the flag.
     */
    private boolean isNetworking = false;

    /**
     * For a book already on the device, asks the server whether its resources changed. Offline, a
     * failed request, a book without feature URLs or audio, and matching hashes all fall back to
     * noResourceUpdata, which opens the local copy. A changed package URL or a changed .fea or
     * .fead hash downloads the book again through onClickOnlineCartoonBook.
     */
    private void queryResourceCheckUpdata(final String bookRealName, final boolean resourceIsExist) {
        if (!NetworkUtils.getInstance().isNetworkAvailable(getContext())) {
            noResourceUpdata(resourceIsExist, bookRealName);
        } else {
            if (isNetworking) {
                logMessage("actionFindRealCartoon .... now isNetworking is true .... will return.... ");
                return;
            }
            isNetworking = true;
            final BookQueryResult.Book[] book = {null};
            CartoonManager.getTAInstance(getContext()).actionFindRealCartoon(bookRealName, new SdkCore.TaskCallback<Response<BookQueryResult>>() {
                @Override
                public void taskOk(String filePath, Response<BookQueryResult> httpResult) {
                    isNetworking = false;
                    if (!httpResult.isSuccess()) {
                        noResourceUpdata(resourceIsExist, bookRealName);
                        return;
                    }
                    // An empty server list restarts cover checking when the book's folder under
                    // BASEFILEPATHEVEROBO exists, after deleting that folder and the
                    // BASEFILEPATHFENGMIAN path. Otherwise it shows that the book is not supported
                    // and returns home.
                    if (ScreenUtils.isEmpty(httpResult.result.booklist)) {
                        if (FileUtils.exists(DIYFmDbManager.BASEFILEPATHEVEROBO + bookRealName)) {
                            File file = new File(DIYFmDbManager.BASEFILEPATHEVEROBO + bookRealName);
                            FileUtils.deleteRecursively(file);
                            FileUtils.deletePath(DIYFmDbManager.BASEFILEPATHFENGMIAN);
                            initMode(HandleMode.check_book);

                        } else {
                            Toast.makeText(SdkCore.getSettings().getContext(), "该" + bookRealName + "不支持伴读！", Toast.LENGTH_SHORT).show();
                            exitToHome();
                        }
                        return;
                    }
                    book[0] = httpResult.result.booklist.get(0);
                    logMessage("找到\"" + bookRealName + "\"这本书了，马上获取详细信息。" + book[0].name);
                    if (book[0] != null) {
                        MainFragment.currentSchool = book[0].school;

                        if (TextUtils.isEmpty(book[0].fea) || TextUtils.isEmpty(book[0].fead)) {

                            noResourceUpdata(resourceIsExist, bookRealName);
                        } else {

                            if (book[0].hasSystemAudio() || book[0].isUserRecord()) {
                                if (TextUtils.isEmpty(book[0].url)) {
                                    noResourceUpdata(resourceIsExist, bookRealName);
                                } else {
                                    if ((!book[0].hasSystemAudio() && book[0].isUserRecord()) || book[0].hasSystemAudio()) {
                                        //相比本地的etcb的md5的值与协议中的值
                                        VersionFile mVersionFile = CartoonManager.getTAInstance(getContext()).getVersionFile();
                                        // When a version file exists, a package URL recorded for
                                        // the book that differs from the server's fetches the book
                                        // again.
                                        if (mVersionFile != null) {
                                            String versionMD5 = mVersionFile.getUrlFromBook(book[0].name);
                                            if (!TextUtils.equals(versionMD5, book[0].url)) {
                                                logMessage("has user audio... ，will get it....");
                                                onClickOnlineCartoonBook(book[0]);
                                                return;
                                            }
                                        }
                                        // The book's first path is the folder holding <name>.fea
                                        // and <name>.fead; both must match the server's hashes for
                                        // the local copy to be kept.
                                        String featurePath = CartoonBookManager.getBookPaths(bookName).get(0);//得到featurePath
                                        String fileName = featurePath + "/" + bookName;
                                        String beForeVersionFeaFile = fileName + ".fea";
                                        String afterVersionFeaFile = fileName + ".fead";
                                        String startHashFea = book[0].feahash;
                                        String startHashFead = book[0].feadhash;
                                        if (!(Md5Utils.checkMd5(new File(beForeVersionFeaFile), startHashFea) && Md5Utils.checkMd5(new File(afterVersionFeaFile), startHashFead))) {
                                            logMessage("has user audio... ，will get it....");
                                            onClickOnlineCartoonBook(book[0]);
                                        } else {
                                            noResourceUpdata(resourceIsExist, bookRealName);
                                        }

                                    } else {
                                        noResourceUpdata(resourceIsExist, bookRealName);
                                    }
                                }
                            } else {
                                noResourceUpdata(resourceIsExist, bookRealName);
                            }
                        }

                    } else {
                        noResourceUpdata(resourceIsExist, bookRealName);
                    }
                }

                @Override
                public void taskFail(String logMessage, int httpStatus, Object exception) {
                    isNetworking = false;
                    noResourceUpdata(resourceIsExist, bookRealName);
                }
            }, 2, MainPageManager.getInstance().isReadCardMode());
        }
    }

    /**
     * Only a book not on the device, outside card reading, goes to
     * CartoonBookFragment.useDownloadMode. Otherwise the book is opened locally on the next frame
     * through startLoadingLocalBook.
     */
    void noResourceUpdata(boolean resourceIsExist, String bookRealName) {
        if (!resourceIsExist && !MainPageManager.getInstance().isReadCardMode()) {
            CartoonBookFragment.useDownloadMode(bookRealName);
        } else {
            startLoadingLocalBook = true;
            this.bookName = bookRealName;
        }
    }

    /**
     * Failed query count for the current book, reset by actionFindRealCartoon.
     */
    int toRequestCount;

    /**
     * Handles a book not on the device. Offline it reports a network failure and plays the wifi
     * tip before returning home. Online, a failure or an empty list returns home, and a
     * third-party book (contenttype 3) opens as audio when the main fragment exists. A book with
     * feature URLs is downloaded when it has system audio, or a user recording with a package URL.
     * The other found books are passed to checkBookOnBookShelf.
     */
    private void downloadCartoonAndReadingMode(final String bookRealName) {

        // checkFail with both network flags true leaves through CartoonBookFragment.exitToHome
        // with the nointernet reason unless the mode is none_check; the tip's end callback then
        // also calls exitToHome.
        if (!NetworkUtils.getInstance().isNetworkAvailable(getContext())) {
            checkFail(true, true, -400);
            logMessage("actionFindRealCartoon , isNetWork is false");
            RingPlayer.getInstance().playRingFull(ReadTip.L_INIT_WIFI_LOGIN_FAILED, new SoundPlayer.EndCallback() {
                @Override
                public void onEnd() {
                    exitToHome();
                }
            }, true);

        } else {
            logMessage("actionFindRealCartoon , isNetWork is fine , and will goto network search this book......");
            if (isNetworking) {
                logMessage("actionFindRealCartoon .... now isNetworking is true .... will return.... ");
                return;
            }

            isNetworking = true;
            CartoonManager.getTAInstance(getContext()).actionFindRealCartoon(bookRealName, new SdkCore.TaskCallback<Response<BookQueryResult>>() {
                @Override
                public void taskOk(String filePath, Response<BookQueryResult> httpResult) {
                    isNetworking = false;
                    if (!httpResult.isSuccess()) {
                        MessageUtils.showToast("查询失败:查询信息失败");
                        logMessage("查询失败:查询匹配图片信息失败:" + bookRealName);
                        exitToHome();
                        return;
                    }
                    if (ScreenUtils.isEmpty(httpResult.result.booklist)) {
                        MessageUtils.showToast("\"" + bookRealName + "\"暂无资源");
                        logMessage("\"" + bookRealName + "\"暂无资源");

                        noBookInfo(bookRealName);
                        Toast.makeText(SdkCore.getSettings().getContext(), "该" + bookRealName + "不支持伴读！", Toast.LENGTH_SHORT).show();
                        exitToHome();

                        return;
                    }
                    final BookQueryResult.Book book = httpResult.result.booklist.get(0);
                    logMessage("找到\"" + bookRealName + "\"这本书了，马上获取详细信息。" + book.name);
                    // The book's id is indexed by name before any branch, so even books later
                    // refused are indexed.
                    SystemManager.getInstance().addBookIdIndex(book.name, new MyBookResult.BookInfo(book.id, null, book.name, book.audioid, book.version));
                    if (book != null) {
                        MainFragment.currentSchool = book.school;
                        if (book.contenttype == 3) { // 三方书
                            MainFragment mainFragment = MainPageManager.getInstance().getMainFragment();
                            if (mainFragment != null) {
                                mainFragment.openBookAudio(bookName, book.image, true, book.url);
                                return;
                            }
                        }
                        if (TextUtils.isEmpty(book.fea) || TextUtils.isEmpty(book.fead)) {
                            logMessage("has no fea or fead url ... will exit ...");
                            MessageUtils.showToast("不会读");
                            noAudio(bookRealName);
                        } else {
                            if (book.hasSystemAudio()) {//有系统配音
                                logMessage("has system audio... and get it online....");
                                onClickOnlineCartoonBook(book);
                            } else if (!book.hasSystemAudio() && !book.isUserRecord()) {
                                logMessage("has no system or user audio... will exit ...");
                                MessageUtils.showToast("不会读");
                                noAudio(bookRealName);
                            } else {
                                if (TextUtils.isEmpty(book.url)) {
                                    logMessage("has no etcb url ... will exit ...");
                                    MessageUtils.showToast("不会读");
                                    noAudio(bookRealName);
                                } else {
                                    if (!book.hasSystemAudio() && book.isUserRecord()) {
                                        logMessage("has user audio... ，will get it....");
                                        onClickOnlineCartoonBook(book);
                                    }
                                }
                            }
                        }
                    }
                    checkBookOnBookShelf(book.name, book.id);
                    return;
                }

                @Override
                public void taskFail(String logMessage, int httpStatus, Object exception) {
                    // A status of -1 ends the query silently without counting. Failures one to
                    // three each start a new query, and the fourth pushes the count above 3,
                    // returning home with a toast.
                    isNetworking = false;
                    if (httpStatus == -1)
                        return;
                    toRequestCount++;
                    if (toRequestCount > 3) {
                        exitToHome();
                        Toast.makeText(SdkCore.getSettings().getContext(), "查询失败" + exception.toString(), Toast.LENGTH_LONG).show();
                        logMessage("查询失败:查询信息网络错误：" + bookRealName + ";httpStatus:" + httpStatus);
                    } else {
                        downloadCartoonAndReadingMode(bookRealName);
                    }
                }
            }, -1, MainPageManager.getInstance().isReadCardMode());
        }
    }

    /**
     * Adds the book to the user's shelf on the server only when SystemManager does not already
     * list it. Success caches the name, so later calls skip the request; failures are ignored.
     */
    private void checkBookOnBookShelf(String bookName, int bookId) {
        if (!SystemManager.getInstance().isMatchedAllMyBook(bookName)) {
            CartoonManager.getTAInstance(getContext()).addBook(bookId, new SdkCore.TaskCallback() {
                @Override
                public void taskOk(String filePath, Object result) {
                    SystemManager.getInstance().addMyBookToCache(bookName);
                }

                @Override
                public void taskFail(String logMessage, int httpStatus, Object exception) {
                    if (httpStatus == -1)
                        return;
                }
            }, "YOUR_APP_ID");
        }
    }

    /**
     * Asks the reader to resolve its current entity again; nothing happens without a reader.
     */
    public void rePlayCurPage() {
        if (fragment != null) {
            fragment.resolveEntityType();
        }
    }

    /**
     * The reader's current page, or 0 without a reader.
     */
    public int getPlayPage() {
        if (fragment != null) {
            return fragment.getCurrentPage();
        }
        return 0;
    }

    /**
     * Opens a book already on the device and is called from handleImage; it returns false when the
     * book or its entity is missing. Otherwise it touches each of the book's paths and titles the
     * entity with bookName. It then creates the reader at page curPageSize, sets up the content
     * features for the book and hands the reader to MainPageManager.playCartoon.
     */
    private boolean onClickOfflineCartoonBook(String bookName) {
        if (!CartoonBookManager.isBookExist(bookName)) {
            logMessage("onClickOfflineCartoonBook ,book is not exist...,and will return...");
            return false;
        }
        List<String> paths = CartoonBookManager.getBookPaths(bookName);
        for (String path : paths) {
            FileUtils.touch(new File(path));
        }
        CartoonBookEntity entity = CartoonBookManager.loadBookEntity(bookName);
        if (entity == null) {
            logMessage("onClickOfflineCartoonBook ,bookName 's local etcb is null ...");
            return false;
        }


        logMessage("onClickOfflineCartoonBook:" + bookName + "; 播放第" + curPageSize + "页。");

        AsyncFMCVHandle.log("CartoonBookFragment will start ...");

        entity.setTitle(bookName);
        cartoonBookEntity = entity;
        fragment = CartoonBookFragment.newInstance(entity, curPageSize, entity.getBookId());
        String title = entity.getTitle();
        AsyncFMCVHandle.log("CartoonBookFragment start ...");
        initContentHandleImage(bookName);
        MainPageManager.getInstance().playCartoon(fragment, curPageSize, title, entity);
        AsyncFMCVHandle.log("CartoonBookFragment start ...end");
        return true;
    }

    /**
     * Name of the book whose package download is pending; a second request for the same name is
     * ignored while it is set. It is cleared on success, on a failure other than status -1, and by
     * initMode(check_book).
     */
    private String GetingBookName = "";

    /**
     * Downloads and parses a book package; null books, check_reading mode and a repeat of the
     * pending name are ignored. The book's existing folder and the BASEFILEPATHFENGMIAN path are
     * deleted first. The downloaded file is renamed to the book's JSON path, decrypted to the
     * temporary file when CryptorFile.verify returns a positive version, and parsed into a
     * CartoonBookEntity.
     */
    private void onClickOnlineCartoonBook(final BookQueryResult.Book book) {

        if (book == null) {
            Log.d(TAG, "book is null . ");
            return;
        }
        // Spaces become underscores in the book object itself, so My Book is fetched and stored as
        // My_Book.
        if (book != null && book.name != null) {
            book.name = book.name.replace(" ", "_");
        }
        if (curMode == HandleMode.check_reading) {
            Log.d(TAG, "now is searching in ");
            return;
        }
        if (TextUtils.equals(book.name, GetingBookName) && !TextUtils.isEmpty(GetingBookName)) {
            Log.d(TAG, "has been network search for getCartoonEntity: .... will return ... : " + GetingBookName + "  getting " + book.name);
            return;
        }
        List<String> paths = CartoonBookManager.getBookPaths(book.name);
        File file = new File(paths.get(0));
        if (file.exists() && file.isDirectory()) {
            FileUtils.deleteRecursively(file);
            FileUtils.deletePath(DIYFmDbManager.BASEFILEPATHFENGMIAN);
        }

        GetingBookName = book.name;
        CartoonManager.getInstance(SdkCore.getSettings().getContext()).getCartoonEntity(book.name, book.url, new SdkCore.TaskCallback<File>() {
            @Override
            public void taskOk(String filePath, File tbBagFile) {
                GetingBookName = "";
                File to = new File(CartoonManager.getCartoonJsonPath(tbBagFile.getParent(), book.name));
                // If the rename fails, the original downloaded file is read instead of the renamed
                // one.
                boolean isReName = tbBagFile.renameTo(to);
                // 转换
                String tempDecryFile = CryptorFile.getTempFile(SdkCore.getSettings().getContext());
                Log.d(TAG, "tempDecryFile:" + tempDecryFile + " reNameSuc " + isReName + to.getAbsolutePath() + "  " + tbBagFile.getAbsolutePath());
                CartoonBookEntity entity = null;
                try {
                    final String decryKey = SdkCore.getSettings().getDecryptKey();
                    final int versionAdv = CryptorFile.verify(SdkCore.getSettings().getContext(),
                            isReName ? to.getAbsolutePath() : tbBagFile.getAbsolutePath(), decryKey);
                    if (versionAdv > 0) {
                        CryptorFile.decrypt(SdkCore.getSettings().getContext(),
                                isReName ? to.getAbsolutePath() : tbBagFile.getAbsolutePath(),
                                tempDecryFile, decryKey);
                        entity = JsonUtils2.fromFile(new File(tempDecryFile),
                                CartoonBookEntity.class);
                    } else {
                        entity = JsonUtils2.fromFile(isReName ? to : tbBagFile,
                                CartoonBookEntity.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (entity != null) {
                    entity.setTitle(book.name);
                    bookName = entity.getTitle();
                    // An entity with zero pages, or whose first page has no audio, ends with the
                    // resource error tip and exit; an entity that failed to parse ends the same
                    // way.
                    if (entity.getPageInfo() != null && entity.getPageInfo().size() == 0) {//页数为0
                        noAudio(book.name);
                        noBookInfo(bookName);
                        return;
                    }
                    if (entity.getPageInfo() != null && TextUtils.isEmpty(entity.getPageInfo().get(0).getAudio())) {//无音频
                        noAudio(bookName);
                        return;
                    }
                    if (entity.getPageInfo() != null && entity.getPageInfo().size() > 0 && MainPageManager.getInstance().getMainFragment() != null) {
                        MainPageManager.getInstance().getMainFragment().setBookTitle(entity.getTitle());
                    }


                    // Stores the package URL, version and feature URLs from the query on the
                    // entity before handing it to CartoonBookFragment.initCheckMode.
                    entity.setEtcbUrl(book.url);
                    entity.setVersion(book.version);
                    //特征保存
                    if (!TextUtils.isEmpty(book.fea)) {
                        entity.setFeature_file_path(book.fea);
                    }
                    if (!TextUtils.isEmpty(book.fead)) {
                        entity.setFeature_mapping_path(book.fead);
                    }
                    entity.setFeature_mapping_path(book.fead);
                    CartoonBookFragment.initCheckMode(book.name, entity);
                } else {
                    noAudio(book.name);
                }
            }

            @Override
            public void taskFail(String logMessage, int httpStatus, Object exception) {
                if (httpStatus == -1)
                    return;
                GetingBookName = "";
                exitToHome();
                logMessage("onClickOnlineCartoonBook:获取绘本网络失败：" + book.name + ";httpStatus:" + httpStatus);
            }
        });
    }

    /**
     * Plays the resource error tip and exits to home when it finishes.
     */
    private void noAudio(String bookRealName) {
        RingPlayer.getInstance().playRingWithListener(ReadTip.L_READ_RESOURCE_ERROR, new SoundPlayer.EndCallback() {
            @Override
            public void onEnd() {
                exit();
            }
        });
    }

    private void noBookInfo(String bookName) {
        logMessage("no book info..." + bookName);
    }

    public boolean isFailChecked() {
        return isFailChecked;
    }

    /**
     * Only a change of state restarts the TaskDelayManager delay. true while not failing records
     * the time; false while failing clears it; repeating the same value does nothing. For example,
     * fail, fail, ok restarts the delay twice.
     */
    private void setFailChecked(boolean failChecked) {
        isFailChecked = failChecked;
        if (failChecked) {
            if (lastFailTimeMS <= 0) {
                lastFailTimeMS = System.currentTimeMillis();
                Log.d("TaskDelayManager", TAG + ";setFailChecked ,failChecked is true");
                TaskDelayManager.getInstance().startDelay();
            }
        } else {
            if (lastFailTimeMS > 0) {
                lastFailTimeMS = 0;
                Log.d("TaskDelayManager", TAG + ";setFailChecked ,failChecked is false");
                TaskDelayManager.getInstance().startDelay();
            }
        }
    }

    private boolean isFailChecked = false;
    /**
     * Start time of the current failure, 0 while not failing; setFailChecked uses it to detect
     * changes of state.
     */
    private long lastFailTimeMS = 0;
    /**
     * Start time of the frame being handled.
     */
    long lastHandleImageTime;


    /**
     * A successful content match clears the failure state.
     */
    private void checkOK(boolean isNetwork, String bookCode, double score) {
        Log.d(TAG, "---------------------checkOK isNetwork:" + isNetwork + ";bookName:" + bookCode);
        MessageUtils.logEmptyTriple("check", "check", "---------------------checkOK isNetwork:"
                + isNetwork + ";bookName:" + bookCode + ";score:" + score);
        setFailChecked(false);
    }

    /**
     * Ignored in none_check. When network is required and missing, it leaves through
     * CartoonBookFragment.exitToHome with the nointernet reason. Otherwise, outside check_book, it
     * marks a failure and reports a null page to the listener; in check_book nothing happens.
     */
    private void checkFail(final boolean isNetwork, final boolean noNetwork, int score) {
        if (curMode == HandleMode.none_check) {
            Log.d(TAG, "------------------HandleMode.none_check---not run checkFail ....... isNetwork:" + isNetwork + ";noNetwork:" + noNetwork);
            return;
        }
        if (isNetwork && noNetwork) {
            Log.d(TAG, "------------------no network and now only need network...will exit.....");
            CartoonBookFragment.exitToHome(CartoonBookFragment.ExitReason.nointernet);
            return;
        }
        if (curMode != HandleMode.check_book && curMode != HandleMode.none_check) {
            Log.d(TAG, "---------------------checkFail isNetwork:" + isNetwork + ";noNetwork:" + noNetwork);
            MessageUtils.logEmptyTriple("check", "check", "---------------------checkFail isNetwork:"
                    + isNetwork + ";bookName:" + bookName + ";score:" + score);
            setFailChecked(true);
            handlePageChange(null);
        } else {
            Log.d(TAG, "---------------------not run checkFail ....... isNetwork:" + isNetwork + ";noNetwork:" + noNetwork);
        }
    }

    /**
     * A null pageInfo tells the listener that no page was recognised.
     */
    private void handlePageChange(ImageInfo pageInfo) {
        logMessage(TAG + "->handle page change ..." + pageInfo);
        if (pageListener != null) {
            pageListener.onPageChange(pageInfo);
        }
    }

    /**
     * Single callback for page changes, registered through regPageListener.
     */
    public interface OnPageChange {
        void onPageChange(ImageInfo pageInfo);
    }

    /**
     * Stops reading and presses home; unlike the back buttons it does not reboot the app.
     */
    public void exit() {
        Log.d(TAG, "check book done ......");
        Log.d("pressHomeLong", "pressHomeLong " + TAG);
        MainPageManager.getInstance().stopReading();
        MainPageManager.getInstance().pressHome();

    }

    /**
     * Asks the cover handle to stop checking; nothing happens without one.
     */
    public void stopCheck() {
        if (coverHandle != null) {
            coverHandle.stopChecking();
            Log.d(TAG, "check book done ......");
        }
    }

    /**
     * Static so static members can use it too; writes to logcat with the ld: prefix and to the
     * image debug log.
     */
    private static void logMessage(String message) {
        Log.d(TAG, "ld:" + message);
        ImageLogger.logDebugMessage(message);
    }

    /**
     * Hand-off to the frame pipeline. The download listeners and noResourceUpdata raise it with
     * bookName set, and the next handleImage call clears it and opens bookName locally.
     */
    public boolean startLoadingLocalBook;

}
