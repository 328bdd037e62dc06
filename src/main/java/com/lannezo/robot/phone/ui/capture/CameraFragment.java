/*
 * Shows the camera preview for picture-book reading and runs each camera frame through the
 * processing chosen by the static curMode: cover matching, page matching against local features,
 * download checks or QR scanning. initCamera registers this fragment as the frame callback and
 * resets the mode to none_check. initMode then opens or closes the camera and resets the helper
 * tasks for the new mode. When a book name is recognised, GetBookNameAndHandle stores it and
 * actionFindRealCartoon either opens the downloaded book at curPageSize or queries the server,
 * downloads and parses the book description and hands it to CartoonBookFragment. Matched pages go
 * out as ImageInfo through the registered OnPageChange listener, and curMode, oldPageName and
 * curPageSize are static, so every instance shares them.
 */
package com.lannezo.robot.phone.ui.capture;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.lannezo.dooba.R;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.sdk.app.appbean.cartoon.BookQueryResult;
import com.lannezo.robot.app.appbean.cartoon.MyBookResult;
import com.lannezo.robot.app.biz.LocalResManager;
import com.lannezo.robot.app.biz.LogManager;
import com.lannezo.robot.app.biz.SystemManager;
import com.lannezo.robot.app.config.MachineType;
import com.lannezo.robot.app.debug.DocDownload;
import com.lannezo.robot.app.debug.DocIM;
import com.lannezo.robot.app.debug.DocImage;
import com.lannezo.robot.app.debug.DocSys;
import com.lannezo.robot.app.enums.TaskStatus;
import com.lannezo.robot.app.utils.cartoon.LocalFeatureCfg;
import com.lannezo.robot.app.utils.cartoon.LocalSearchResult;
import com.lannezo.robot.phone.business.CartoonBookManager;
import com.lannezo.robot.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.phone.business.data.catoonbook.ImageInfo;
import com.lannezo.robot.phone.core.Task;
import com.lannezo.robot.phone.core.utils.CrashHandler;
import com.lannezo.robot.phone.core.utils.FileTricks;
import com.lannezo.robot.phone.core.utils.JsonTricks;
import com.lannezo.robot.phone.core.utils.MediaTricks;
import com.lannezo.robot.phone.core.utils.Msg;
import com.lannezo.robot.phone.core.utils.NetTricks;
import com.lannezo.robot.phone.core.utils.Util;
import com.lannezo.robot.phone.ui.alarm.Ring;
import com.lannezo.robot.phone.ui.alarm.RingManager;
import com.lannezo.robot.phone.ui.capture.handle.AsyncFMCVHandle;
import com.lannezo.robot.phone.ui.capture.handle.BaseMatchHandle;
import com.lannezo.robot.phone.ui.capture.handle.CoverChecker;
import com.lannezo.robot.phone.ui.capture.handle.OnlineCoverHandle;
import com.lannezo.robot.phone.ui.capture.handle.SeriesBookFiller;
import com.lannezo.robot.phone.ui.capture.mode.CameraHelper;
import com.lannezo.robot.phone.ui.capture.mode.CheckQRMode;
import com.lannezo.robot.phone.ui.capture.view.CVCamera;
import com.lannezo.robot.phone.ui.capture.view.CVCameraTricks;
import com.lannezo.robot.phone.ui.cartoonbook.CartoonBookFragment;
import com.lannezo.robot.phone.ui.cartoonbook.CartoonManager;
import com.lannezo.robot.phone.ui.mainpage.TaskCenter;
import com.lannezo.robot.phone.ui.mainpage.TaskDelayManager;
import com.lannezo.robot.utils.CryptorFile;
import com.lannezo.robot.utils.ImageHandle;
import com.lannezo.robot.utils.Log;

import java.io.File;
import java.nio.ByteBuffer;

import org.opencv.core.Core;
import org.opencv.core.Mat;

/**
 * Implements CVCameraTricks.OnImageHandle, so once initCamera registers it, handleImage receives
 * each camera frame as a grayscale Mat, an RGBA Mat and the raw frame bytes.
 */
public class CameraFragment extends Fragment implements CVCameraTricks.OnImageHandle {
    private static final String TAG = CameraFragment.class.getSimpleName();
    /**
     * Holds the CartoonBookFragment last built by onClickOfflineCartoonBook for offline playback.
     */
    CartoonBookFragment fragment;
    /**
     * Name of the current book. GetBookNameAndHandle sets it, the download and reading modes
     * refresh it from LocalFeatureCfg on each frame, and a downloaded entity's title replaces it.
     * Page paths are built as bookName + "/" + pageName.
     */
    private String bookName;
    private final boolean isUseWindowTips = false;
    /**
     * Set by the cover-check back listener when checking gives up. While true, cover results and
     * queued checks are ignored. Only initMode(check_book) clears it.
     */
    boolean isWilExit = false;
    int handleCount = 0;
    /**
     * Entity loaded by the last onClickOfflineCartoonBook call; it is null when loading from
     * storage failed.
     */
    public CartoonBookEntity cartoonBookEntity;
    /**
     * Flipped on every handleCheck call, so outside check_book only every second call reaches
     * handleImageInner.
     */
    private boolean isSingleCameraCatch = false;
    /**
     * Time of the previous handleImageInner run, or 0 before the first; used to report the
     * interval between processed frames.
     */
    private long oldtime = 0;
    private CVCameraTricks cvCameraTricks;
    private OnPageChange pageListener;
    /**
     * Set by initMode(check_book) and consumed by the next check_book frame, so loadHandleLib runs
     * once per entry into that mode rather than on every frame.
     */
    private boolean isNeedReLoadFeaForFM = false;
    /**
     * Created lazily by initCoverHandle as an OnlineCoverHandle. It is used by check_book frames
     * and as a fallback cover check from handleImageInner.
     */
    private CoverChecker coverHandle;

    /**
     * Because this constant is true, isLocalCheckBook depends only on whether curMode is
     * check_reading_local.
     */
    private static final boolean IS_LOCAL_CHECK_BOOK = true;
    /**
     * Counts consecutive matched frames whose page name contains "_r" or "3_2_a". On the fifth
     * such frame (count above 4) it is reset to 0 and a cover check runs.
     */
    int fengmianCount = 0;
    /**
     * Starts at 1, goes up on every unmatched frame and returns to 1 on a match. Trace: two misses
     * take it from 1 to 3, so on the third frame getFeaFromImg gets true as its third argument,
     * and if that frame also misses a cover check runs and the count becomes 4.
     */
    int UnKownCount = 1;
    /**
     * Failed server queries for the current book. It is reset to 0 before each new lookup.
     * Failures 1 to 3 retry, and the fourth makes the count 4, which is above 3, so the lookup
     * gives up.
     */
    int toRequestCount;


    /**
     * Switches to a named book through the same lookup as a recognised cover, but without the
     * isWilExit check or initHandleImage that queryBook adds.
     */
    public void changeBook(String name) {
        DocImage.ld("will change book :" + name);
        GetBookNameAndHandle(name);
    }

