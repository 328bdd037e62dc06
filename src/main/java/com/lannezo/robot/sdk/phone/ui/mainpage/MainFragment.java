/*
 * Runs the book-reading screen: it shows a download progress view, the book being read with an
 * animated wait or reading image, and a grid dialog of candidate books, while a child
 * CameraFragment does the camera checks. Public methods such as showLoading,
 * updateDownloadProgress, showReadingBook, sendWaitMessage and sendCheckMessage feed it state. The
 * reading-state calls go through MainHandler, which stores the mode in currentMode before updating
 * views, and setWaitImage then picks its animation from that mode, the orientation and the screen
 * shape. Candidate books pass through showBookList, which can fetch cover images over the network
 * before showBookDialog shows the shared bookList. In card mode most of these paths hand their
 * data to the CameraFragment instead. Views exist only once initViews has run, and onCreateView
 * can put that off until the debug dialog is answered.
 */
package com.lannezo.robot.sdk.phone.ui.mainpage;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannezo.res.AppResources;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.sdk.app.appbean.cartoon.BookQueryResult;
import com.lannezo.robot.sdk.app.biz.CartoonManager;
import com.lannezo.robot.sdk.app.biz.DIYFmDbManager;
import com.lannezo.robot.sdk.app.state.AppState;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.ImageFengmianInfo;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.SearchBookResult;
import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.robot.sdk.phone.core.utils.ChannelUtils;
import com.lannezo.robot.sdk.phone.core.utils.DateUtils;
import com.lannezo.robot.sdk.phone.core.utils.MessageUtils;
import com.lannezo.robot.sdk.phone.core.utils.NetworkUtils;
import com.lannezo.robot.sdk.phone.core.utils.ScreenUtils;
import com.lannezo.robot.sdk.phone.core.utils.SoundPlayer;
import com.lannezo.robot.sdk.phone.ui.BookAudioActivity;
import com.lannezo.robot.sdk.phone.ui.ReadBookActivity;
import com.lannezo.robot.sdk.phone.ui.adapter.BookSelectAdapter;
import com.lannezo.robot.sdk.phone.ui.capture.CameraFragment;
import com.lannezo.robot.sdk.phone.ui.dialog.ReadTip;
import com.lannezo.robot.sdk.phone.ui.dialog.RingPlayer;
import com.lannezo.robot.utils.Log;
import com.lannezo.robot.utils.SkinTool;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Fragment that also handles clicks for its own buttons; onClick tells the buttons apart by view
 * id, so portrait and landscape twins share one branch.
 */
public class MainFragment extends Fragment implements View.OnClickListener {
    /**
     * Created lazily by showBookDialog the first time the candidate dialog is needed, and reused
     * after that; null means the dialog view has never been built.
     */
    RecyclerView bookNameList;//图书列表
    BookSelectAdapter bookNameAdapter;//图书列表适配器


    public RelativeLayout downloadLayout, readBookLayout;
    ImageView landBackButton;
    public TextView firstText, secondText, thirdText;
    TextView bookNameText, readingText, loadBookName, loadText;
    LinearLayout readHintLayout, downloadHintLayout;
    LinearLayout readBottomLayout;
    RelativeLayout readRightLayout;

    ProgressBar progressBar;
    ImageView bookCover, progressBg;
    TextView readBackButton;

    ImageView photoImage, eyeshieldImage;

    /**
     * Mode codes carried in Message.arg1 to MainHandler and kept in currentMode; setWaitImage only
     * has images for modeStartRead and modeWaitFlip.
     */
    final int modeStartRead = 1;
    final int modeStartReadAlt = 2;
    final int modeStopRead = 3;
    final int modeWaitFlip = 4;
    final int modeCheck = 5;

    /**
     * Last mode handled by MainHandler, starting at 0, which matches no case, so setWaitImage
     * leaves the cover unchanged until the first message arrives.
     */
    int currentMode = 0;
    /**
     * True while the eye-shield dims the screen; it flips on each eye-shield tap and is set at
     * start-up when a cached brightness above -1 exists.
     */
    boolean eyeshieldOn;

    /**
     * Built once, with setCancelable(false), so the back key can't close it and it closes only
     * through the buttons inside it or a rotation that rebuilds it.
     */
    Dialog selectDialog;
    RelativeLayout groupLayout;
    /**
     * System brightness read in initViews, defaulting to 255 when the setting is missing; it is
     * restored when the eye-shield is turned off or the screen is tapped.
     */
    int savedBrightness;


    /**
     * A Handler built with no Looper argument binds to the thread that constructs this fragment,
     * so handleMessage runs there whatever thread calls sendMessage.
     */
    MainHandler handler = new MainHandler();
    ImageView synchronFinishImage;
    ImageView synchronPerImage;
    /**
     * Static, so it outlives this fragment; when it is non-null, starting to read shows the
     * synchron controls.
     */
    public static BookQueryResult.Book.SchoolBean currentSchool;
    TextView synchronButton;
    /**
     * Static flag set to true by the synchron button just before the app restarts, and set back to
     * false on each onCreateView.
     */
    public static boolean isSynchronizing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Registers this fragment with MainPageManager before anything else, so other classes can
     * reach it while the view is still being built. In debug mode the view is returned bare and
     * initViews runs only when one of the dialog's two buttons is pressed. Both buttons lead to
     * the same setup, and only the second one clears the debug flag first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        MainPageManager.getInstance().setMainFragment(this);

        final View v = inflater.inflate(AppResources.LayoutRes.fragment_main, container, false);
        isSynchronizing = false;
        if (SoundPlayer.getInstance() != null) {
            SoundPlayer.getInstance().setStatus(SoundPlayer.PlayerStatus.start);
        }

