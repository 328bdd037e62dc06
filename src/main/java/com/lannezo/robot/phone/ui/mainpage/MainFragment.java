/*
 * Hosts the reading-robot main screen: a child camera fragment plus two overlays, one for reading
 * a book and one for resource download progress, along with a home layout. initView reads a flag
 * from /sdcard/isRead.txt and starts the camera check through gotoCartoon; button clicks and
 * lifecycle callbacks route work to TaskCenter, SystemManager, RingManager and the camera
 * fragment. The public overlay setters do not touch views directly: they post an arg1 code to
 * MyHandler, or a Runnable through Task.engine().runUIThread. MyHandler records that code in the
 * shared field what, and setReadImageSource reads it to choose the cover drawable for the current
 * orientation. While the flag equals "1", the overlay setters return without any effect.
 */
package com.lannezo.robot.phone.ui.mainpage;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lannezo.dooba.R;
import com.lannezo.robot.app.appbean.system.VersionUpdateResult;
import com.lannezo.robot.app.biz.DIYFmDbManager;
import com.lannezo.robot.app.biz.LogManager;
import com.lannezo.robot.app.biz.SystemManager;
import com.lannezo.robot.app.debug.DocSys;
import com.lannezo.robot.app.enums.TaskStatus;
import com.lannezo.robot.phone.core.Task;
import com.lannezo.robot.phone.core.utils.FileUtils;
import com.lannezo.robot.phone.core.utils.MediaTricks;
import com.lannezo.robot.phone.core.utils.Msg;
import com.lannezo.robot.phone.core.utils.NetTricks;
import com.lannezo.robot.phone.core.utils.IntentUtils;
import com.lannezo.robot.phone.ui.alarm.Ring;
import com.lannezo.robot.phone.ui.alarm.RingManager;
import com.lannezo.robot.sdk.phone.ui.capture.CameraFragment;
import com.lannezo.robot.utils.ImageHandle;
import com.lannezo.robot.utils.Log;

import java.io.File;
import java.lang.ref.WeakReference;