    /**
     * Selected through initMode. handleImage does per-frame work only for check_donwload,
     * check_book, check_reading, check_reading_local and check_qrcode. In error, pre_check and
     * check_query the download task is ended and the frame time is logged, and nothing else
     * happens.
     */
    public enum HandleMode {
        /*检测绘本模式*/
        check_book,
        /*检测朗读模式*/
        check_reading,
        /*检测下载模式*/
        check_donwload,
        /*不检测模式*/
        none_check,
        /*检测轮读本地模式*/
        check_reading_local,
        /*错误模式*/
        error,
        /*预识别模式*/
        pre_check,
        /* 检测二维码模式 */
        check_qrcode,
        /* 检测识别模式 */
        check_query,
    }


    public static boolean isLocalCheckBook() {
        return curMode == HandleMode.check_reading_local
                && IS_LOCAL_CHECK_BOOK;
    }

    /**
     * True while a book download is in progress or being checked for, in either check_donwload or
     * check_reading.
     */
    public static boolean isDownloadingBook() {
        return curMode == HandleMode.check_donwload || curMode == CameraFragment.HandleMode.check_reading;
    }

    /**
     * 是否处于检测绘本模式
     */
    public static boolean isCheckBook() {
        return curMode == HandleMode.check_book;
    }

    public static boolean isCheckError() {
        return curMode == HandleMode.error;
    }

    /**
     * Shared by all instances and read by the static predicates above; it starts as none_check, so
     * no frame processing happens until a mode is set.
     */
    private static HandleMode curMode = HandleMode.none_check;
    /**
     * Native image library version, fetched once in handleImageInner and attached to check results
     * and failure uploads.
     */
    private String imgLibVersion;


    /**
     * Switches the processing mode. It first settles the error state, then opens or closes the
     * camera and clears page state. Next it publishes the mode to TaskCenter and resets the shared
     * helper tasks, and last it runs any setup the new mode needs. Frames arriving afterwards are
     * dispatched on the new curMode by handleImage.
     */
    public void initMode(HandleMode mode) {
        // Entering or leaving error mode depends on the camera helper. If it reports not OK,
        // curMode is forced to error and nothing else is reset.
        if (mode == HandleMode.error || curMode == HandleMode.error) {
            if (!cvCameraTricks.isOK()) {
                curMode = HandleMode.error;
                return;
            }
            curMode = mode;
        }
        curMode = mode;

        Log.d(TAG, "now mode is:" + mode + " " + mOpenCvCameraView + " status " + TaskCenter.use().getTaskStatus());
        // none_check closes the camera. Every other mode opens it, but only while the task is
        // play_cartoon or setting.
        if (curMode == HandleMode.none_check) {
            if (mOpenCvCameraView != null) {
                mOpenCvCameraView.closeCamera();
            }
        } else {
            if (mOpenCvCameraView != null) {
                boolean isValid = TaskCenter.use().getTaskStatus() == TaskStatus.play_cartoon
                        || TaskCenter.use().getTaskStatus() == TaskStatus.setting;
                if (!isValid) {
                    // curMode has already changed at this point, but the page reset, TaskCenter
                    // update and mode-specific setup below are all skipped.
                    return;
                }
                mOpenCvCameraView.openCamera();
            }
        }


        // Clears oldPageName and curPageSize, so the new mode starts with no previous page and
        // page 0.
        setLastBookPage(null, null);
        TaskCenter.use().setCheckMode(mode.toString());
        TaskCenter.use().updateStatus();

        CameraHelper.useCheckImageOnlineTask().init();
        CameraHelper.useCountAndCheckTask().init(curMode);


        // Entering cover checking clears GetingBookName, so a book fetched before can be fetched
        // again. It also makes sure coverHandle exists, lifts any pending exit and clears task
        // info. The cover library itself is loaded on the first frame through
        // isNeedReLoadFeaForFM.
        if (curMode == HandleMode.check_book) {
            GetingBookName = "";
            initCoverHandle();
            DocImage.lfm("will initMode check_book ... ");
            isWilExit = false;
            handleCount = 0;
            TaskCenter.use().setTaskInfo(null);
            isNeedReLoadFeaForFM = true;

            CameraHelper.refreshMotifyTime();
        } else if (curMode == HandleMode.check_reading) {
            CameraHelper.useUnReadBookDownloadTask().init();
        } else if (curMode == HandleMode.check_donwload) {
            // Download mode reads the target book from LocalFeatureCfg and starts the download
            // task. Choosing an offline book jumps to local playback, and going back plays the
            // failure ring before returning to the menu.
            bookName = LocalFeatureCfg.init().getCurBookName();
            CameraHelper
                    .useUnReadyBookDownloadTask()
                    .setListener(new CameraHelper.UnReadyBookDownloadTask.GotoLocalBookListener() {
                        @Override
                        public void clickOfflineCartoonBook(String bookName) {
                            onClickOfflineCartoonBook(bookName);
                        }
                    })
                    .setBackListener(new Runnable() {
                        @Override
                        public void run() {
                            exitToHome();
                        }
                    })
                    .begin(bookName);
            DocSys.logS("begin download ...book:" + bookName);

            /*keep screen on*/
            Task.engine().runUIThread(new Runnable() {
                @Override
                public void run() {
                    Msg.keepScreenOn(getActivity());
                }
            });
            DocSys.logS("keep ScreenOn");
        } else if (curMode == HandleMode.check_qrcode) {
            CheckQRMode.use().init();
        }
        ldd(TAG + "--->>now mode is:" + mode);
        Log.d(TAG, "now mode is:" + mode);
    }

    /**
     * Does nothing when the camera view is not bound.
     */
    public void openCamera() {
        if (mOpenCvCameraView != null) {
            mOpenCvCameraView.openCamera();
        }
    }

    /**
     * Same handling as the cover-match callback in initCoverHandle, minus the on-screen loading
     * text. A pending timeout exit makes it ignore the book.
     */
    public void queryBook(String book) {
        Log.d(TAG, "local match book is  :" + book);
        if (isWilExit) {
            DocImage.lfm("will exit for timeout ......");
            return;
        } else {
            if (coverHandle != null) {
                DocImage.lfm("will unInit ......");
            }
        }
        // Makes sure the native image handler exists before the book starts playing, because page
        // matching during playback uses it.
        initHandleImage();
        GetBookNameAndHandle(book);
    }


    /**
     * Builds the cover handler only once. Its callback drops results once an exit is pending,
     * makes sure imageHandle exists, shows the book name with a loading notice and starts the book
     * lookup.
     */
    private void initCoverHandle() {
        if (coverHandle == null) {
            BaseMatchHandle.CVResult cvResult = new BaseMatchHandle.CVResult() {
                @Override
                public void handleResult(final String book) {
                    Log.d(TAG, "local match book is  :" + book);
                    if (isWilExit) {
                        DocImage.lfm("will exit for timeout ......");
                        return;
                    } else {
                        if (coverHandle != null) {
                            DocImage.lfm("will unInit ......");
                        }
                    }
                    initHandleImage();
                    // The label is a view, so the update is posted to the UI thread through
                    // runUIThread.
                    Task.engine().runUIThread(new Runnable() {
                        @Override
                        public void run() {
                            dising.setText(book + ",资源加载中...");
                        }
                    });
                    GetBookNameAndHandle(book);

                }
            };

            coverHandle = new OnlineCoverHandle(cvResult);
        }

    }

    /**
     * Last matched page name. It is given to LocalSearchResult as the previous page and updated by
     * setLastBookPage and by each successful page match.
     */
    private static String oldPageName;