        if (SdkCore.getSettings().getDebugMode() == 1) {
            MessageUtils.showDialog(getActivity(), "APP处在调试模式下，是否关闭", "提示",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            initViews(v);
                            updateLayoutForOrientation(getResources().getConfiguration());
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Debug mode is turned off before the views are set up, so a later
                            // check of getDebugMode in this run sees 0.
                            SdkCore.getSettings().setDebugMode(0);
                            initViews(v);
                            updateLayoutForOrientation(getResources().getConfiguration());
                        }
                    }, "继续", "关闭", false);
        } else {
            initViews(v);
            updateLayoutForOrientation(getResources().getConfiguration());
        }

        return v;
    }

    /**
     * Looks up every view in the inflated layout and wires the click listeners. It applies any
     * cached eye-shield brightness and then starts the camera flow through gotoCartoon(null). It
     * must run before updateLayoutForOrientation, which dereferences bookCover, readHintLayout,
     * progressBg and progressBar without null checks.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews(View v) {
        firstText = (TextView) v.findViewById(AppResources.IdRes.text1);
        secondText = (TextView) v.findViewById(AppResources.IdRes.text2);
        thirdText = (TextView) v.findViewById(AppResources.IdRes.text3);
        downloadLayout = (RelativeLayout) v.findViewById(AppResources.IdRes.downresourcelayout);
        readBookLayout = (RelativeLayout) v.findViewById(AppResources.IdRes.read_cartoonbooklayout);
        bookNameText = (TextView) v.findViewById(AppResources.IdRes.read_bookName);
        readingText = (TextView) v.findViewById(AppResources.IdRes.reading);
        loadBookName = (TextView) v.findViewById(AppResources.IdRes.loadBookNameText);
        readHintLayout = (LinearLayout) v.findViewById(AppResources.IdRes.read_hint_relative);
        downloadHintLayout = (LinearLayout) v.findViewById(AppResources.IdRes.download_hint_linear);
        readRightLayout = (RelativeLayout) v.findViewById(AppResources.IdRes.read_RightRelative);
        readBottomLayout = (LinearLayout) v.findViewById(AppResources.IdRes.read_BottomRelative);
        landBackButton = (ImageView) v.findViewById(AppResources.IdRes.land_back_left);
        readBackButton = (TextView) v.findViewById(AppResources.IdRes.readBack);
        synchronButton = (TextView) v.findViewById(AppResources.IdRes.synchron);
        photoImage = (ImageView) v.findViewById(AppResources.IdRes.imagephoto);
        synchronFinishImage = (ImageView) v.findViewById(AppResources.IdRes.synchron_finish);
        synchronPerImage = (ImageView) v.findViewById(AppResources.IdRes.synchron_per);
        eyeshieldImage = (ImageView) v.findViewById(AppResources.IdRes.eyeshield_moudle);
        groupLayout = (RelativeLayout) v.findViewById(AppResources.IdRes.group);

        landBackButton.setOnClickListener(this);

        synchronFinishImage.setOnClickListener(this);
        synchronButton.setOnClickListener(this);
        // The group layout may be missing from some layouts, so its listener is optional. While
        // the eye-shield is active, a tap shows the saved brightness and then, 5000 ms later,
        // applies the cached dim brightness again.
        if (groupLayout != null)
            groupLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SdkCore.getSettings().getCachedBrightness() > -1) {
                        setScreenBrightness(savedBrightness);
                        SdkCore.getSettings().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setScreenBrightness(SdkCore.getSettings().getCachedBrightness());
                            }
                        }, 5000);
                    }
                }
            });

        v.findViewById(AppResources.IdRes.book_swapping).setOnClickListener(this);
        v.findViewById(AppResources.IdRes.reset_read).setOnClickListener(this);
        v.findViewById(AppResources.IdRes.land_reset_read).setOnClickListener(this);
        v.findViewById(AppResources.IdRes.land_book_swapping).setOnClickListener(this);
        v.findViewById(AppResources.IdRes.listen_record).setOnClickListener(this);
        v.findViewById(AppResources.IdRes.land_listen_record).setOnClickListener(this);


        eyeshieldImage.setOnClickListener(this);
        readBackButton.setOnClickListener(this);
        loadText = (TextView) v.findViewById(AppResources.IdRes.loadText);
        bookCover = (ImageView) v.findViewById(AppResources.IdRes.book_fengmian);
        progressBg = (ImageView) v.findViewById(AppResources.IdRes.progress_bg);

        // Read before any dimming is applied, so that it holds the user's own brightness, which
        // the eye-shield restores later. The fallback is 255, which setScreenBrightness turns into
        // full brightness (1.0).
        savedBrightness = Settings.System.getInt(SdkCore.getSettings().getActivity().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 255);
        // A cached brightness above -1 means the eye-shield was left on, so it is applied again
        // and the toggle icon and flag match that state.
        if (SdkCore.getSettings().getCachedBrightness() > -1) {
            setScreenBrightness(SdkCore.getSettings().getCachedBrightness());
            eyeshieldImage.setImageResource(AppResources.DrawableRes.close_eyeshield);
            eyeshieldOn = true;
        }

        progressBar = (ProgressBar) v.findViewById(AppResources.IdRes.progressBar);

        // Whether or not the network is available, initialisation ends by starting the camera flow
        // with no default book, which plays the start prompt unless the activity already holds a
        // book name.
        if (!NetworkUtils.getInstance().isNetworkAvailable(SdkCore.getSettings().getActivity())) {
            gotoCartoon(null);
            return;
        }
        gotoCartoon(null);
    }

    /**
     * Turns search results into at most four cover candidates and shows them. First it moves the
     * CameraFragment into its result-dialog mode. Offline, the candidates are shown with empty
     * image paths. Online, it asks CartoonManager for cover images by a comma-joined list of
     * titles and fills each candidate's image before showing the dialog. If the lookup returns no
     * book list, it shows a toast and sends the app home and restarts it. If the request fails, it
     * puts the camera back into check_book mode.
     */
    public void showBookList(List<SearchBookResult.ResultsBean> list, final boolean isResult) {
        if (getCameraFragment() != null) {
            getCameraFragment().initMode(CameraFragment.HandleMode.check_book_result_showdailog);
        }

        // Stored for the click listener inside showBookDialog, which chooses between the
        // check-result handler and the cover handler by this flag.
        isCheckResult = isResult;
        // Cleared here, but the new candidates are added only in showBookList(infos), after the
        // optional network lookup; until then the list is empty.
        bookList.clear();
        String name = "";
        final List<ImageFengmianInfo.FengmianInfo> infos = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // Index 0 to 3 are taken; the fifth entry and any after it are dropped. Null entries
            // are skipped, and they still count toward the four.
            if (i > 3) break;//最多取前4本数据
            if (list.get(i) == null) continue;
            //图书列表
            ImageFengmianInfo.FengmianInfo fengmianInfo = new ImageFengmianInfo.FengmianInfo();
            fengmianInfo.setName(list.get(i).getInfo());
            fengmianInfo.setImage("");
            fengmianInfo.setScore(list.get(i).getScore());
            infos.add(fengmianInfo);


            // The title string is joined with commas and has no comma after the list's last
            // element. For titles A, B, C it becomes "A,B,C"; with six results the loop stops
            // after the fourth and the string is "A,B,C,D,".
            if (i == list.size() - 1) name += list.get(i).getInfo();
            else name += list.get(i).getInfo() + ",";
        }
        if (!NetworkUtils.getInstance().isNetworkAvailable(SdkCore.getSettings().getActivity())) {
            showBookList(infos);
            return;
        }
        // The cast assumes the task delivers a Response of ImageFengmianInfo; the candidate list
        // infos is captured by the callback and changed in place.
        CartoonManager.getTAInstance(getContext()).actionFindFengmianImage(name, new SdkCore.TaskCallback() {
            @Override
            public void taskOk(String msg, Object result) {
                onFengmianResult(msg, (Response<ImageFengmianInfo>) result);
            }

            /**
             * 用查询到的封面图更新候选图书
             */
            public void onFengmianResult(String msg, Response<ImageFengmianInfo> result) {
                if (null != result && result.isSuccess()) {
                    ImageFengmianInfo fengmianInfo = result.result;
                    if (null != fengmianInfo && null != fengmianInfo.getBooklist() && !fengmianInfo.getBooklist().isEmpty()) {
                        // For each returned cover, it scans the candidates and copies the image
                        // into the first one whose name equals the cover's name (TextUtils.equals,
                        // so two nulls also match). The inner break stops after that first match.
                        // Candidates with no match keep the empty image set earlier.
                        for (int i = 0; i < fengmianInfo.getBooklist().size(); i++) {
                            for (int j = 0; j < infos.size(); j++) {
                                ImageFengmianInfo.FengmianInfo fengmianInfo1 = fengmianInfo.getBooklist().get(i);
                                if (null == fengmianInfo1 || infos.get(j) == null) {
                                    continue;
                                }
                                if (TextUtils.equals(fengmianInfo1.getName(), infos.get(j).getName())) {
                                    infos.get(j).setImage(fengmianInfo1.getImage());
                                    break;
                                }
                            }
                        }
                        // The dialog appears only when the lookup returned a non-empty book list;
                        // the matching may still leave some images empty.
                        showBookList(infos);
                    } else {
                        // The toast is posted through the settings object, while the navigation
                        // calls below it run directly on the callback's thread.
                        SdkCore.getSettings().post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(SdkCore.getSettings().getActivity(), "该图书不支持伴读！", Toast.LENGTH_SHORT).show();
                            }
                        });
                        //退回首页
                        MainPageManager.getInstance().pressHome();
                        MainPageManager.getInstance().rebootApp();
                    }
                } else if (getCameraFragment() != null) {
                    getCameraFragment().initMode(CameraFragment.HandleMode.check_book);
                }
            }

            // On failure, the camera goes back to plain book checking and no dialog is shown.
            @Override
            public void taskFail(String msg, int result, Object error) {
                if (MainPageManager.getInstance().getCameraFragment() != null) {
                    getCameraFragment().initMode(CameraFragment.HandleMode.check_book);
                }
            }
        });
    }

    /**
     * Appends the candidates to bookList and shows the dialog with two columns in portrait and
     * four otherwise.
     */
    void showBookList(List<ImageFengmianInfo.FengmianInfo> infos) {
        bookList.addAll(infos);
        // The column count follows the current orientation; updateLayoutForOrientation rebuilds
        // the dialog with the matching count after a rotation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            showBookDialog(2);
            return;
        }
        showBookDialog(4);
    }

    /**
     * Root view of the candidate dialog, inflated once together with bookNameList and reused for
     * every later dialog.
     */
    View v;
    /**
     * Shared list of candidate books: showBookList fills it, BookSelectAdapter is built from it,
     * and the click handler reads a score from it by position.
     */
    List<ImageFengmianInfo.FengmianInfo> bookList = new ArrayList<>();
    boolean isCheckResult;

    /**
     * Shows the candidate dialog with spanCount columns, but only when bookList holds two or more
     * books; a single candidate or none shows nothing. The work is posted through the settings
     * object. The first call inflates the view, builds the adapter and wires the buttons. Later
     * calls only swap in a new GridLayoutManager. The dialog is sized to the screen width minus 30
     * dp and shown when the activity is still alive.
     */
    void showBookDialog(final int spanCount) {
        if (bookList == null || bookList.size() < 2) return;
        // spanCount is final so the posted Runnable can read it when it runs later.
        SdkCore.getSettings().post(new Runnable() {
            @Override
            public void run() {
                if (bookNameList == null) {
                    v = getLayoutInflater().inflate(AppResources.LayoutRes.select_bookname_dialog, null);
                    bookNameList = (RecyclerView) v.findViewById(AppResources.IdRes.select_bookname_recyclerView);
                    TextView titleView = (TextView) v.findViewById(AppResources.IdRes.title);
                    // The reject-all button closes the dialog, stops the ring and, when the camera
                    // fragment exists, uploads an image under a name built from device id, model
                    // and current time before returning the camera to check_book mode.
                    v.findViewById(AppResources.IdRes.allNo).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getActivity() != null && !getActivity().isFinishing() && selectDialog != null && selectDialog.isShowing()) {
                                selectDialog.dismiss();
                            }
                            if (MainPageManager.getInstance().getCameraFragment() != null) {
                                RingPlayer.getInstance().cancelRing();
                                MainPageManager.getInstance().getCameraFragment().upDataQiNiuFengMian(
                                        "HUIDU_BABY_AND_mistake" + "_" + SdkCore.getSettings().getDeviceId()
                                                + "_" + Build.MODEL + "_" + DateUtils.formatNow() + ".jpg"
                                );
                                getCameraFragment().initMode(CameraFragment.HandleMode.check_book);
                            }
                        }
                    });
                    // Created with the span count of the first call; later calls replace it in the
                    // else branch, so a rotation changes only the column count.
                    GridLayoutManager layoutManager = new GridLayoutManager(SdkCore.getSettings().getActivity(), spanCount);
                    bookNameList.setLayoutManager(layoutManager);
                    bookNameAdapter = new BookSelectAdapter(bookList, SdkCore.getSettings().getActivity(), titleView);
                    bookNameList.setAdapter(bookNameAdapter);

                    bookNameAdapter.setOnBookClickListener(new BookSelectAdapter.OnBookClickListener() {
                        @Override
                        public void onItemClick(String position, int p) {
                            // The chosen item's name and position are sent to one of two camera
                            // handlers. In the check-result path the candidate's score is cast to
                            // int, so for example 87.9 becomes 87.
                            if (isCheckResult) {
                                if (getCameraFragment() != null) {
                                    getCameraFragment().selectHandleImageForFengmianCheckResult(position, (int) bookList.get(p).getScore());
                                }
                            } else {
                                if (getCameraFragment() != null) {
                                    getCameraFragment().selectinitCoverHandleResult(position);
                                }
                            }
                            {
                                // Runs whichever handler was chosen: the ring is cancelled and the
                                // dialog closed only if the activity is still alive and the dialog
                                // is showing.
                                RingPlayer.getInstance().cancelRing();
                                if (getActivity() != null && !getActivity().isFinishing() && selectDialog != null && selectDialog.isShowing()) {
                                    selectDialog.dismiss();
                                }
                            }
                        }

                        @Override
                        public void onItemLongClick(String position, int p) {

                        }
                    });

                } else {
                    GridLayoutManager layoutManager = new GridLayoutManager(SdkCore.getSettings().getActivity(), spanCount);
                    bookNameList.setLayoutManager(layoutManager);
                }

                // The dialog is created only when an activity is attached; without one,
                // selectDialog stays null and the next line ends the Runnable.
                if (selectDialog == null && getActivity() != null) {
                    selectDialog = new Dialog(getActivity(), AppResources.StyleRes.params_dialog);
                    selectDialog.setContentView(v);
                    selectDialog.setCancelable(false);
                }
                if (selectDialog == null) return;
                Window dialogWindow = selectDialog.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // For a 1080-pixel-wide screen where 30 dp is 90 pixels, the dialog is 990 pixels
                // wide; the height is left as set by the style.
                lp.width = ScreenUtils.getScreenWidth(SdkCore.getSettings().getActivity()) - ScreenUtils.dpToPx(SdkCore.getSettings().getActivity(), 30);
                dialogWindow.setAttributes(lp);
                // Called every time, because bookList may have been refilled since the adapter was
                // last drawn.
                bookNameAdapter.notifyDataSetChanged();
                if (getActivity() != null && !getActivity().isFinishing() && selectDialog != null && !selectDialog.isShowing()) {
                    selectDialog.show();
                }
            }
        });
    }

    /**
     * Drops queued MainHandler messages before the activity leaves reading, so no pending mode
     * change updates views after exit.
     */
    public void exitRead() {
        ReadBookActivity ac = (ReadBookActivity) getActivity();
        cancelPending();
        if (ac != null && ac instanceof ReadBookActivity) {
            ac.exitReading();
        }
    }

    /**
     * 伴读控件点击监听，进行相关操作
     */
    @Override
    public void onClick(View v) {
        // Back in either orientation closes a visible video first, and otherwise resets to home
        // and restarts the app.
        if (v.getId() == AppResources.IdRes.land_back_left || v.getId() == AppResources.IdRes.readBack) {
            //本次阅读结束，重新开始
            this.dismissPlayer();
        } else if (v.getId() == AppResources.IdRes.book_swapping || v.getId() == AppResources.IdRes.land_book_swapping) {
            // Book swap stops all sound, the ring and the current delayed task, hides the reading
            // layout through modeStopRead, and shows the recognition view again. It then calls
            // gotoCartoon with a non-empty book, so the start prompt ring is not played.
            SoundPlayer.stopAll();
            RingPlayer.getInstance().stopRing();
            TaskDelayManager.getInstance().cancelCurrentTask();
            sendCheckMessage();
            if (getCameraFragment() != null) {
                getCameraFragment().setDiscernVisibility();
            }
            gotoCartoon("读书");
        } else if (v.getId() == AppResources.IdRes.reset_read || v.getId() == AppResources.IdRes.land_reset_read) {
            if (getCameraFragment() != null) {
                getCameraFragment().rePlayCurPage();
            }
        } else if (v.getId() == AppResources.IdRes.listen_record || v.getId() == AppResources.IdRes.land_listen_record) {
            // Uses the name and cover stored by the last showReadingBook call; both may still be
            // null if no book has been shown yet.
            openBookAudio(bookName, coverUrl, false, "");
        } else if (v.getId() == AppResources.IdRes.eyeshield_moudle) {
            // When switching off, the saved system brightness is restored and -1 is stored as the
            // cached value; when switching on, the window is set to brightness 0 and 0 is stored.
            if (eyeshieldOn) {
                eyeshieldImage.setImageResource(AppResources.DrawableRes.start_eyeshield);
                setScreenBrightness(savedBrightness);
                SdkCore.getSettings().setBrightness(-1);
            } else {
                eyeshieldImage.setImageResource(AppResources.DrawableRes.close_eyeshield);
                setScreenBrightness(0);
                SdkCore.getSettings().setBrightness(0);
            }
            eyeshieldOn = !eyeshieldOn;
        } else if (v.getId() == AppResources.IdRes.synchron_finish) {
            setSynchronVisibility(View.GONE);
        } else if (v.getId() == AppResources.IdRes.synchron) {
            // The flag is set before the restart so the state is visible while the app goes home
            // and reboots.
            isSynchronizing = true;
            MainPageManager.getInstance().pressHomeLong(false);
            MainPageManager.getInstance().rebootApp();
        }
    }

    /**
     * Remembered by showReadingBook for the listen-record button.
     */
    String bookName;
    String coverUrl;

    /**
     * 打开听绘本页面
     *
     * @param bookName
     * @param imageUrl
     */
    public void openBookAudio(final String bookName, final String imageUrl, final boolean isXMLY, final String xmlyURl) {
        // dismissPlayer either closes a visible video and returns, or sends the app home and
        // restarts it; the intent below is started after either of these.
        this.dismissPlayer();

        // Reads the camera fragment's current page without a null check, so the fragment must be
        // attached when this is called.
        int page = getCameraFragment().getPlayPage();
        Intent intent = new Intent(getActivity(), BookAudioActivity.class);
        intent.putExtra("page", page);
        intent.putExtra("bookName", bookName);
        intent.putExtra("audioUrl", xmlyURl);
        intent.putExtra("coverUrl", imageUrl);
        intent.putExtra("isXMLY", isXMLY);
        startActivity(intent);
    }

    /**
     * 关闭视频播放
     */
    public void dismissPlayer() {
        // If the camera fragment's video container is showing, only the video is closed, so a
        // first back press ends playback and a second one resets reading.
        if (MainPageManager.getInstance().getCameraFragment() != null
                && MainPageManager.getInstance().getCameraFragment().videoViewPar != null
                && MainPageManager.getInstance().getCameraFragment().videoViewPar.getVisibility() == View.VISIBLE) {
            MainPageManager.getInstance().getCameraFragment().finishVideo();
            return;
        }

        //本次阅读结束，重新开始
        MainPageManager.getInstance().pressHomeLong(false);
        // Reached only when no video is showing: the app goes home and restarts.
        MainPageManager.getInstance().rebootApp();
    }

    /**
     * @param value 0 表示最暗，255表示最亮
     */
    private void setScreenBrightness(int value) {
        // The value range 0–255 is mapped to the window's 0–1 brightness by multiplying by 1/255:
        // 0 gives 0.0, 128 gives about 0.502, 255 gives 1.0. Only this activity window changes,
        // not the system setting.
        if (getActivity() != null && getActivity().getWindow() != null && getActivity().getWindow().getAttributes() != null) {
            WindowManager.LayoutParams localLayoutParams = getActivity().getWindow().getAttributes();
            localLayoutParams.screenBrightness = Float.valueOf(value) * (1f / 255f);
            getActivity().getWindow().setAttributes(localLayoutParams);
        }
    }

    /**
     * bookCover is assigned in initViews, so the null check skips relayout while the debug dialog
     * is still holding back view setup.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Checks the orientation of the screen
        if (bookCover != null)
            updateLayoutForOrientation(newConfig);
    }

    /**
     * 更新页面布局
     *
     * @param newConfig
     */
    private void updateLayoutForOrientation(Configuration newConfig) {
        // Sets the reading, download and hint layouts for the given orientation and does nothing
        // in card mode. Each branch clears or sets the RelativeLayout rules that the other branch
        // changed, so repeated rotations don't pile up conflicting rules. A dialog that is showing
        // is closed and reopened with the matching column count.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (!isCardMode()) {
                if (landBackButton != null)
                    landBackButton.setVisibility(View.GONE);
                if (readRightLayout != null)
                    readRightLayout.setVisibility(View.GONE);
                if (readBottomLayout != null)
                    readBottomLayout.setVisibility(View.VISIBLE);
                // A width-to-height ratio of 0.75 or more takes the square branch: 1536×2048 gives
                // exactly 0.75, while 1080×1920 gives 0.5625 and takes the taller layout below.
                if ((float) ScreenUtils.getScreenWidth(SdkCore.getSettings().getActivity()) / (float) ScreenUtils.getScreenHeight(SdkCore.getSettings().getActivity()) >= 0.75) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bookCover.getLayoutParams();
                    // On wide-ratio screens the cover is a square as wide as the screen and pinned
                    // to the top.
                    lp.width = ScreenUtils.getScreenWidth(SdkCore.getSettings().getActivity());
                    lp.height = ScreenUtils.getScreenWidth(SdkCore.getSettings().getActivity());
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    bookCover.setLayoutParams(lp);
                    bookCover.setAdjustViewBounds(true);
                    bookCover.setScaleType(ImageView.ScaleType.FIT_XY);
                    setWaitImage(bookCover);

                    RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) readHintLayout.getLayoutParams();
                    // Passing 0 removes the bottom alignment that landscape sets, and the hint is
                    // placed above the bottom bar instead.
                    lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    lp2.addRule(RelativeLayout.ABOVE, readBottomLayout.getId());
                    lp2.bottomMargin = ScreenUtils.dpToPx(SdkCore.getSettings().getActivity(), 4);
                    readHintLayout.setLayoutParams(lp2);
                    readingText.setTextSize(16);
                    bookNameText.setTextSize(22);
                    bookNameText.setSelected(true);

                    lp = (RelativeLayout.LayoutParams) progressBg.getLayoutParams();
                    lp.height = ScreenUtils.getScreenWidth(SdkCore.getSettings().getActivity());
                    lp.width = ScreenUtils.getScreenWidth(SdkCore.getSettings().getActivity());
                    progressBg.setLayoutParams(lp);
                    progressBg.setAdjustViewBounds(true);
                    progressBg.setScaleType(ImageView.ScaleType.FIT_XY);
                    // The skin may supply an animated drawable for this id; otherwise the plain
                    // resource is used.
                    if (SkinTool.init().isSkin(SdkCore.getSettings().getActivity(), AppResources.DrawableRes.ic_read_down_ing)) {
                        GifDrawable gifDrawable = SkinTool.init().getGifDrawable(SdkCore.getSettings().getActivity(), AppResources.DrawableRes.ic_read_down_ing);
                        progressBg.setImageDrawable(gifDrawable);
                        gifDrawable.start();
                    } else {
                        progressBg.setImageResource(AppResources.DrawableRes.ic_read_down_ing);
                    }

                    loadText.setVisibility(View.VISIBLE);
                    loadBookName.setTextSize(22);

                    LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
                    lp1.setMargins(ScreenUtils.dpToPx(SdkCore.getSettings().getActivity(), 20), 0, ScreenUtils.dpToPx(SdkCore.getSettings().getActivity(), 20), ScreenUtils.dpToPx(SdkCore.getSettings().getActivity(), 20));
                    lp1.height = ScreenUtils.dpToPx(SdkCore.getSettings().getActivity(), 25);
                    lp1.topMargin = ScreenUtils.dpToPx(SdkCore.getSettings().getActivity(), 0);
                    progressBar.setLayoutParams(lp1);

                } else {

                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bookCover.getLayoutParams();
                    // The cover height keeps a 500:659 width-to-height ratio in integer
                    // arithmetic; a 1000-pixel-wide screen gives 1000 × 659 / 500 = 1318 pixels.
                    lp.height = ScreenUtils.getScreenWidth(SdkCore.getSettings().getActivity()) * 659 / 500;
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    bookCover.setLayoutParams(lp);
                    bookCover.setAdjustViewBounds(true);
                    bookCover.setScaleType(ImageView.ScaleType.FIT_XY);
                    setWaitImage(bookCover);

                    RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) readHintLayout.getLayoutParams();
                    lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    lp2.addRule(RelativeLayout.ABOVE, readBottomLayout.getId());
                    lp2.bottomMargin = ScreenUtils.dpToPx(SdkCore.getSettings().getActivity(), 4);
                    readHintLayout.setLayoutParams(lp2);
                    readingText.setTextSize(16);
                    bookNameText.setTextSize(22);
                    bookNameText.setSelected(true);

                    lp = (RelativeLayout.LayoutParams) progressBg.getLayoutParams();
                    // In this branch the progress background's width is left as it was and only
                    // its height wraps its content.
                    lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    progressBg.setLayoutParams(lp);
                    progressBg.setAdjustViewBounds(true);
                    progressBg.setScaleType(ImageView.ScaleType.FIT_XY);
                    if (SkinTool.init().isSkin(SdkCore.getSettings().getActivity(), AppResources.DrawableRes.downloadingbg)) {
                        GifDrawable gifDrawable = SkinTool.init().getGifDrawable(SdkCore.getSettings().getActivity(), AppResources.DrawableRes.downloadingbg);
                        progressBg.setImageDrawable(gifDrawable);
                        gifDrawable.start();
                    } else {
                        progressBg.setImageResource(AppResources.DrawableRes.downloadingbg);
                    }

                    loadText.setVisibility(View.VISIBLE);
                    loadBookName.setTextSize(22);

                    LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
                    lp1.setMargins(ScreenUtils.dpToPx(SdkCore.getSettings().getActivity(), 20), 0, ScreenUtils.dpToPx(SdkCore.getSettings().getActivity(), 20), ScreenUtils.dpToPx(SdkCore.getSettings().getActivity(), 20));
                    lp1.height = ScreenUtils.dpToPx(SdkCore.getSettings().getActivity(), 25);
                    lp1.topMargin = ScreenUtils.dpToPx(SdkCore.getSettings().getActivity(), 0);
                    progressBar.setLayoutParams(lp1);
                }

                // Reopening goes through showBookDialog, which replaces the grid with two columns
                // and reuses the same bookList, so the same candidates reappear.
                if (selectDialog != null && selectDialog.isShowing()) {
                    selectDialog.dismiss();
                    showBookDialog(2);
                }
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape shows the side controls and the left back button and hides the bottom bar,
            // the reverse of portrait.
            if (!isCardMode()) {
                if (landBackButton != null)
                    landBackButton.setVisibility(View.VISIBLE);
                if (readRightLayout != null)
                    readRightLayout.setVisibility(View.VISIBLE);
                if (readBottomLayout != null)
                    readBottomLayout.setVisibility(View.GONE);

                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) readHintLayout.getLayoutParams();
                // The one-argument addRule sets the rule to TRUE, which pins the hint to the
                // parent's bottom again after portrait cleared it.
                lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp2.bottomMargin = ScreenUtils.dpToPx(SdkCore.getSettings().getActivity(), 4);
                readHintLayout.setLayoutParams(lp2);

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bookCover.getLayoutParams();
                // The height keeps a 16:9 ratio to the screen width: 1920 pixels wide gives 1920 /
                // (1920 / 1080) = 1080 pixels.
                lp.height = (int) (ScreenUtils.getScreenWidth(SdkCore.getSettings().getActivity()) / (1920.0f / 1080));
                bookCover.setLayoutParams(lp);
                bookCover.setAdjustViewBounds(true);
                bookCover.setScaleType(ImageView.ScaleType.FIT_XY);
                setWaitImage(bookCover);
                // Without a unit these sizes are in sp, so landscape uses 6 sp and 12 sp where
                // portrait uses 16 sp and 22 sp.
                readingText.setTextSize(6);
                bookNameText.setTextSize(12);

                lp = (RelativeLayout.LayoutParams) progressBg.getLayoutParams();
                lp.height = (int) (ScreenUtils.getScreenWidth(SdkCore.getSettings().getActivity()) / (1920.0f / 1080));
                progressBg.setLayoutParams(lp);
                progressBg.setAdjustViewBounds(true);
                progressBg.setScaleType(ImageView.ScaleType.FIT_XY);

                if (SkinTool.init().isSkin(SdkCore.getSettings().getActivity(), AppResources.DrawableRes.land_downloadingbg)) {
                    GifDrawable gifDrawable = SkinTool.init().getGifDrawable(SdkCore.getSettings().getActivity(), AppResources.DrawableRes.land_downloadingbg);
                    progressBg.setImageDrawable(gifDrawable);
                    gifDrawable.start();
                } else {
                    progressBg.setImageResource(AppResources.DrawableRes.land_downloadingbg);
                }

                // The loading text is hidden in landscape and shown again by either portrait
                // branch.
                loadText.setVisibility(View.GONE);
                loadBookName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7);

                LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
                lp1.height = ScreenUtils.dpToPx(SdkCore.getSettings().getActivity(), 14);
                lp1.setMargins(0, ScreenUtils.dpToPx(SdkCore.getSettings().getActivity(), 4), 0, 0);
                progressBar.setLayoutParams(lp1);

                // Reopened with four columns to match the landscape grid used by showBookList.
                if (selectDialog != null && selectDialog.isShowing()) {
                    selectDialog.dismiss();
                    showBookDialog(4);
                }
            }
        }
    }


    /**
     * Sets the text only when the app's resolved channel equals "aliyunTest2" and the view is
     * non-null; on any other channel the call does nothing. The update is posted through the
     * settings object.
     */
    public void setTextOnMain(TextView textView, final String text) {
        if (TextUtils.equals(ChannelUtils.resolveChannel(SdkCore.getSettings().getActivity()), "aliyunTest2") && textView != null) {
            final TextView view = textView;
            SdkCore.getSettings().post(new Runnable() {
                @Override
                public void run() {
                    view.setText(text);
                }
            });
        }
    }

    /**
     * Sets the title directly with no posting, so callers must already be on the thread that owns
     * the view.
     */
    public void setBookTitle(String title) {
        if (bookNameText != null) {
            bookNameText.setText(title);
        }
    }

    /**
     * Hidden only if it is visible, so calling this repeatedly does nothing more.
     */
    public void hideDownloadLayout() {
        if (downloadLayout != null && downloadLayout.getVisibility() == View.VISIBLE)
            downloadLayout.setVisibility(View.GONE);
    }

    /**
     * Only a false argument changes anything: it refreshes the cover animation for currentMode and
     * sets the page-turn prompt text.
     */
    private void showPageTurnHint(boolean showDownloadHint) {
        if (!showDownloadHint) {
            if (bookCover != null)
                setWaitImage(bookCover);
            if (readingText != null)
                readingText.setText("请翻页");
        }
    }

    /**
     * Picks the cover animation from currentMode, the orientation and, in portrait, the
     * width-to-height ratio. With any mode other than modeWaitFlip or modeStartRead, or an
     * orientation that is neither, the image is left unchanged. Each choice prefers the skin's
     * animated drawable and falls back to the plain resource.
     */
    private void setWaitImage(ImageView coverImage) {
        if (null == coverImage) return;

        // The orientation is read from the settings activity's current configuration, not from a
        // Configuration passed in, so it reflects whatever that activity reports at call time.
        int orientation = SdkCore.getSettings().getActivity().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            if (currentMode == modeWaitFlip) {
                if (SkinTool.init().isSkin(SdkCore.getSettings().getActivity(), AppResources.DrawableRes.land_wait_filp)) {
                    GifDrawable gifDrawable = SkinTool.init().getGifDrawable(SdkCore.getSettings().getActivity(), AppResources.DrawableRes.land_wait_filp);
                    coverImage.setImageDrawable(gifDrawable);
                    gifDrawable.start();
                } else {
                    coverImage.setImageResource(AppResources.DrawableRes.land_wait_filp);
                }
            } else if (currentMode == modeStartRead) {
                if (SkinTool.init().isSkin(SdkCore.getSettings().getActivity(), AppResources.DrawableRes.land_read_booking)) {
                    GifDrawable gifDrawable = SkinTool.init().getGifDrawable(SdkCore.getSettings().getActivity(), AppResources.DrawableRes.land_read_booking);
                    coverImage.setImageDrawable(gifDrawable);
                    gifDrawable.start();
                } else {
                    coverImage.setImageResource(AppResources.DrawableRes.land_read_booking);
                }
            }
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            float p = (float) ScreenUtils.getScreenWidth(SdkCore.getSettings().getActivity()) / (float) ScreenUtils.getScreenHeight(SdkCore.getSettings().getActivity());
            // p uses the same 0.75 threshold as updateLayoutForOrientation, so the wait image here
            // matches the square or tall cover frame chosen there.
            if (currentMode == modeWaitFlip) {
                if (p >= 0.75) {
                    if (SkinTool.init().isSkin(SdkCore.getSettings().getActivity(), AppResources.DrawableRes.ic_read_wait)) {
                        GifDrawable gifDrawable = SkinTool.init().getGifDrawable(SdkCore.getSettings().getActivity(), AppResources.DrawableRes.ic_read_wait);
                        coverImage.setImageDrawable(gifDrawable);
                        gifDrawable.start();
                    } else {
                        coverImage.setImageResource(AppResources.DrawableRes.ic_read_wait);
                    }
                } else {
                    if (SkinTool.init().isSkin(SdkCore.getSettings().getActivity(), AppResources.DrawableRes.wait_filp)) {
                        GifDrawable gifDrawable = SkinTool.init().getGifDrawable(SdkCore.getSettings().getActivity(), AppResources.DrawableRes.wait_filp);
                        coverImage.setImageDrawable(gifDrawable);
                        gifDrawable.start();
                    } else {
                        coverImage.setImageResource(AppResources.DrawableRes.wait_filp);
                    }
                }
            } else if (currentMode == modeStartRead) {
                if (p >= 0.75) {
                    if (SkinTool.init().isSkin(SdkCore.getSettings().getActivity(), AppResources.DrawableRes.ic_read_ing)) {
                        GifDrawable gifDrawable = SkinTool.init().getGifDrawable(SdkCore.getSettings().getActivity(), AppResources.DrawableRes.ic_read_ing);
                        coverImage.setImageDrawable(gifDrawable);
                        gifDrawable.start();
                    } else {
                        coverImage.setImageResource(AppResources.DrawableRes.ic_read_ing);
                    }
                } else {
                    if (SkinTool.init().isSkin(SdkCore.getSettings().getActivity(), AppResources.DrawableRes.read_booking)) {
                        GifDrawable gifDrawable = SkinTool.init().getGifDrawable(SdkCore.getSettings().getActivity(), AppResources.DrawableRes.read_booking);
                        coverImage.setImageDrawable(gifDrawable);
                        gifDrawable.start();
                    } else {
                        coverImage.setImageResource(AppResources.DrawableRes.read_booking);
                    }
                }
            }
        }
    }

    /**
     * 显示正在阅读的图书信息
     *
     * @param bookName 名称
     * @param cover    封面
     */
    public void showReadingBook(String bookName, String cover, String webUrl, String HbUrl, boolean isXMLY) {
        // Outside card mode, the book name and cover are saved for the listen button and a start
        // message is queued. The isXMLY flag picks modeStartReadAlt, which MainHandler only
        // records as currentMode. In card mode, the cover and the two URLs go to the camera
        // fragment instead and the saved name is not updated.
        if (!isCardMode()) {
            if (handler == null) return;
            final Message msg = Message.obtain();
            msg.obj = bookName;
            this.bookName = bookName;
            this.coverUrl = cover;
            if (isXMLY) {
                msg.arg1 = modeStartReadAlt;
            } else {
                msg.arg1 = modeStartRead;
            }
            handler.sendMessage(msg);
        } else {
            if (getCameraFragment() != null) {
                getCameraFragment().setCardImage(
                        cover,
                        webUrl,
                        HbUrl
                );
            }
        }
    }

    /**
     * Queues modeWaitFlip; MainHandler then shows the page-turn prompt and the wait animation.
     * Ignored in card mode or when no handler exists.
     */
    public void sendWaitMessage() {
        if (!isCardMode()) {
            if (handler == null) return;
            final Message msg = Message.obtain();
            msg.arg1 = modeWaitFlip;
            handler.sendMessage(msg);
        }
    }

    /**
     * Queues modeStopRead, which hides the reading layout and shows the page-turn prompt.
     */
    public void sendCheckMessage() {
        if (!isCardMode()) {
            if (handler == null) return;
            final Message msg = Message.obtain();
            msg.arg1 = modeStopRead;
            handler.sendMessage(msg);
        }
    }

    /**
     * Posted through the settings object so it can be called from a download callback. It hides
     * the recognition and reading views, shows the download view with progress reset to 0, and
     * shows the book name in 《》 brackets.
     */
    public void showLoading(final String bookBane) {
        if (!isCardMode()) {
            SdkCore.getSettings().post(new Runnable() {
                @Override
                public void run() {
                    if (downloadLayout != null) {
                        //隐藏辨图view
                        if (getCameraFragment() != null) {
                            getCameraFragment().setDiscernGone();
                        }
                        if (readBookLayout != null)
                            readBookLayout.setVisibility(View.GONE);
                        downloadLayout.setVisibility(View.VISIBLE);
                        if (progressBar != null) {
                            progressBar.setProgress(0);
                        }
                        if (loadBookName != null)
                            loadBookName.setText("《" + bookBane + "》");
                        loadBookName.setSelected(true);
                        if (loadText != null)
                            loadText.setText("正在加载...");
                    }
                }
            });
        }
    }

    /**
     * Outside card mode, sets the bar and switches the status text at 100: 99 still shows the
     * loading text, while 100 or more shows the completion text. In card mode the progress goes to
     * the camera fragment's card display instead.
     */
    public void updateDownloadProgress(final int progress, String msg) {
        if (!isCardMode()) {
            SdkCore.getSettings().post(new Runnable() {
                @Override
                public void run() {
                    if (progressBar != null) {
                        progressBar.setProgress(progress);
                        if (progress >= 100) {
                            loadText.setText("资源下载完成");
                        } else
                            loadText.setText("正在加载...");
                    }
                }
            });
        } else {
            if (getCameraFragment() != null) {
                getCameraFragment().setDownCardProgress(progress);
            }
        }
    }


    /**
     * removeCallbacksAndMessages(null) clears every pending message and Runnable on MainHandler,
     * so no queued mode change runs later.
     */
    public void cancelPending() {
        logDebug("MainFragment destroy");
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Starts the camera flow. If the activity is holding a book name, the state becomes
     * play_cartoon and, after 1000 ms, that book is queried and the name cleared so it is queried
     * once. If no name is held and defaultBook is empty, the start prompt ring plays instead.
     * Either way the camera check then starts, with the fixed card label in card mode.
     */
    public void gotoCartoon(String defaultBook) {
        logDebug("gotoCartoon:");

        if (SoundPlayer.getInstance() != null) {
            SoundPlayer.getInstance().setStatus(SoundPlayer.PlayerStatus.start);
        }
        final ReadBookActivity ac = (ReadBookActivity) getActivity();
        if (ac != null && !TextUtils.isEmpty(ac.getBookName()) && getCameraFragment() != null) {
            // Set only when it differs, so an existing play_cartoon state is not set a second
            // time.
            if (MainPageManager.getInstance().getStatus() != AppState.play_cartoon) {
                MainPageManager.getInstance().setStatus(AppState.play_cartoon);
            }

            SdkCore.getSettings().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getCameraFragment() != null) {
                        getCameraFragment().queryBook(ac.getBookName());
                    }
                    // Cleared after the query even if the camera fragment has gone by then, so the
                    // pending name is dropped either way.
                    ac.setBookName(null);
                }
            }, 1000);
        } else if (TextUtils.isEmpty(defaultBook)) {
            RingPlayer.getInstance().playRingWithFlag(ReadTip.L_READ_START, true);
        }

        // In card mode the passed defaultBook is ignored and the card label is used instead.
        if (isCardMode()) {
            MainPageManager.getInstance().startCameraCheck("卡片");
        } else {
            MainPageManager.getInstance().startCameraCheck(defaultBook);
        }

        // Checked after starting the camera check, so a failure raised while starting is reported
        // through onCameraBroken.
        if (CameraFragment.isCheckError()) {
            MainPageManager.getInstance().onCameraBroken();
        }
    }

    /**
     * Card mode belongs to the activity; when the fragment is detached this returns false, so
     * callers take the normal reading path.
     */
    public boolean isCardMode() {
        ReadBookActivity ac = (ReadBookActivity) getActivity();
        if (ac == null) return false;

        return ac.isReadCard();
    }

    /**
     * Returns null when this fragment is detached or the child CameraFragment is not added. The
     * lookup uses the child manager by container id, so the camera fragment must live inside this
     * fragment's layout.
     */
    public CameraFragment getCameraFragment() {
        if (getActivity() == null) return null;
        if (!isAdded()) return null;
        if (getChildFragmentManager() == null) return null;
        CameraFragment fragment = (CameraFragment) getChildFragmentManager().findFragmentById(AppResources.IdRes.main_camera_fragment);
        return fragment.isAdded() ? fragment : null;
    }


    /**
     * Turns queued mode codes into view changes on the handler's thread; currentMode is updated
     * before the switch so setWaitImage, called inside, sees the new mode.
     */
    private class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            int mode = msg.arg1;
            // Stored for every message, including ones whose case does nothing, such as
            // modeStartReadAlt.
            currentMode = mode;
            switch (mode) {
                case modeStartRead: {
                    hideDownloadLayout();
                    String bookName = (String) msg.obj;
                    if (readBookLayout != null) {
                        if (getCameraFragment() != null) {
                            //阅读书籍时，隐藏辨图布局
                            getCameraFragment().setDiscernGone();
                            // The synchron controls are shown only while a school is set, and only
                            // when the camera fragment exists.
                            if (currentSchool != null) setSynchronVisibility(View.VISIBLE);
                            else setSynchronVisibility(View.GONE);
                        }
                        readBookLayout.setVisibility(View.VISIBLE);
                        if (bookNameText != null)
                            bookNameText.setText("《" + bookName + "》");
                        if (readingText != null)
                            readingText.setText("读书中");
                        if (bookCover != null) {
                            setWaitImage(bookCover);
                        }

                    }
                    break;
                }

                // Records the mode and changes no views.
                case modeStartReadAlt: {
                    break;
                }

                // The reading layout is hidden first, then the cover animation is refreshed for
                // the stop mode.
                case modeStopRead: {
                    if (readBookLayout != null && readBookLayout.getVisibility() == View.VISIBLE) {
                        readBookLayout.setVisibility(View.GONE);
                    }
                    showPageTurnHint(false);
                    break;
                }
                case modeWaitFlip: {
                    showPageTurnHint(false);
                    break;
                }

                // No shown method sends this mode; handling it only records currentMode, because
                // showPageTurnHint(true) changes nothing.
                case modeCheck: {
                    showPageTurnHint(true);
                    break;
                }

                default: {
                    break;
                }
            }
        }
    }

    /**
     * Writes nothing to the bundle, so no state of this fragment is saved for a recreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outstate) {

    }

    private void logDebug(String msg) {
        Log.d("MainFragment", msg);
    }

    /**
     * Each return to the screen resets the reading text to the page-turn prompt and starts a sync
     * of the DIYFmDbManager data with no callback.
     */
    @Override
    public void onResume() {
        super.onResume();
        logDebug("onResume");
        if (readingText != null) {
            readingText.setText("请翻页");
        }
        DIYFmDbManager.getInstance().syncMyFMDB(null);

    }

    /**
     * Shows or hides the synchron button and its two images together; the views must have been set
     * by initViews first, as there are no null checks.
     */
    private void setSynchronVisibility(int visibility) {
        synchronButton.setVisibility(visibility);
        synchronFinishImage.setVisibility(visibility);
        synchronPerImage.setVisibility(visibility);
    }
}