public class MainFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "MainFragment";

    public RelativeLayout cartoonbookHome;

    public RelativeLayout downresourcelayout;

    public RelativeLayout readCartoonbooklayout;

    TextView mReadBookName;

    TextView mReading;
    TextView mLoadBookNameText;


    LinearLayout readHintRelative;

    LinearLayout downloadHintLinear;

    RelativeLayout mReadRightRelative;
    RelativeLayout readBottomRelative;

    TextView mBack;
    TextView readBack;

    TextView loadText;

    ImageView mBookfengmian;
    ImageView progressBg;

    ProgressBar progressBar;


    public String cameraFlag;
    /**
     * Raw text of /sdcard/isRead.txt, read once in initView; isRead() compares it with "1", and
     * while it matches, every overlay setter below returns before touching a view or posting a
     * message.
     */
    public String isRead;
    ProgressDialog pd;
    boolean isCloseDialog;
    private Bitmap mPhoto;

    /**
     * Set by statusInit; sayHelloOnResume suppresses a greeting within 3000 ms of it, but while
     * statusInit has not run it stays 0, so the time difference is large and the greeting is not
     * suppressed.
     */
    private long startTime;

    /**
     * 当前播放的时间段
     */
    private Msg.DayTime curDayTime = null;
    /**
     * Together with curDayTime, holds the time slot and date of the last greeting; both are
     * written only in the playRing end callback, so until that playback ends, another call in the
     * same slot can still greet.
     */
    private String curDayStr;


    /**
     * These codes travel in Message.arg1, not Message.what, and the handler copies them into the
     * field what; setReadImageSource reacts only to FENGMIAN_CHANGE and
     * READBOOKLAYOUT_STOPANIMATION.
     */
    final int FENGMIAN_CHANGE = 1; //风面切换
    final int PAGE_CHANGE = 2; //翻页切换
    final int READBOOKLAYOUT_GONE = 3; //影藏绘本布局
    final int READBOOKLAYOUT_STOPANIMATION = 4; //停止加载动画
    final int READBOOKLAYOUT_STARTANIMATION = 5;//开始加载动画


    public final String CAMERACOLLECTION = "采集图片";
    /**
     * Last arg1 code handled by MyHandler; it starts at 0, so setReadImageSource leaves the cover
     * image unchanged, for example during the first screenChange from onCreateView, until a
     * cover-change or stop message arrives.
     */
    int what = 0;
    /**
     * Created at field initialisation, so it is bound to the Looper of the thread that constructs
     * the fragment; onDestroy clears its queue.
     */
    MyHandler myHandle = new MyHandler(this);
    String booName;

    VersionUpdateResult mVersionUpdateResult;//更新版本


    public MainFragment() {
        // Required empty public constructor
    }


    /**
     * Both parameters are ignored; the result is the same as calling the no-argument constructor.
     */
    public static MainFragment newInstance(String param1, String param2) {
        MainFragment fragment = new MainFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ls("onCreateView");
        // Order matters: TaskCenter is initialised before initView because initView can call
        // gotoCartoon, which goes through TaskCenter, and screenChange must come after initView
        // because it dereferences the cover, hint and progress views without null checks.
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        ButterKnife.bind(this, view);
        TaskCenter.use().init(this);
        initView(view);
        screenChange(getResources().getConfiguration());
        return view;
    }

    /**
     * Looks up every view by id, wires the five buttons to onClick, reads the isRead flag, and
     * then starts the camera check exactly once on every path through the two conditionals below.
     */
    private void initView(View view) {

        cartoonbookHome = (RelativeLayout) view.findViewById(R.id.cartoonbook_home);
        downresourcelayout = (RelativeLayout) view.findViewById(R.id.downresourcelayout);
        readCartoonbooklayout = (RelativeLayout) view.findViewById(R.id.read_cartoonbooklayout);
        mReadBookName = (TextView) view.findViewById(R.id.read_bookName);
        mReading = (TextView) view.findViewById(R.id.reading);
        mLoadBookNameText = (TextView) view.findViewById(R.id.loadBookNameText);
        readHintRelative = (LinearLayout) view.findViewById(R.id.read_hint_relative);
        downloadHintLinear = (LinearLayout) view.findViewById(R.id.download_hint_linear);
        mReadRightRelative = (RelativeLayout) view.findViewById(R.id.read_RightRelative);
        readBottomRelative = (RelativeLayout) view.findViewById(R.id.read_BottomRelative);
        mBack = (TextView) view.findViewById(R.id.land_back_left);
        readBack = (TextView) view.findViewById(R.id.readBack);
        mBack.setOnClickListener(this);
        view.findViewById(R.id.book_swapping).setOnClickListener(this);
        view.findViewById(R.id.reset_read).setOnClickListener(this);
        view.findViewById(R.id.land_reset_read).setOnClickListener(this);
        view.findViewById(R.id.land_book_swapping).setOnClickListener(this);
        readBack.setOnClickListener(this);

        loadText = (TextView) view.findViewById(R.id.loadText);
        mBookfengmian = (ImageView) view.findViewById(R.id.book_fengmian);
        progressBg = (ImageView) view.findViewById(R.id.progress_bg);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Any content other than exactly "1", including a null result, makes isRead() false, since
        // TextUtils.equals is null-safe.
        isRead = FileUtils.readStringFromFile("/sdcard/isRead.txt");
        if (isRead()) {
            gotoCartoon(null);
        } else {
            cartoonbookHome.setVisibility(View.GONE);
        }

        // gotoCartoon runs on both branches of this check unless it already ran above. Only the
        // book-list refresh depends on the network.
        if (!NetTricks.use().isNetWork(getActivity())) {
            if (!isRead()) {
                gotoCartoon(null);
            }
        } else {
            // The book lists are refreshed only when a network is available; the camera check
            // itself does not wait for this.
            downLoadMyBook();
            if (!isRead()) {
                gotoCartoon(null);
            }
        }

    }


    /**
     * 获取我的绘本和DIY绘本
     */
    private void downLoadMyBook() {
        SystemManager.getInstance().getAllMyBookToSP(true);
        SystemManager.getInstance().getAllDIYMyBookToSP(true);
    }

    /**
     * getActivity() returns null once the fragment is detached, so this is only valid while
     * attached.
     */
    public void finish() {
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.land_back_left || v.getId() == R.id.readBack) {
            // Clears the long-press state before TaskCenter switches to the menu.
            TaskCenter.use().pressHomeLong(false);
            TaskCenter.use().goSelectMenu();
        } else if (v.getId() == R.id.book_swapping || v.getId() == R.id.land_book_swapping) {
            // Both the camera fragment and its dising view can be absent, so each is checked
            // before the status text is set.
            if (TaskCenter.use().getCameraFragment() != null && TaskCenter.use().getCameraFragment().getDising() != null) {
                TaskCenter.use().getCameraFragment().getDising().setText("识别中...");
            }
            // Stops all media and queues the hiding of the reading overlay; because the hide is a
            // posted message, it runs after this click handler returns, which is after gotoCartoon
            // has already restarted recognition and played the start ring.
            MediaTricks.allStop();
            this.setReadBookBgGone();
            if (this.getCameraFragment() != null) {
                this.getCameraFragment().setDiscernVisibility();
            }
            gotoCartoon(null);
        } else if (v.getId() == R.id.reset_read || v.getId() == R.id.land_reset_read) {
            if (this.getCameraFragment() != null) {
                // Replays the page currently recognised by the camera fragment; nothing happens
                // when no camera fragment is attached.
                this.getCameraFragment().rePlayCurPage();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        screenChange(newConfig);
    }

    /**
     * Only portrait and landscape are handled, so any other orientation value leaves the layout
     * unchanged. Only the three visibility toggles are null-checked; the layout-parameter code
     * needs the views found in initView.
     */
    private void screenChange(Configuration newConfig) {
        //获取设备的方向
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (mBack != null) {
                mBack.setVisibility(View.GONE);
            }
            if (mReadRightRelative != null) {
                mReadRightRelative.setVisibility(View.GONE);
            }
            if (readBottomRelative != null) {
                readBottomRelative.setVisibility(View.VISIBLE);
            }


            RelativeLayout.LayoutParams mBookfengmianLayoutParams = (RelativeLayout.LayoutParams) mBookfengmian.getLayoutParams();
            mBookfengmianLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            // Replaces any ABOVE anchor with NO_ID so the cover is not positioned relative to a
            // sibling in portrait.
            mBookfengmianLayoutParams.addRule(RelativeLayout.ABOVE, RelativeLayout.NO_ID);
            mBookfengmian.setLayoutParams(mBookfengmianLayoutParams);
            // The drawable depends on the orientation reported by getResources() and on the last
            // handler code in what, not on newConfig.
            setReadImageSource(mBookfengmian);
            RelativeLayout.LayoutParams readHintRelativeLayoutParams = (RelativeLayout.LayoutParams) readHintRelative.getLayoutParams();
            // In portrait the hint sits below the cover with a negative top margin, so it overlaps
            // the cover's lower edge by 15 dp-derived units.
            readHintRelativeLayoutParams.addRule(RelativeLayout.BELOW, R.id.book_fengmian);
            readHintRelativeLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            readHintRelativeLayoutParams.topMargin = IntentUtils.dip2px(getActivity(), -15);
            readHintRelativeLayoutParams.bottomMargin = IntentUtils.dip2px(getActivity(), 0);
            readHintRelative.setLayoutParams(readHintRelativeLayoutParams);
            mReading.setTextSize(16);
            mReadBookName.setTextSize(22);

            RelativeLayout.LayoutParams progressBgLayoutParams = (RelativeLayout.LayoutParams) progressBg.getLayoutParams();

            progressBgLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            progressBgLayoutParams.addRule(RelativeLayout.ABOVE, RelativeLayout.NO_ID);
            progressBg.setLayoutParams(progressBgLayoutParams);
            // Portrait and landscape use different progress backgrounds, downloadingbg here and
            // land_downloadingbg in the other branch.
            progressBg.setImageResource(R.drawable.downloadingbg);

            RelativeLayout.LayoutParams downloadHintLinearLayoutParams = (RelativeLayout.LayoutParams) downloadHintLinear.getLayoutParams();
            downloadHintLinearLayoutParams.addRule(RelativeLayout.BELOW, R.id.progress_bg);

            downloadHintLinearLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            downloadHintLinearLayoutParams.topMargin = IntentUtils.dip2px(getActivity(), -15);
            downloadHintLinear.setLayoutParams(downloadHintLinearLayoutParams);
            loadText.setVisibility(View.VISIBLE);
            mLoadBookNameText.setTextSize(22);

            LinearLayout.LayoutParams progressBarLayoutParams = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
            progressBarLayoutParams.setMargins(IntentUtils.dip2px(getActivity(), 20), 0, IntentUtils.dip2px(getActivity(), 20), IntentUtils.dip2px(getActivity(), 20));
            progressBarLayoutParams.height = IntentUtils.dip2px(getActivity(), 25);
            progressBarLayoutParams.topMargin = IntentUtils.dip2px(getActivity(), 0);
            progressBar.setLayoutParams(progressBarLayoutParams);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mBack != null) {
                mBack.setVisibility(View.VISIBLE);
            }
            if (mReadRightRelative != null) {
                mReadRightRelative.setVisibility(View.VISIBLE);
            }
            if (readBottomRelative != null) {
                readBottomRelative.setVisibility(View.GONE);
            }


            RelativeLayout.LayoutParams readHintRelativeLayoutParams = (RelativeLayout.LayoutParams) readHintRelative.getLayoutParams();
            // In landscape the hint is pinned to the parent's bottom, and its BELOW anchor is
            // replaced with NO_ID, undoing the portrait placement under the cover.
            readHintRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            readHintRelativeLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            readHintRelativeLayoutParams.topMargin = 0;
            readHintRelativeLayoutParams.addRule(RelativeLayout.BELOW, RelativeLayout.NO_ID);
            readHintRelative.setLayoutParams(readHintRelativeLayoutParams);

            RelativeLayout.LayoutParams mBookfengmianLayoutParams = (RelativeLayout.LayoutParams) mBookfengmian.getLayoutParams();
            // The cover height is width divided by 16/9; for example, a screen width of 1920 gives
            // 1920 / 1.777… = 1080, truncated to an int.
            float roito = (float) 16 / 9;
            int height = (int) (IntentUtils.getScreenWidth(getActivity()) / roito);
            mBookfengmianLayoutParams.height = height;
            mBookfengmian.setLayoutParams(mBookfengmianLayoutParams);
            setReadImageSource(mBookfengmian);

            // Landscape uses smaller text, 8 and 14 compared with 16 and 22 in portrait.
            mReading.setTextSize(8);
            mReadBookName.setTextSize(14);

            RelativeLayout.LayoutParams downloadHintLinearLayoutParams = (RelativeLayout.LayoutParams) downloadHintLinear.getLayoutParams();
            downloadHintLinearLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            downloadHintLinearLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            downloadHintLinearLayoutParams.topMargin = 0;
            downloadHintLinearLayoutParams.addRule(RelativeLayout.BELOW, RelativeLayout.NO_ID);
            downloadHintLinear.setLayoutParams(downloadHintLinearLayoutParams);

            RelativeLayout.LayoutParams progressBgLayoutParams = (RelativeLayout.LayoutParams) progressBg.getLayoutParams();
            // The progress background reuses the 16:9 height computed for the cover, so both
            // overlays have the same height in landscape.
            progressBgLayoutParams.height = height;
            progressBg.setLayoutParams(progressBgLayoutParams);
            progressBg.setImageResource(R.drawable.land_downloadingbg);
            // The loading text is hidden in landscape, and setDownResourceBg still writes to it.
            loadText.setVisibility(View.GONE);
            mLoadBookNameText.setTextSize(14);
            LinearLayout.LayoutParams progressBarLayoutParams = (LinearLayout.LayoutParams) progressBar.getLayoutParams();

            progressBarLayoutParams.height = IntentUtils.dip2px(getActivity(), 15);
            progressBarLayoutParams.setMargins(0, IntentUtils.dip2px(getActivity(), 5), 0, 0);
            progressBar.setLayoutParams(progressBarLayoutParams);
        }
    }

    /**
     * Null-safe: a missing flag compares as false.
     */
    public boolean isRead() {
        return TextUtils.equals(isRead, "1");
    }

    /**
     * Records startTime on every call, and only when the task status is not setting does it switch
     * to idle and pick a greeting.
     */
    private void statusInit() {
        ls("statusInit");
        startTime = System.currentTimeMillis();
        if (TaskCenter.use().getTaskStatus() != TaskStatus.setting) {
            ls("... statusInit set idle status ... ");
            Log.d(TAG, "setCurStatus--> idle");
            TaskCenter.use().setCurStatus(TaskStatus.idle);
            if (Task.engine().isNoRingTime()) {
                Log.d(TAG, "免打扰时段，不吹哨");
            } else {
                // On first use the first-use ring is played, and setHasFirtUse runs in its end
                // callback, so the first-use flag is only set after playback finishes.
                if (Task.engine().isFirstUse()) {//第一次开机使用，问好
                    Ring ring = Ring.L_IDLE_TIP_FIRST;

                    // Called only on the first-use path, before the ring starts.
                    ImageHandle.delMoreFreeDir();
                    RingManager.getInstance().playRing(ring, new MediaTricks.OnEnd() {
                        @Override
                        public void onEnd() {
                            Task.engine().setHasFirtUse();
                        }
                    });

                } else {
                    Ring ring;
                    if (Task.engine().isFirstUseByVersion()) { //版本跟新，问好
                        ring = Ring.L_IDLE_TIP_UPDATE;
                    } else {//普通开机。问好
                        // random() is called on the L_IDLE_TIP constant before that constant is
                        // chosen; the chosen ring then reaches the log line below.
                        Ring.L_IDLE_TIP.random();
                        ring = Ring.L_IDLE_TIP;
                    }
                    Log.d(TAG, "statusInit ... will play....." + ring);
                }
            }
        } else {
            Log.d(TAG, "statusInit ... status is setting...");
        }

    }

    /**
     * Unlike the message-based setters further down, this method and the two following it change
     * views directly, so they have to be called on the UI thread; they are skipped while isRead()
     * holds.
     */
    public void setGoneCartHomeLayout() {
        if (!isRead()) {
            if (cartoonbookHome != null) {
                cartoonbookHome.setVisibility(View.GONE);
            }
        }
    }

    public void setVisibleCartHomeLayout() {
        if (!isRead()) {
            if (cartoonbookHome != null) {
                cartoonbookHome.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setDownresourceGone() {
        if (!isRead()) {
            // Only a VISIBLE layout is hidden; an INVISIBLE layout keeps its state.
            if (downresourcelayout != null && downresourcelayout.getVisibility() == View.VISIBLE) {
                downresourcelayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Only isStart == false changes anything: it refreshes the cover through setReadImageSource
     * and resets the status text. A true argument returns without any change.
     */
    private void voiceLoadAnimation(boolean isStart) {
        if (!isStart) {//暂停动画
            if (mBookfengmian != null) {
                setReadImageSource(mBookfengmian);
            }
            if (mReading != null) {
                mReading.setText("请翻页");
            }
        }
    }

    /**
     * Chooses the image from both the orientation and the what field. For example, after a stop
     * message (what = 4) in portrait, it sets wait_filp; after a cover change (what = 1) in
     * landscape, it sets land_read_booking. For any other code, such as 3 from a hide, the image
     * stays as it was.
     */
    private void setReadImageSource(ImageView imageView) {

        Configuration mConfiguration = getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            if (what == READBOOKLAYOUT_STOPANIMATION) {
                imageView.setImageResource(R.drawable.land_wait_filp);
            } else if (what == FENGMIAN_CHANGE) {
                imageView.setImageResource(R.drawable.land_read_booking);
            }

        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            if (what == READBOOKLAYOUT_STOPANIMATION) {
                imageView.setImageResource(R.drawable.wait_filp);
            } else if (what == FENGMIAN_CHANGE) {
                imageView.setImageResource(R.drawable.read_booking);
            }
        }
    }


    /**
     * 设置阅读背景
     */
    public void setReadBookBg(String bookName, boolean isPageChange) {
        if (!isRead()) {
            if (myHandle != null) {
                // Message.obtain reuses a pooled message; obj carries the book name, and arg1
                // selects the page-change or cover-change branch in MyHandler.
                Message message = Message.obtain();
                message.obj = bookName;
                if (isPageChange) {
                    message.arg1 = PAGE_CHANGE;
                } else {
                    message.arg1 = FENGMIAN_CHANGE;
                }
                myHandle.sendMessage(message);
            }
        }
    }

    /**
     * 开始播放阅读动画
     */
    public void startReadBookAnimation() {
        if (!isRead()) {
            if (myHandle != null) {
                // Queued like the other setters, so the handler processes it in posting order
                // after any earlier overlay messages.
                Message message = Message.obtain();
                message.arg1 = READBOOKLAYOUT_STARTANIMATION;
                myHandle.sendMessage(message);
            }
        }
    }

    /**
     * 停止播放阅读动画
     */
    public void stopReadBookAnimation() {
        if (!isRead()) {
            if (myHandle != null) {
                // When handled, it sets what to the stop code, which makes the cover switch to the
                // wait image for the current orientation.
                Message message = Message.obtain();
                message.arg1 = READBOOKLAYOUT_STOPANIMATION;
                myHandle.sendMessage(message);
            }
        }
    }

    /**
     * 影藏阅读布局
     */
    public void setReadBookBgGone() {
        if (!isRead()) {
            if (myHandle != null) {
                // The hide also sets what to 3, so voiceLoadAnimation(false) resets the status
                // text but keeps the current cover image.
                Message message = Message.obtain();
                message.arg1 = READBOOKLAYOUT_GONE;
                myHandle.sendMessage(message);
            }
        }
    }

    /**
     * 显示下载资源布局，进度条初始化为0，显示绘本名字和加载提示
     */
    public void setDownResourceBg(final String bookName){
        // The view work is wrapped in runUIThread; bookName is final so the Runnable can capture
        // it.
        if (!isRead()) {
            Task.engine().runUIThread(new Runnable() {
                @Override
                public void run() {
                    // Nothing happens when the download layout was never found. Otherwise, the
                    // discern view and reading overlay are hidden before the download overlay is
                    // shown with progress reset to 0.
                    if (downresourcelayout != null) {
                        if (getCameraFragment() != null) {
                            getCameraFragment().setDiscernGone();
                        }
                        if (readCartoonbooklayout != null) {
                            readCartoonbooklayout.setVisibility(View.GONE);
                        }
                        downresourcelayout.setVisibility(View.VISIBLE);
                        if (progressBar != null) {
                            progressBar.setProgress(0);
                        }
                        if (mLoadBookNameText != null) {
                            mLoadBookNameText.setText("《" + bookName + "》");
                        }
                        if (loadText != null) {
                            loadText.setText("正在加载...");
                        }
                    }
                }
            });
        }
    }

    /**
     * 更新进度条进度和加载提示
     */
    public void setDownResourceVisibility(final int progress, final String url){
        // The url parameter is not read here. The progress is applied on the UI thread, and any
        // value of 100 or more triggers a DIY FM database sync.
        if (!isRead()) {
            Task.engine().runUIThread(new Runnable() {
                @Override
                public void run() {
                    if (progressBar != null) {
                        progressBar.setProgress(progress);
                        // For example, 42 sets the bar to 42 and shows the loading text, while 100
                        // sets it to 100, syncs, and shows the completion text; each call at 100
                        // or above syncs again.
                        if (progress >= 100) {
                            DIYFmDbManager.getInstance().syncMyFMDB(null);
                            loadText.setText("资源下载完成");
                        } else {
                            loadText.setText("正在加载...");
                        }
                    }
                }
            });
        }
    }



    public void downLoadFengmian(final String url) {
        // Does nothing unless a network is present and external storage is mounted.
        if (NetTricks.use().isNetWork(Task.engine().getContext()) && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/3Q/" + (url + "?imageView2/0/w/240").replaceAll("/", "") + ".png";
            FileUtils.createDir(path);
            final File file = new File(path);
            // An existing cached file skips the download, so each url is fetched at most once
            // while its file stays on storage.
            if (!file.exists()) { //文件不存在时下载封面
                Task.start().taskId(url).setFilePath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/3Q/").download().downLoadType("downLoadSkin").setHttpListener(new Task.OnHttp<File>() {
                    @Override
                    public void taskOk(String taskId, File file) {
                        File file1 = new File(path);
                        // The downloaded file is renamed to the computed cache path so that the
                        // existence check above finds it next time.
                        file.renameTo(file1);
                    }

                    @Override
                    public void taskFail(String taskId, int httpStatus, Object msg) {
                        Log.e(TAG,"资源下载失败，请重试~");
                    }
                }).setProgress(new Task.OnProgress() {
                    @Override
                    public void progress(String taskId, int progress, int total) {

                    }
                }).fire();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ls("onDestroyView");
        // Unbinding releases the ButterKnife bindings made in onCreateView; the view fields
        // assigned in initView keep their references.
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (myHandle != null) {
            // A null token removes every pending message and Runnable, so queued overlay updates
            // do not run after the fragment is destroyed.
            myHandle.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ls("onPause");
        Log.d("TAStatus", "onPause");

    }

    @Override
    public void onResume() {
        super.onResume();
        ls("onResume");
        // The DIY FM database is synced on every resume, in addition to the sync when a download
        // reaches 100.
        DIYFmDbManager.getInstance().syncMyFMDB(null);
        if (new File(DIYFmDbManager.FENGMIAN_FEA).exists() && new File(DIYFmDbManager.FENGMIAN_FEA).exists()) {
            Task.engine().runUIThreadDelay(new Runnable() {
                @Override
                public void run() {
                }
            }, 2000);

        }
    }


    private void checkUpdateIfNeed() {
        // A leftover update.apk is deleted before SystemManager is asked for a newer version.
        if (new File("/storage/emulated/0/update.apk").exists()) {
            new File("/storage/emulated/0/update.apk").delete();
        }
        SystemManager.getInstance().checkNewVersion();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }


    /**
     * An empty or null flag also plays the read-start ring; every call in this class passes null,
     * so each call plays it. After the camera check starts, the static error state of
     * CameraFragment decides whether TaskCenter reports a camera error.
     */
    public void gotoCartoon(String flag) {
        ls("gotoCartoon:");
        if (TextUtils.isEmpty(flag)) {
            RingManager.getInstance().playRing(Ring.L_READ_START, true);
        }
        TaskCenter.use().startCameraCheck(flag);
        if (CameraFragment.isCheckError()) {
            TaskCenter.use().cameraError();
        }
    }


    /**
     * 获取相机碎片，如果有的话
     */
    public CameraFragment getCameraFragment() {
        CameraFragment fragment;
        // The lookup is repeated on each call; it returns null while no fragment is attached under
        // main_camera_fragment, and the cast throws ClassCastException if one of another type is.
        fragment = (CameraFragment) getChildFragmentManager().findFragmentById(R.id.main_camera_fragment);
        return fragment;
    }

    /**
     * The View argument is not used; the call only asks TaskCenter to add a story.
     */
    public void gotoStory(View v) {
        TaskCenter.use().addStory();
    }

    /**
     * Writes each message both to Log under TAG and to DocSys with the TAG prefixed.
     */
    private void ls(String s) {
        Log.d(TAG, s);
        DocSys.logS(TAG + " " + s);
    }

    /**
     * Runs on the handler's Looper and dispatches on arg1, using the outer fragment's fields and
     * methods directly.
     */
    private class MyHandler extends Handler {
        private WeakReference<MainFragment> mActivity;

        public MyHandler(MainFragment activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final int what = msg.arg1;
            // The code is stored before branching so that setReadImageSource, called inside the
            // cover-change branch, already sees the new value.
            MainFragment.this.what = what;
            if (what == FENGMIAN_CHANGE) {  // 封面切换
                // The download overlay is hidden first so that only the reading overlay is shown
                // for the new book.
                setDownresourceGone();
                String bookName = (String) msg.obj;
                if (readCartoonbooklayout != null) {
                    if (getCameraFragment() != null) {
                        getCameraFragment().setDiscernGone();
                    }
                    readCartoonbooklayout.setVisibility(View.VISIBLE);
                    if (mReadBookName != null) {
                        mReadBookName.setText("《" + bookName + "》");
                    }

                    if (mReading != null) {
                        mReading.setText("读书中");
                    }

                    if (mBookfengmian != null) {
                        setReadImageSource(mBookfengmian);
                    }

                }

            } else if (what == PAGE_CHANGE) {   // 页面切换
                String text = (String) msg.obj;
            } else if (what == READBOOKLAYOUT_GONE) {
                // Only a visible overlay is hidden; the status text is reset in either case.
                if (readCartoonbooklayout != null && readCartoonbooklayout.getVisibility() == View.VISIBLE) {
                    readCartoonbooklayout.setVisibility(View.GONE);
                }
                voiceLoadAnimation(false);
            } else if (what == READBOOKLAYOUT_STOPANIMATION) {
                voiceLoadAnimation(false);
            } else if (what == READBOOKLAYOUT_STARTANIMATION) {
                voiceLoadAnimation(true);
            }
        }
    }

    /**
     * Upload checking runs on every call. A greeting is played only outside no-ring time, when the
     * time slot or date differs from the last completed greeting, and when more than 3000 ms have
     * passed since statusInit.
     */
    private void sayHelloOnResume() {
        LogManager.getInstance().checkUpload();
        Ring ring = null;
        if (Task.engine().isNoRingTime()) {//判断是否是免打扰时间
            Log.d(TAG, "免打扰时段，不问好");
        } else {
            final Msg.DayTime dt = Msg.getDayTime();
            final String curDay = Msg.getSimpleData();
            // curDayTime starts as null, so the first call never matches here and reaches the time
            // check.
            if (dt.equals(curDayTime) && curDay.equals(curDayStr)) {//同一日，同一时间段不播放
                Log.d(TAG, "sayHelloOnResume... day has play..." + curDayStr + "...dayTime:" + curDayTime);
            } else {
                long t = System.currentTimeMillis();
                // For example, with statusInit at t = 10,000 ms, a call at 12,500 ms is skipped
                // because 2,500 ≤ 3000, while a call at 14,000 ms proceeds to choose a ring.
                if (( t - startTime) <= 3000 ) {//判断是否是刚进入应用，如果是进入应用3s内不播放
                    Log.d(TAG, "sayHelloOnResume... now is start......");
                } else {
                    // A slot not listed among these cases leaves ring null, so nothing plays and
                    // the null case is logged.
                    switch (dt){//根据不同的时间段播放不同的语音
                        case MORNING_LATE:
                            ring = Ring.L_IDLE_TIP_NORMAL_MORNING_LATE;
                            break;
                        case NOON:
                            ring = Ring.L_IDLE_TIP_NORMAL_NOON;
                            break;
                        case MORNING:
                            ring = Ring.L_IDLE_TIP_NORMAL_MORNING;
                            break;
                        case AFTERNOON:
                            ring = Ring.L_IDLE_TIP_NORMAL_AFTERNOON;
                            break;
                        case EVENING:
                            ring = Ring.L_IDLE_TIP_NORMAL_EVENING;
                            break;
                        default:
                            break;
                    }
                    if (ring != null) {
                        RingManager.getInstance().playRing(ring, new MediaTricks.OnEnd() {
                            @Override
                            public void onEnd() {
                                Log.d(TAG, "sayHelloOnResume... play end...");
                                // The slot and date are stored only after playback ends, which is
                                // what makes later calls in the same slot on the same day skip.
                                curDayTime = dt;
                                curDayStr = curDay;
                            }
                        });
                    } else {
                        Log.d(TAG, "sayHelloOnResume... ring is null......");
                    }
                }
            }
        }
    }

}