    /**
     * 退出回到选择正读界面
     */
    public void exitToHome() {
        // Stops any download first. Leaving for the menu waits until the ring finishes, because
        // exit runs in the ring's end callback.
        CameraHelper.useUnReadyBookDownloadTask().end();
        RingManager.getInstance().playRing(Ring.L_INIT_WIFI_LOGIN_FAILED, new MediaTricks.OnEnd() {
            @Override
            public void onEnd() {
                exit();
            }
        });

    }


    /**
     * Initialises the cover handler with the activity. If initCoverHandle has not run yet, it only
     * logs.
     */
    private void loadHandleLib() {
        if (coverHandle == null) {
            DocImage.lfm("coverHandle ... is null ");
            return;
        }
        DocImage.lfm("will initMode check_book ... begin");
        coverHandle.init(getActivity());
    }

    /**
     * Called for every camera frame. It optionally flips the gray image and marks the camera as
     * working, then routes the frame by curMode. All modes except check_donwload first end the
     * download task, so leaving that mode stops the task on the next frame.
     */
    @Override
    public void handleImage(final Mat mGray,
                            final Mat mRgba,
                            final byte[] data) {
        // A flipflag of 0 means no flip. 2 is turned into OpenCV flip code 0 (around the x-axis),
        // and other values go straight to Core.flip, so 1 flips around the y-axis. Only mGray is
        // flipped in place; mRgba and data keep the camera orientation.
        final int flipflag = Task.engine().getFlipflag();
        if (flipflag != 0) {
            int flip = flipflag;
            if (flipflag == 2) {
                flip = 0;
            }
            Core.flip(mGray, mGray, flip);
        }

        long lastHanderTime = System.currentTimeMillis();
        // A delivered frame proves the camera works. initMode reads this flag to decide whether it
        // may leave error mode.
        cvCameraTricks.setOK(true);

        if (curMode == HandleMode.check_donwload) {
            bookName = LocalFeatureCfg.init().getCurBookName();
            Log.d(TAG, "curMode " + curMode + "  bookName  " + bookName);
            CameraHelper.useUnReadyBookDownloadTask().check(bookName);
        } else {
            CameraHelper.useUnReadyBookDownloadTask().end();
            if (curMode == HandleMode.check_book) {
                // Loads the cover-matching library on the first check_book frame after initMode,
                // not in initMode itself.
                if (isNeedReLoadFeaForFM) {
                    loadHandleLib();
                    isNeedReLoadFeaForFM = false;
                }
                DocImage.lfm("--->will handleImage check_book ... ");
                // Both listeners are set again on every frame before the frame goes to
                // handleTaskWhenTimeGone. The back listener sets isWilExit, plays a failure ring
                // and leaves once it ends. The check listener passes the frame to coverHandle
                // unless an exit is pending.
                CameraHelper.useCountAndCheckTask()
                        .setBackListener(new Runnable() {
                            @Override
                            public void run() {
                                isWilExit = true;
                                RingManager.getInstance().playRing(Ring.L_READING_FAIL_TIP5, new MediaTricks.OnEnd() {
                                    @Override
                                    public void onEnd() {
                                        exit();
                                    }
                                });
                            }
                        })
                        .setCheckListener(new CameraHelper.CountAndCheckTask.CheckMode() {
                            @Override
                            public void handle(Mat mRgba, Mat mGray) {
                                if (isWilExit) {
                                    return;
                                }

                                Log.d(TAG, "local match book is  :" + "CameraFragmentssssss");
                                // The listener's own mRgba and mGray parameters hide the outer
                                // ones, but data is the raw byte array captured from the current
                                // handleImage call.
                                coverHandle.handleImg(mGray, mRgba, data);
                                DocImage.lfm("---->img area :");
                            }
                        })
                        .handleTaskWhenTimeGone(mRgba, mGray, curMode, true);

            } else if (curMode == HandleMode.check_reading) {
                // Reading mode refreshes the book name from LocalFeatureCfg on each frame and
                // re-attaches the offline-book and back listeners to the helper task.
                bookName = LocalFeatureCfg.init().getCurBookName();
                CameraHelper
                        .useUnReadBookDownloadTask()
                        .handleWhileUnDownloadLocalBook(bookName) // 有回调
                        .setListener(new CameraHelper.UnReadBookDownloadTask.GotoLocalBookListener() {
                            @Override
                            public void clickOfflineCartoonBook(String bookName) {
                                onClickOfflineCartoonBook(bookName);
                            }
                        }).setBackListener(new Runnable() {
                    @Override
                    public void run() {
                        exitToHome();
                    }
                });
            } else if (curMode == HandleMode.none_check) {
                // Returns before the timing log, so idle frames are not logged.
                return;
            } else if (curMode == HandleMode.check_reading_local) {
                // Local reading mode matches content pages only, without cover matching or network
                // lookup.
                handleCheck(mGray, mRgba, false, false);
            } else if (curMode == HandleMode.check_qrcode) {
                CheckQRMode.use().handle(mGray, mRgba, data);
            }
            String msg = "handleImage time: " + (System.currentTimeMillis() - lastHanderTime) + "ms";
            Log.d(TAG, "" + msg);
        }

    }

    /**
     * Creates the native image handler only when it is missing, so repeated calls reuse one
     * instance.
     */
    private void initHandleImage() {
        if (imageHandle == null) {
            ld("imageHandle is null ... will reset init ...");
            imageHandle = ImageHandle.init(getActivity());
        }
    }

    /**
     * Destroys the native handler and sets CameraHelper.isNeedLoadFMFea so the cover features get
     * loaded again. The next initHandleImage builds a fresh handler.
     */
    public void releaseImageHandle() {
        if (imageHandle != null) {
            imageHandle.destroy();
            CameraHelper.isNeedLoadFMFea = true;
            imageHandle = null;
        }
    }

    public TextView getDising() {
        return dising;
    }

    /**
     * View references assigned in initView; screenChange and the overlay setters expect them to be
     * bound.
     */
    TextView mBack;
    ImageView mLoad;
    RelativeLayout mDiscernLoading;
    View parent;


    /**
     * Inflates the layout, binds views, then runs initCamera, which registers for frames and sets
     * the mode to none_check, so the camera stays closed until a mode is chosen.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera, container, false);
        ButterKnife.bind(this, view);

        initView(view);

        ls("onCreateView");

        if (mOpenCvCameraView == null) {
            mOpenCvCameraView = (CVCamera) view.findViewById(R.id.lannezo_surface_view);
            Msg.t("摄像头绑定异常");
            Log.e(TAG, "摄像头绑定异常");
        }
        initCamera();

        // Returning false leaves the long press unconsumed, so normal handling goes on.
        parent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

        return view;
    }

    private void initView(View view) {
        mBack = (TextView) view.findViewById(R.id.back_left);
        discern = (LinearLayout) view.findViewById(R.id.discern);
        dising = (TextView) view.findViewById(R.id.tv_dising);
        mOpenCvCameraView = (CVCamera) view.findViewById(R.id.lannezo_surface_view);
        parent = view.findViewById(R.id.parent);
        discernLoad = (ImageView) view.findViewById(R.id.discern_load);
        mLoad = (ImageView) view.findViewById(R.id.load);
        mDiscernLoading = (RelativeLayout) view.findViewById(R.id.discern_loading);

        // Applies the layout for the current orientation at creation. Later changes arrive through
        // onConfigurationChanged.
        screenChange(getResources().getConfiguration());

        // A long press on the loading image hides the loading overlay. Returning false does not
        // consume the event.
        mLoad.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                mDiscernLoading.setVisibility(View.GONE);
                return false;
            }
        });


        // The back label goes to the selection menu without the ring that exitToHome plays.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TaskCenter.use().pressHomeLong(false);
                TaskCenter.use().goSelectMenu();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        screenChange(newConfig);
    }

    /**
     * Rearranges the loading image and status label per orientation. In portrait the back label
     * shows and the label sits under the image with a -15dp top margin, so they overlap. In
     * landscape the back label is hidden and the label sits at the bottom with a 10dp margin.
     */
    private void screenChange(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            if (mBack != null) {
                mBack.setVisibility(View.VISIBLE);
            }


            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLoad.getLayoutParams();
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.addRule(RelativeLayout.ABOVE, -1);
            mLoad.setLayoutParams(layoutParams);
            mLoad.setImageResource(R.drawable.discern_loading);


            RelativeLayout.LayoutParams disingLayoutParams = (RelativeLayout.LayoutParams) dising.getLayoutParams();
            disingLayoutParams.addRule(RelativeLayout.BELOW, R.id.load);
            disingLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            disingLayoutParams.topMargin = Util.dip2px(getActivity(), -15);
            dising.setLayoutParams(disingLayoutParams);

        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            if (mBack != null) {
                mBack.setVisibility(View.GONE);
            }


            RelativeLayout.LayoutParams disingLayoutParams = (RelativeLayout.LayoutParams) dising.getLayoutParams();
            disingLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            disingLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            disingLayoutParams.bottomMargin = Util.dip2px(getActivity(), 10);
            disingLayoutParams.addRule(RelativeLayout.BELOW, -1);
            dising.setLayoutParams(disingLayoutParams);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLoad.getLayoutParams();

            // Sizes the image as screen width divided by 1920/1080 (about 1.778). A width of 1280
            // px gives 1280 / 1.778 = 720 px of height.
            float roito = (float) 1920 / 1080;
            int height = (int) (Util.getWidth(getActivity()) / roito);
            layoutParams.height = height;
            mLoad.setLayoutParams(layoutParams);

            mLoad.setImageResource(R.drawable.land_discern_loading);
        }
    }

    /**
     * The null check lets this run before onCreateView has bound the overlay.
     */
    public void setDiscernGone() {
        if (null != mDiscernLoading) {
            mDiscernLoading.setVisibility(View.GONE);
        }

    }

    public void setDiscernVisibility() {
        if (null != mDiscernLoading) {
            mDiscernLoading.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Also bound in initView. dising shows status text such as the recognised book name with a
     * loading notice.
     */
    LinearLayout discern;
    ImageView discernLoad;
    TextView dising;
    public static boolean IS_USE_ONLINE_READ = false;

    /**
     * The camera surface. initMode and openCamera check it for null because they can run before
     * the view exists.
     */
    CVCamera mOpenCvCameraView;

    /**
     * Native image handler used for feature extraction, search and debug saves. initHandleImage or
     * the camera-init callback creates it, and releaseImageHandle frees it.
     */
    private ImageHandle imageHandle;

    public static final boolean IS_DISABLE_ONLINE_CHECK_IMAGE = true;


    /**
     * Tears down the camera helper and any running download before unbinding views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ls("onDestroyView");
        cvCameraTricks.onDestroy();
        CameraHelper.useUnReadyBookDownloadTask().end();
        DocImage.lfm("will uninit asyncCVHandle ... ");
        ButterKnife.unbind(this);

    }


    @Override
    public void onPause() {
        super.onPause();
        ls("onPause");
        if (cvCameraTricks == null) {
            le("cvCameraTricks is null ...");
        }
        cvCameraTricks.onPause();
    }


    /**
     * A camera that failed earlier gets a new helper through initCamera, which ends with
     * initMode(none_check). That call stays in error mode while the new helper reports not OK.
     */
    @Override
    public void onResume() {
        super.onResume();
        ls("onResume");
        if (CameraFragment.isCheckError()) {
            initCamera();
        }
        cvCameraTricks.onResume();
    }

    /**
     * Keeps one listener; a new registration replaces the previous one. It receives matched pages,
     * and null after a failed check.
     */
    public void regPageListener(OnPageChange listener) {
        pageListener = listener;
    }

    /**
     * Creates a fresh camera helper for the bound view. On successful camera init, imageHandle is
     * built unless it already exists. On failure the error runnable switches to error mode, then
     * marks the helper not OK and logs the fault, and either path through initMode leaves curMode
     * at error.
     */
    public void initCamera() {
        cvCameraTricks = CVCameraTricks.init();
        cvCameraTricks.onCreate(getActivity(), mOpenCvCameraView, new CVCameraTricks.OnCameraInit() {
            @Override
            public void initCamera() {
                if (imageHandle != null) {
                    Log.d(TAG, "imageHandle has init ...");
                } else {
                    imageHandle = ImageHandle.init(getActivity());
                }

            }
        }, new Runnable() {
            @Override
            public void run() {
                CameraFragment.this.initMode(CameraFragment.HandleMode.error);
                cvCameraTricks.setOK(false);
                Msg.f("MyError", "opencv", "camera has something wrong ....");

            }
        });
        // Without this registration handleImage would never be called.
        cvCameraTricks.regOnImageHandle(CameraFragment.this);
        // The crash hook reads cvCameraTricks when the crash happens, so it destroys whichever
        // helper is current then.
        CrashHandler.regCrashRunnable(new Runnable() {
            @Override
            public void run() {
                if (cvCameraTricks != null) {
                    cvCameraTricks.onDestroy();
                }
            }
        });

        // Starts idle with the camera closed; callers choose a real mode with initMode.
        initMode(CameraFragment.HandleMode.none_check);
    }

    /**
     * Processes alternate frames outside check_book. With isSingleCameraCatch starting false, the
     * first call flips it to true and is skipped and the second flips it back and runs, so calls
     * 2, 4, 6 are processed. curPageSize is reset to 0 before each processed frame.
     */
    private void handleCheck(Mat mGray, Mat mRGB, boolean isFengmian, boolean onlyNetwork) {
        /*单双数帧交替识别*/
        isSingleCameraCatch = !isSingleCameraCatch;
        if (!isSingleCameraCatch || curMode == HandleMode.check_book) {

            if (onlyNetwork) {
                Log.d(TAG, "本地提取，网络检测~~~");
            } else {
                Log.d(TAG, "本地检测~~~是否识别封面：" + isFengmian);
            }
            curPageSize = 0;

            handleImageInner(mGray, mRGB, isFengmian, onlyNetwork);
        }

    }

    /**
     * Name of the book whose online data is being downloaded, used to drop duplicate requests. It
     * is cleared when the download succeeds or fails and when entering check_book.
     */
    private String GetingBookName = "";

    /**
     * Runs one local page match. Features come from the native addresses of both Mats, are
     * searched, and are turned into a page result with the previous page and current book as
     * context; the index and score are then verified. A verified match above the content score
     * reports the page. A miss may trigger a cover check and is saved and uploaded. Exceptions are
     * caught and shown as a toast, so one bad frame does not end the frame loop.
     */
    private void handleImageInner(Mat mGray, Mat mRGB, boolean isFengmian, boolean useNetwork) {
        ld("handleImageInner begin...isFengmian:" + isFengmian + ";useNetwork:" + useNetwork);
        initHandleImage();

        if (TextUtils.isEmpty(imgLibVersion)) {
            imgLibVersion = ImageHandle.nativeGetVersion();
        }
        try {
            long curTime = System.currentTimeMillis();
            // Interval since the previous processed frame; 0 on the first run.
            long dur = oldtime == 0 ? 0 : curTime - oldtime;
            oldtime = curTime;

            byte[] feaByte = imageHandle.getFeaFromImg(mGray.getNativeObjAddr(),
                    mRGB.getNativeObjAddr(),
                    UnKownCount % 3 == 0 || isFengmian);
            if (feaByte == null) {
                ld("getFeaFromImg fail ...");
            } else {
                // Date folder plus time stamp, with "fengmian" or "neirong" before ".png". It
                // names the log image saved when the match fails.
                String fileName = Msg.getSimpleData() + "/" + Msg.getSimpleTime()
                        + (isFengmian ? "fengmian" : "neirong") + ".png";

                int[] searchResult = imageHandle.seartchImg(isFengmian, "fengmian.png");

                Boolean isContextPage = null;
                // Searching near the previous page is turned off while CartoonManager reports a
                // book change in progress.
                boolean isUseNearPage =
                        (CartoonManager.isChangeBookTime() ? false : true);

                LocalSearchResult localSearchResult = LocalSearchResult.init(
                        searchResult,
                        CameraFragment.oldPageName,
                        LocalFeatureCfg.init().getCurBookName(),
                        isFengmian, isUseNearPage, false,
                        isFengmian ? "fengmian" : "page", null);
                LocalSearchResult.SearchResultValue searchResultValue = localSearchResult.getResult();
                String pageName = searchResultValue.getPageName();
                int score = searchResultValue.getScore();
                int index = searchResultValue.getIndex();
                // Second check on top of the score: the native handler must accept this score and
                // index together.
                boolean isSafe = imageHandle.verifyCheckImgResult(score, index);

                long durHandleTime = System.currentTimeMillis() - curTime;
                ld("本地检测内容页结果：" + bookName + "," + pageName + "," + score + "");

                // Saves a debug copy of every processed frame, always as a content page, whether
                // or not it matched.
                tt_checkAndSaveImg(score, bookName, pageName, isSafe, false, ImageHandle.HandleImageObj);

                // A score of 0 or more means the search reported a page, and a negative score
                // means nothing matched. Either way the result text with timings goes to
                // TaskCenter.
                if (score >= 0) {
                    TaskCenter.use().setCheckResult("检测到匹配图片，为" + pageName + "图片，匹配分数为:" + score + "分"
                            + ",是否正文页？" + isContextPage
                            + ";验证通过:" + isSafe
                            + ",耗时：" + dur + "ms;纯处理时间：" + durHandleTime + "ms,lib版本:" + imgLibVersion);

                } else {
                    TaskCenter.use().setCheckResult("没有检测到匹配图片,耗时：" + dur + "ms;纯处理时间：" + durHandleTime + "ms");

                }


                /*匹配成功*/
                if ((score >= Task.engine().getContentScore())
                        && isSafe
                        ) {
                    UnKownCount = 1;
                    checkOK(false, bookName, score);

                    Log.e(TAG, "oldPageName==" + oldPageName + "  pageName==" + pageName);
                    // Five matched frames in a row on such a page trigger a cover check with the
                    // same features. Trace: counts 1 to 4 do nothing, count 5 is above 4, so it
                    // resets to 0 and checks. Any other matched page resets the count.
                    if (pageName.contains("_r")
                            || pageName.contains("3_2_a")) {
                        fengmianCount++;
                        if (fengmianCount > 4) {
                            fengmianCount = 0;
                            Log.e(TAG, "fengmianCount>4");
                            handleImageForFengmianCheck(feaByte);
                        }
                    } else {
                        fengmianCount = 0;
                    }
                    // The condition reduces to: the book is not a series filler, or the page name
                    // lacks "3_2_a". So filler books never report "3_2_a" pages.
                    if (!SeriesBookFiller.getFiller().isFiller(bookName)
                            || (SeriesBookFiller.getFiller().isFiller(bookName) && !pageName.contains("3_2_a"))) {
                        handleImageOffline(pageName);
                    }
                    // Updated only on a verified match, so a miss leaves the previous page as
                    // context for the next search.
                    oldPageName = pageName;
                } else {
                    // Every third consecutive miss also tries cover matching, in case a different
                    // book is in front of the camera.
                    if (UnKownCount % 3 == 0) {
                        handleImageForFengmianCheck(feaByte);
                    }
                    UnKownCount++;

                    // Saves the failed frame with its score and page, then uploads it with the
                    // search result and library version for analysis.
                    String path = CameraHelper.saveCheckImageLog(isFengmian, fileName, false, score, pageName);
                    CameraHelper.uploadCheckFailImage(path, localSearchResult,
                            LogManager.CheckMode.local_check_page,
                            imgLibVersion,
                            imageHandle);
                }
            }

        } catch (Exception e) {
            Msg.t("检测过程中发生失误" + e);
            Log.d(TAG, "检测结果失败：" + e);
            e.printStackTrace();
        }
    }

    private byte[] rotateBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        if (Task.engine().getIsuseFrontCamera() == 1) {
            matrix.setRotate(270);
        } else {
            matrix.setRotate(90);
        }

        ByteBuffer buf = ByteBuffer.allocate(Bitmap.createBitmap(
                bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true)
                .getByteCount());

        return buf.array();
    }

    /**
     * Passes the native image object and extracted features to the cover handler. If it names a
     * book, that book's page info (looked up with 0 and true) is sent to the page listener after
     * checkOK clears the failure state.
     */
    private void handleImageForFengmianCheck(byte[] feaByte) {
        coverHandle.handleImg(ImageHandle.HandleImageObj,
                feaByte,
                new BaseMatchHandle.CVChangeResult() {
                    @Override
                    public void handleResult(String book, int score) {
                        ImageInfo imageInfo = LocalFeatureCfg.init().getLocalPageInfo(book, 0, true);

                        checkOK(false, book, score);

                        handlePageChange(imageInfo);
                    }
                });
    }


    /**
     * Reports a matched page as an ImageInfo built from the current bookName and page name, for
     * example "bookA/page3".
     */
    private void handleImageOffline(String pageName) {
        ImageInfo imageInfo = new ImageInfo(bookName + "/" + pageName);
        handlePageChange(imageInfo);
    }


    /**
     * Builds a debug image path under /sdcard/tt and asks the native handler to save the image
     * with a description. Cover images go into one folder, and content pages go into a folder per
     * book. Example: book "A", page "p3", score 80, verified true gives
     * "/sdcard/tt/A/p3_score_80_isRight_true_time_<time>.png". Without imageHandle it only logs an
     * error.
     */
    public void tt_checkAndSaveImg(int score,
                                   String bookName,
                                   String pageName,
                                   boolean isSafe,
                                   boolean isFengmian,
                                   long imageHandleObj) {
        String imgPath;
        if (isFengmian) {
            imgPath = "/sdcard/tt/fengmian/" + bookName + "_score_" + score
                    + "_isRight_" + isSafe + "_time_" + Msg.getSimpleDataTime() + ".png";
        } else {
            imgPath = "/sdcard/tt/" + bookName + "/" + pageName
                    + "_score_" + score + "_isRight_" + isSafe + "_time_" + Msg.getSimpleDataTime() + ".png";

        }
        if (imageHandle != null) {
            imageHandle.checkAndSaveImg(imgPath,
                    "fengmian score:" + score + "=>path:" + imgPath
                            + ";bookName:" + bookName + ";pageName:" + pageName,
                    imageHandleObj);
        } else {
            Log.e(TAG, "tt_checkAndSaveImg fail ... imageHandle is null ... ");
        }
    }

    /**
     * Page number playback starts from. setLastBookPage sets it, and it goes back to 0 for empty
     * or no-content pages and before each handleCheck frame.
     */
    static int curPageSize = 0;

    /**
     * Records the last page for both matching context and playback start. An empty or null name
     * clears the page to 0 and returns false. Otherwise the page number comes from the ImageInfo
     * for bookName/pageName, a no-content page counts as 0, and the method returns whether it is a
     * cover page. oldPageName is stored even when null.
     */
    public static boolean setLastBookPage(String pageName, String bookName) {
        boolean isCover = false;
        oldPageName = pageName;
        if (TextUtils.isEmpty(pageName)) {
            curPageSize = 0;
        } else {
            Log.d(LocalSearchResult.class.getSimpleName(), "set pageName:" + oldPageName);
            ImageInfo imageInfo = new ImageInfo(bookName + "/" + pageName);
            curPageSize = imageInfo.getPageInfo().getPageNum();
            if (imageInfo.getPageInfo().isNoContentPage()) {
                curPageSize = 0;
            }
            isCover = imageInfo.getPageInfo().isCoverPage();
        }
        return isCover;
    }


    /**
     * 请求服务端api，获取绘本信息，并根据情况在外部进行处理：
     * 1、绘本信息报错，则报错并退出；
     * 2、绘本无声音的，提示后退出；
     * 3、下载绘本并录播
     */
    @Nullable
    public String GetBookNameAndHandle(String name) {
        // Stores a non-empty name both here and in LocalFeatureCfg before the lookup, so later
        // frames search within this book. An empty string comes back as null.
        AsyncFMCVHandle.log("GetBookNameAndHandle");
        if (!TextUtils.isEmpty(name)) {
            bookName = name;
            Log.d(TAG, "bookName is " + name);
            LocalFeatureCfg.init().setCurBookName(bookName);
            actionFindRealCartoon(name);
        } else {
            Log.d(TAG, "bookName is null");
            name = null;
        }
        return name;
    }


    /**
     * Stops overlapping server queries for a book. Every success and failure branch of the query
     * callback resets it.
     */
    private boolean isNetworking = false/*网络重入锁*/;

    /**
     * 获取绘本数据（直接读本地/下载后读）
     */
    private void actionFindRealCartoon(final String bookRealName) {
        // Two policies. In all-download mode, a book that is fully downloaded plays offline, a
        // partly present series book goes to CartoonBookFragment's download mode, and any other
        // book plays a ring and is queried online. Otherwise any local book plays offline and the
        // rest are queried.
        if (!TextUtils.isEmpty(bookRealName)) {

            if (Task.engine().isUseAllDownloadCartoonMode()) {
                if (LocalResManager.getInstance().checkBookIsAlready(bookRealName)) {

                    /**已经下载好了，可以录播*/
                    // 直接启动录播模式，不用网络查询
                    Msg.t("find local book");
                    onClickOfflineCartoonBook(bookRealName);

                } else if (CartoonBookManager.isBookExist(bookRealName)) {
                    /**还有没下载完的系列书*/
                    CartoonBookFragment.useDownloadMode(bookRealName);
                    return;
                } else {
                    /**去下载*/
                    RingManager.getInstance().playRing(Ring.L_READING_FAIL_SUCCESS_ONLINE);
                    // A new lookup starts the retry count from zero.
                    toRequestCount = 0;
                    downloadCartoonAndReadingMode(bookRealName);

                }
            } else {

                /**有没有录播的语音*/
                if (CartoonBookManager.isBookExist(bookRealName)) {
                    // 直接启动录播模式，不用网络查询
                    Msg.t("find local book");
                    ld("find local book:" + bookRealName);
                    onClickOfflineCartoonBook(bookRealName);
                } else {
                    /**查询网络绘本*/
                    ld("don't find local book");
                    toRequestCount = 0;
                    downloadCartoonAndReadingMode(bookRealName);
                }
            }

        }
    }

    /**
     * 如果网络可用，则下载绘本并录播，如果网络不可用，则退出检测模式, 返回首页。
     */
    private void downloadCartoonAndReadingMode(final String bookRealName) {
        // Without a network, checkFail(true, true, ...) leaves the current book unless the mode is
        // none_check, and exitToHome then returns to the menu after the ring.
        if (!NetTricks.use().isNetWork(getContext())) {
            checkFail(true, true, -400);
            ld("actionFindRealCartoon , isNetWork is false");
            exitToHome();
        } else {
            ld("actionFindRealCartoon , isNetWork is fine , and will goto network search this book......");
            // A query already in flight makes further calls return. The retry from taskFail passes
            // because the flag is cleared before it runs.
            if (isNetworking) {
                ld("actionFindRealCartoon .... now isNetworking is true .... will return.... ");
                return;
            }

            isNetworking = true;
            com.lannezo.robot.app.biz.CartoonManager.getTAInstance(getContext()).actionFindRealCartoon(bookRealName,
                    new Task.OnHttp<Response<BookQueryResult>>() {
                        @Override
                        public void taskOk(String taskId, Response<BookQueryResult> obj) {
                            // A reply the server marks as failed ends the lookup and returns to
                            // the menu.
                            if (!obj.isSuccess()) {
                                Msg.t("查询失败:" + "查询信息失败");
                                ld("查询失败:" + "查询匹配图片信息失败:" + bookRealName);
                                isNetworking = false;
                                exitToHome();
                            } else {
                                if (Util.isEmpty(obj.result.booklist)) {
                                    // 查无此书
                                    Msg.t("\"" + bookRealName +
                                            "\"" + "暂无资源");
                                    ld("\"" + bookRealName +
                                            "\"" + "暂无资源");
                                    noBookInfo(bookRealName);
                                    isNetworking = false;
                                } else {
                                    ld("找到\"" + bookRealName + "\"这本书了，马上获取详细信息。");

                                    // Only the first book in the result list is used.
                                    final BookQueryResult.Book book = obj.result.booklist.get(0);


                                    // add into local match list
                                    SystemManager.getInstance()
                                            .addBookIdIndex(book.name,
                                                    new MyBookResult.BookInfo(
                                                            book.id,
                                                            null,
                                                            book.name,
                                                            book.audioid,
                                                            book.version));

                                    // The branches are checked in order: system audio plays
                                    // online, no system or user audio gives the no-audio path,
                                    // then an empty url gives no-audio, and user-recorded audio
                                    // plays online. The url is therefore checked only for books
                                    // without system audio. Trace: no system audio, user record,
                                    // empty url leads to noAudio.
                                    if (book.hasSystemAudio()) {
                                        ld("has system audio... and get it online....");
                                        onClickOnlineCartoonBook(book);
                                    } else if (!book.hasSystemAudio() && !book.isUserRecord()) {
                                        ld("has no system or user audio... will exit ...");
                                        Msg.t("不会读");
                                        noAudio(bookRealName);
                                    } else if (TextUtils.isEmpty(book.url)) {
                                        ld("has no etcb url ... will exit ...");
                                        Msg.t("不会读");
                                        noAudio(bookRealName);
                                    } else if (!book.hasSystemAudio() && book.isUserRecord()) {
                                        ld("has user audio... ，will get it....");
                                        onClickOnlineCartoonBook(book);
                                    }


                                    // Shelf registration runs whichever branch was taken above.
                                    checkBookOnBookShelf(book.name, book.id);

                                    isNetworking = false;
                                }
                            }
                        }

                        @Override
                        public void taskFail(String taskId, int httpStatus, Object msg) {
                            isNetworking = false;
                            // Each failure counts and retries at once until the fourth, which
                            // makes the count 4 (above 3), returns to the menu and shows the
                            // failure.
                            toRequestCount++;
                            if (toRequestCount > 3) {
                                exitToHome();
                                Toast.makeText(getActivity(), "查询失败" + msg.toString(), Toast.LENGTH_LONG).show();
                                ld("查询失败:" + "查询信息网络错误：" + bookRealName + ";httpStatus:" + httpStatus);
                            } else {
                                downloadCartoonAndReadingMode(bookRealName);
                            }
                        }
                    });
        }
    }

    /**
     * Adds the book to the user's shelf by id when it is not already matched there, and caches the
     * name once the server accepts it. A failed add is ignored.
     */
    private void checkBookOnBookShelf(final String name, final int bookId) {
        /**判断查询书在不在自己的书架上*/
        if (!SystemManager.getInstance().isMatchedAllMyBook(name)) {
            // 添加至书架
            com.lannezo.robot.app.biz.CartoonManager.getTAInstance(getContext()).addBook(bookId, new Task.OnHttp() {
                                @Override
                                public void taskOk(String taskId, Object oo) {
                                    SystemManager.getInstance().addMyBookToCache(name);
                                }

                                @Override
                                public void taskFail(String taskId, int httpStatus, Object msg) {
                                }
                            },
                    MachineType.HardWareType);
        }

    }


    /**
     * Looks up the content fragment registered under that key in TaskCenter and asks it to replay,
     * provided it is a CartoonBookFragment.
     */
    public void rePlayCurPage() {
        Fragment fragment = TaskCenter.use().getContent("绘本");
        if (fragment instanceof CartoonBookFragment) {
            ((CartoonBookFragment) fragment).rePlayCurPage();
        }
    }

    /**
     * 查询到的绘本，有声音的，进入录播模式
     */
    private boolean onClickOfflineCartoonBook(String bookName) {
        // Plays a downloaded book. It returns false when the book is missing or its data cannot be
        // loaded from storage, and true once the playback fragment has been handed to TaskCenter.
        boolean find = false;
        if (!CartoonBookManager.isBookExist(bookName)) {
            ld("onClickOfflineCartoonBook ,book is not exist...,and will return...");
            return find;
        }

        // 刷新文件夹中的文件修改时间
        for (String path : CartoonBookManager.getDownloadPath(bookName)) {
            File file = new File(path);
            FileTricks.saveFileMotifyTime(file);
        }
        CartoonBookEntity etc = CartoonBookManager.loadDataFromSDcard(bookName);
        cartoonBookEntity = etc;

        if (etc == null) {
            ld("onClickOfflineCartoonBook ,bookName 's local etcb is null ...");
            return find;
        }

        ld("onClickOfflineCartoonBook:" + bookName + "; 播放第" + curPageSize + "页。");
        AsyncFMCVHandle.log("CartoonBookFragment will start ...");

        // Playback starts at curPageSize, the page from the last setLastBookPage, or 0 after
        // handleCheck reset it.
        fragment = CartoonBookFragment.newInstance(etc, curPageSize, etc.getBookId());
        String name = etc.getTitle();
        AsyncFMCVHandle.log("CartoonBookFragment start ...");

        initHandleImage();
        TaskCenter.use().addCartoon(fragment, curPageSize, name, etc);
        AsyncFMCVHandle.log("CartoonBookFragment start ...end");
        find = true;
        return find;
    }

    /**
     * 查询到的绘本，有声音，有etcb的，下载并进入播放模式
     */
    private void onClickOnlineCartoonBook(final BookQueryResult.Book book) {
        // Downloads a book's description file, decrypts it if needed and parses it, then checks
        // it. Depending on the result the book goes to offline playback or network playback, or
        // the no-content or no-audio path runs. Requests are ignored in check_reading and while
        // the same book is already being fetched.
        if (book == null) {
            Log.d(TAG, "book is null . ");
            return;
        } else {
            if (book != null && book.name != null) {
                // Spaces in the name become underscores, for example "Little Bear" becomes
                // "Little_Bear". The changed name is used for the duplicate check, the file path
                // and the entity title.
                book.name = book.name.replace(" ", "_");
            }

            if (curMode == HandleMode.check_reading) {
                Log.d(TAG, "now is searching in ");
                return;
            } else if (TextUtils.equals(book.name, GetingBookName)
                    && !TextUtils.isEmpty(GetingBookName)) {
                Log.d(TAG, "has been network search for getCartoonEntity: .... will return ... : " + GetingBookName + "  getting " + book.name);
                return;
            }

            // Recorded before the request so a second call for the same book returns early until
            // this one finishes.
            GetingBookName = book.name;
            com.lannezo.robot.app.biz.CartoonManager.getInstance(Task.engine().getContext()).getCartoonEntity(book.name, book.url, new Task.OnHttp<File>() {
                @Override
                public void taskOk(String taskId, File obj) {
                    // Cleared first so a later request for the same book is allowed whatever
                    // happens next.
                    GetingBookName = "";

                    File xxxFile = new File(com.lannezo.robot.app.biz.CartoonManager.getCartoonJsonPath(obj.getParent(), book.name));
                    // Moves the download to the book's JSON path. If the rename fails, the
                    // original file is read instead.
                    boolean isSucce = obj.renameTo(xxxFile);
                    CartoonBookEntity entity
                            = null;

                    String decryFile = CryptorFile.getTempFile(Task.engine().getContext());

                    Log.d(TAG, "tempDecryFile:" + decryFile + " reNameSuc " + isSucce + xxxFile.getAbsolutePath()
                            + "  " + obj.getAbsolutePath());
                    try {
                        // A positive nativeVerify result marks an encrypted file: it is decrypted
                        // into a temp file, which is then parsed. Otherwise the file is parsed as
                        // plain JSON.
                        if (CryptorFile.nativeVerify(getActivity(), isSucce ? xxxFile.getAbsolutePath() : obj.getAbsolutePath()) > 0) {
                            CryptorFile.nativeDecrypt(getActivity(),
                                    isSucce ? xxxFile.getAbsolutePath() : obj.getAbsolutePath(),
                                    decryFile);
                            entity = JsonTricks.getJsonObject(new File(decryFile), CartoonBookEntity.class);
                        } else {
                            entity = JsonTricks.getJsonObject(isSucce ? xxxFile : obj, CartoonBookEntity.class);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (entity != null) {
                        bookName = entity.getTitle();
                        /**转录播模式*/
                        if (!entity.isRecordCartoon && CartoonBookManager.isBookExist(bookName)) {
                            Log.d(TAG, "onClickOnlineCartoonBook:local book exist ,goto onClickOfflineCartoonBook:"
                                    + bookName);
                            onClickOfflineCartoonBook(bookName);
                            return;
                        }
                        /**下载绘本，判断是否为空，或有没有声音*/
                        if (entity.getPageInfo() != null
                                && entity.getPageInfo().size() == 0) {
                            noBookInfo(bookName);
                            return;
                        }

                        // No audio on the first page counts as no audio for the whole book, which
                        // plays the notice and pushes a request to the parent.
                        if (entity.getPageInfo() != null
                                && TextUtils.isEmpty(entity.getPageInfo().get(0).getAudio())) {
                            noAudio(bookName);
                            return;
                        }

                        if (entity.getPageInfo() != null
                                && entity.getPageInfo().size() > 0
                                &&
                                TaskCenter.use().getMainFragment() != null) {
                            TaskCenter.use().getMainFragment()
                                    .setDownResourceBg(entity.getTitle());
                        }
                        // Server url, version and normalised name override the file's values
                        // before the entity goes to network playback.
                        entity.setEtcbUrl(book.url);
                        entity.setVersion(book.version);
                        entity.setTitle(book.name);
                        CartoonBookFragment.useNetworkMode(book.name, entity);
                    }
                }


                @Override
                public void taskFail(String taskId, int httpStatus, Object msg) {

                    // Clears the pending name so the book can be requested again, then returns to
                    // the menu.
                    GetingBookName = "";
                    exitToHome();
                    ld("onClickOnlineCartoonBook:获取绘本网络失败：" + book.name + ";httpStatus:" + httpStatus);
                }
            });
        }
    }


    /**
     * 播放没有声音绘本的提示并推送给家长
     *
     * @param bookName 绘本名
     */
    private void noAudio(String bookName) {
        // 播放声音后，退出
        RingManager.getInstance().playRing(Ring.L_READ_NO_AUDIO, new MediaTricks.OnEnd() {
            @Override
            public void onEnd() {
                exit();
            }
        });
        // 推送给家长
        final String msg = "宝宝想读《" + bookName + "》，这本书还没有音频，赶紧给他录制吧";
        // Asks the parent app to record the book. The push result is only logged, and the exit
        // above happens when the ring ends whether or not the push succeeds.
        Task.getContentManagerV2().pushMsgToAppForNotification(msg, new Task.OnHttp<Response<?>>() {
            @Override
            public void taskOk(String taskId, Response<?> obj) {
                lim("push ok...");
            }

            @Override
            public void taskFail(String taskId, int httpStatus, Object msg) {
                lim("push fail..." + httpStatus + ";msg:" + msg);
            }
        });

        lim(msg);
    }

    /**
     * 查询无结果，仅记录日志
     */
    private void noBookInfo(String bookName) {
        lim("no book info..." + bookName);
    }


    public boolean isFailChecked() {
        return isFailChecked;
    }

    /**
     * lastFailTimeMS is non-zero exactly while the failed state is active, so setFailChecked can
     * detect transitions.
     */
    private boolean isFailChecked = false;
    private long lastFailTimeMS = 0;

    /**
     * Starts TaskDelayManager only when the state changes. Entering failure records the time and
     * leaving it clears the time, and repeating the current state does nothing. Trace: fail, fail,
     * ok calls begin twice, on the first fail and on ok.
     */
    private void setFailChecked(boolean failChecked) {
        isFailChecked = failChecked;
        if (isFailChecked) {
            if (lastFailTimeMS <= 0) {
                lastFailTimeMS = System.currentTimeMillis();
                Log.d("TaskDelayManager", TAG + ";setFailChecked ,failChecked is true");
                TaskDelayManager.use().begin();
            }
        } else {
            if (lastFailTimeMS > 0) {
                lastFailTimeMS = 0;
                Log.d("TaskDelayManager", TAG + ";setFailChecked ,failChecked is false");
                TaskDelayManager.use().begin();
            }
        }
    }

    /**
     * Logs the success and clears any failed state. The network flag and score are only logged.
     */
    private void checkOK(boolean isNetwork, String bookName, int score) {
        Log.d(TAG, "---------------------checkOK isNetwork:" + isNetwork + ";bookName:" + bookName);
        Msg.f("check", "check", "---------------------checkOK isNetwork:" + isNetwork + ";bookName:" + bookName + ";score:" + score);
        setFailChecked(false);
    }

    /**
     * Does nothing in none_check. When network is needed and missing, it leaves the current book
     * through CartoonBookFragment with the no-internet exit mode. In check_book it records
     * nothing. Otherwise it enters the failed state and sends a null page change.
     */
    private void checkFail(boolean isNetwork, boolean noNetwork, int score) {
        /**非检测模式，不处理*/
        if (curMode == HandleMode.none_check) {
            Log.d(TAG, "------------------HandleMode.none_check---not run checkFail ....... isNetwork:" + isNetwork + ";noNetwork:" + noNetwork);
            return;
        }

        /**需要网络但没有网络 -> 退出，返回首页*/
        if (isNetwork && noNetwork) {
            /**退出当前书绘本*/
            Log.d(TAG, "------------------no network and now only need network...will exit.....");
            CartoonBookFragment.exitToHome(CartoonBookFragment.EXIT_MODE.nointernet);
            return;
        }

        if (curMode == HandleMode.check_book
                || curMode == HandleMode.none_check) {
            Log.d(TAG, "---------------------not run checkFail ....... isNetwork:" + isNetwork + ";noNetwork:" + noNetwork);
            return;
        }
        Log.d(TAG, "---------------------checkFail isNetwork:" + isNetwork + ";noNetwork:" + noNetwork);
        Msg.f("check", "check", "---------------------checkFail isNetwork:" + isNetwork
                + ";bookName:" + bookName + ";score:" + score);
        setFailChecked(true);
        // A null ImageInfo tells the page listener that no page is currently matched.
        handlePageChange(null);
    }


    /**
     * Does nothing when no listener is registered.
     */
    private void handlePageChange(ImageInfo imageInfo) {
        doct(TAG + "->handle page change ..." + imageInfo);
        if (pageListener != null) {
            pageListener.onPageChange(imageInfo);
        }
    }

    /**
     * Same pair of TaskCenter calls as the back label, but pressHomeLong takes its no-argument
     * form here.
     */
    private void exit() {
        Log.d(TAG, "check book done ......");
        Log.d("pressHomeLong", "pressHomeLong " + TAG);

        TaskCenter.use().pressHomeLong();
        TaskCenter.use().goSelectMenu();
    }

    /**
     * Receives each matched page, or null after a failed check.
     */
    public interface OnPageChange {
        void onPageChange(ImageInfo imageInfo);
    }


    /**
     * Logging helpers: ldd goes to the download log, lim to the messaging log, ls and le to logcat
     * plus the system log, doct to logcat only, and ld to logcat plus the image log.
     */
    private static void ldd(String msg) {
        DocDownload.logD(msg);
    }

    private void lim(String msg) {
        DocIM.logM("" + msg);
    }

    private void ls(String msg) {
        Log.d(TAG, "" + msg);
        DocSys.logS(TAG + " " + msg);
    }

    private void le(String msg) {
        Log.e(TAG, "" + msg);
        DocSys.logError(TAG + " " + msg);
    }

    private void doct(String msg) {
        Log.d(TAG, "doc:" + msg);
    }

    private static void ld(String msg) {
        Log.d(TAG, "ld:" + msg);
        DocImage.ld(msg);
    }

    public static boolean isQuery = false;
}
