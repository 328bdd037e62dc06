/*
 * Drives the home reading screen, whose layout depends on whether a birthday is stored. With a
 * birthday it shows a weekly reading strip and a habit line; without one it shows live reader
 * counts that are refetched every few seconds. onViewCreated and initViews set up the views, skin
 * colours and the first data load. onResume refreshes the icons, the homepage config, the
 * promotion flow and the week's records, and onPause stops the mascot, the ring and the
 * count-polling handler. Taps on the entry icons launch the reading, card, train camp, audio,
 * clock-in and library screens, most of them behind runtime permission requests. State shared
 * across these paths includes skinInfo from the arguments, the books list owned by the adapter,
 * and the flags firstResume, readAnimPlayed and viewsInitialized.
 */
package com.lannezo.bandubao.ui.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.dalvirio.view.BadgeView;
import com.lannezo.bandubao.BaseFragment;
import com.lannezo.bandubao.MainActivity;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.bookrack.ui.activity.QRInvitationActivity;
import com.lannezo.bandubao.mascot.MascotManager;
import com.lannezo.bandubao.traincamp.TrainCampJSManager;
import com.lannezo.bandubao.ui.ClockInActivity;
import com.lannezo.bandubao.ui.FmxoActivity;
import com.lannezo.bandubao.ui.HomeBookActivity;
import com.lannezo.bandubao.ui.JSBridgeViewActivity;
import com.lannezo.bandubao.ui.ReadGuideActivity;
import com.lannezo.bandubao.ui.activity.BookSortingActivity;
import com.lannezo.bandubao.ui.activity.BookSortingGuidActivity;
import com.lannezo.bandubao.ui.adapter.UseBandubaoFlowerAdapter;
import com.lannezo.bandubao.ui.card.BuyCardActivity;
import com.lannezo.bandubao.ui.ring.RingManager;
import com.lannezo.bandubao.user.UserApi;
import com.lannezo.bandubao.user.bean.DeviceOnLine;
import com.lannezo.bandubao.user.bean.SkinInfo;
import com.lannezo.bandubao.user.ui.WebViewActivity;
import com.lannezo.bandubao.util.BadgeFactory;
import com.lannezo.bandubao.util.PermissionUtil;
import com.lannezo.bandubao.util.PrefsUtil;
import com.lannezo.bandubao.util.ToastUtil;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.DayReadReportResult;
import com.lannezo.robot.app.appbean.cartoon.HabitReportResult;
import com.lannezo.robot.app.appbean.cartoon.HomePageResult;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.DateUtils;
import com.lannezo.robot.phone.core.utils.NetworkMonitor;
import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.robot.sdk.phone.core.utils.ScreenUtils;
import com.lannezo.robot.sdk.phone.ui.ReadBookActivity;
import com.lannezo.robot.utils.GlideUtils;
import com.lannezo.robot.utils.SkinTool;
import com.lannezo.robot.utils.StringUtils;
import com.jaltalor.platform.sdk.JaltalorAudioPlayer;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class FragmentRead extends BaseFragment implements View.OnClickListener {


    private GifImageView readGif;
    private GifImageView aiCardGif;
    private GifImageView trainCampGif;
    private GifImageView fmxoGif;
    private GifImageView clockInGif;
    GifImageView readIcon;
    GifImageView cartoonCounselorIcon;
    TextView libraryText;
    private BadgeView aiTipAnimator;
    private BadgeView trainTipAnimator;
    /**
     * Set by playReadAnimation. checkPromotion starts the read animation itself only while this is
     * false.
     */
    private boolean readAnimPlayed;
    ConstraintLayout readRoot;
    SkinInfo skinInfo;
    private final String tag = FragmentRead.class.getSimpleName();
    /**
     * Makes onResume skip the mascot idle loop on the first resume of an instance that has a
     * birthday set. Later resumes restart the loop after onPause has stopped everything.
     */
    private boolean firstResume = true;
    @Bind(R.id.usebandubaoDay)
    TextView mUsebandubaoDay;
    @Bind(R.id.group)
    Group mGroup;
    @Bind(R.id.readCountText)
    TextView mReadCountText;
    @Bind(R.id.egg)
    GifImageView mEgg;
    @Bind(R.id.scanQrCode)
    TextView mScanQrCode;
    @Bind(R.id.buy)
    TextView mBuy;
    @Bind(R.id.book_sort_scan)
    TextView mBookSortScan;
    @Bind(R.id.group2)
    Group mGroup2;
    @Bind(R.id.readCountText2)
    TextView mReadCountText2;
    @Bind(R.id.useBandubaoCount)
    TextView mUseBandubaoCount;
    @Bind(R.id.egg_constr)
    ConstraintLayout mEggConstr;
    @Bind(R.id.readCount_linear)
    LinearLayout mReadCountLinear;
    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;
    private UseBandubaoFlowerAdapter adapter;
    /**
     * Holds the seven day entries the adapter displays. loadReadRecords refills this list in
     * place.
     */
    List<HomePageResult.Book> books ;
    /**
     * Set once initViews has run, so that setUserVisibleHint does not load records before the
     * views exist.
     */
    boolean viewsInitialized;

    /**
     * toAiCard and the repeat-visit path of toRead check these three together. All must be granted
     * for either to start its screen without a request.
     */
    String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        final View v = inflater.inflate(R.layout.fragment_read, container, false);
        // Fills the @Bind fields and wires the click methods. initViews uses these fields, so
        // binding has to be done before onViewCreated runs.
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs before skinInfo is read from the arguments, so nothing reached from
        // initViews may depend on skinInfo.
        initViews(view);
        Bundle bundle = getArguments();
        if (bundle != null) {
            skinInfo = (SkinInfo) bundle.getSerializable("skinInfo");

        }
        String birthday = CoreProvider.getPreferences().getBirthday();
        // Read mode is derived only while it is still unset (negative) and the birthday is longer
        // than six characters. The single character at index 5 decides it: "1" gives mode 0 and
        // anything else gives mode 1.
        if (SdkCore.getSettings().getReadMode() < 0 && !TextUtils.isEmpty(birthday) && birthday.length() > 6) {
            String month = birthday.substring(5, 6);
            if (TextUtils.equals(month, "1")) {
                SdkCore.getSettings().setReadMode(0);
            } else {
                SdkCore.getSettings().setReadMode(1);
            }
        }
        // The counselor icon keeps its layout visibility unless the skin supplies an expert entry
        // with a URL. goCartoonCounselor opens that same URL.
        if (skinInfo != null && skinInfo.getExpert() != null && !TextUtils.isEmpty(skinInfo.getExpert().getUrl())) {
            cartoonCounselorIcon.setVisibility(View.VISIBLE);
            GlideUtils.loadImage(CoreProvider.getPreferences().getAppContext(), skinInfo.getExpert().getIcon(), cartoonCounselorIcon);
        }
        // The skin's colour when the skin has one (-1 when it has none), else the app's own.
        if (SkinTool.init().getSkinColor(getActivity(), R.color.home_bg_theme_color) != -1) {
            readRoot.setBackgroundColor(SkinTool.init().getSkinColor(getActivity(), R.color.home_bg_theme_color));
        } else {
            readRoot.setBackgroundColor(getResources().getColor(R.color.home_bg_theme_color));
        }
        // A skinned GIF replaces the default mascot drawable only when the skin provides one for
        // pig_default.
        if (SkinTool.init().isSkin(getContext(), R.drawable.pig_default)) {
            GifDrawable gifDrawable = SkinTool.init().getGifDrawable(getContext(), R.drawable.pig_default);
            readGif.setImageDrawable(gifDrawable);
        } else {
            readGif.setImageResource(R.drawable.pig_default);
        }

    }

    /**
     * Caches the views that are not ButterKnife fields and routes four field views to onClick. It
     * then picks one of two layouts from the stored birthday; the record strip is created, and
     * records are loaded, only in the birthday layout.
     */
    private void initViews(View view) {
        viewsInitialized = true;
        readIcon = view.findViewById(R.id.tv_read);
        libraryText = view.findViewById(R.id.tv_book_library);
        readGif = view.findViewById(R.id.iv_read_gif);
        readRoot = view.findViewById(R.id.cl_read);
        aiCardGif = view.findViewById(R.id.ic_ai_card);
        trainCampGif = view.findViewById(R.id.ic_train_camp);
        fmxoGif = view.findViewById(R.id.fmxo);
        clockInGif = view.findViewById(R.id.clock_in);
        cartoonCounselorIcon = view.findViewById(R.id.cartoon_counselor);
        mScanQrCode.setOnClickListener(this);
        mBuy.setOnClickListener(this);
        mBookSortScan.setOnClickListener(this);
        mUsebandubaoDay.setOnClickListener(this);

        // The row's height is still zero before layout has run, so the margin is computed in a
        // task posted to run after the first layout pass.
        mReadCountLinear.post(new Runnable() {
            @Override
            public void run() {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mEggConstr.getLayoutParams();
                // The egg block starts 15dp above the bottom of the count row, so the two overlap.
                // For example, a 120px row at density 2 gives 120 − 30 = 90px.
                layoutParams.topMargin = mReadCountLinear.getHeight() - ScreenUtils.dp2px(CoreProvider.getPreferences().getAppContext(), 15);
                mEggConstr.setLayoutParams(layoutParams);
            }
        });

        String birthday = CoreProvider.getPreferences().getBirthday();
        // With no birthday, only the reader-count group mGroup2 is shown, and onResume polls the
        // counts instead of loading records.
        if (TextUtils.isEmpty(birthday)) {
            mGroup.setVisibility(View.GONE);
            mBookSortScan.setVisibility(View.GONE);
            mGroup2.setVisibility(View.VISIBLE);
        } else {
            mGroup.setVisibility(View.VISIBLE);
            mBookSortScan.setVisibility(View.VISIBLE);
            mGroup2.setVisibility(View.GONE);
            // The horizontal layout manager lays out the seven day entries in one row.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            books = new ArrayList<>();
            loadReadRecords();
        }

    }

    /**
     * Builds a seven-day strip with today flagged. It then requests that range's reading records
     * and the habit summary from the server; both replies update the views asynchronously.
     */
    private void loadReadRecords() {

        // Returns early when the bound views are gone. That happens, for example, after
        // onDestroyView has unbound them while viewsInitialized is still true.
        if (mRecyclerView == null) return;
        long currentTimeMillis = System.currentTimeMillis();
        long endTime;
        long startTime;
        // week serves as today's position, 1 to 7, in the strip. A negative value is first clamped
        // to 0, and 0 is then treated as 7.
        int week = DateUtils.getDayOfWeek();

        if(week<0) week = 0;

        switch (week) {
            // Day 0 becomes 7, so today is the last entry. The range is the seven days ending now,
            // and the loop below flags entry 7.
            case 0:
                endTime = currentTimeMillis;
                week = 7;
                startTime = endTime - 86400000 * week;
                break;
            case 1:
                startTime = currentTimeMillis - 86400000 * week;
                endTime = currentTimeMillis + 86400000 * (7 - week);
                break;
            default:
                // The range reaches week days back and 7 − week days ahead; for example, week 3
                // gives now − 3 days to now + 4 days. Case 1 computes the same values.
                startTime = currentTimeMillis - 86400000 * week;
                endTime = currentTimeMillis + 86400000 * (7 - week);
                break;
        }

        if (books == null) {
            books = new ArrayList<>();
        } else {
            books.clear();
        }

        // Entry i is dated i − week days from now. With week 3, entry 1 is two days ago and entry
        // 5 is two days ahead. Each label is 周 followed by the numeral for i, except today's,
        // which reads 今天.
        for (int i = 1; i < 8; i++) {
            HomePageResult.Book book = new HomePageResult.Book();
            book.weekday = "周" + numberToChinese("" + i);
            book.isday = false;
            if (week == i) {
                book.isday = true;
                book.readtime = currentTimeMillis;
                book.weekday = "今天";
            } else {
                if (week > i) {
                    book.readtime = currentTimeMillis - 86400000 * (week - i);
                } else {
                    book.readtime = currentTimeMillis + 86400000 * (i - week);
                }
            }
            books.add(book);
        }

        // The adapter is created once per view and keeps the same list. That is why books is
        // cleared and refilled in place rather than replaced; a new view (initViews gives it a new
        // list) gets a new adapter.
        if (adapter == null || mRecyclerView.getAdapter() == null) {
            adapter = new UseBandubaoFlowerAdapter(books);
            mRecyclerView.setAdapter(adapter);
        }

        // Failures are ignored, which leaves the strip with its computed dates and no durations.
        CartoonManager.getInstance().getDayReadrecord(startTime, endTime, 0, 1000, new CoreProvider.TaskCallbackWithCode() {
            @Override
            public void taskOk(String task, Object data) {
                handleDayRecord(task, (Response) data);
            }

            @Override
            public void taskFail(String task, int code, Object data) {

            }

            public void handleDayRecord(String task, Response<DayReadReportResult> data) {
                // Only a successful reply with a non-empty record list changes the strip.
                if (data.isSuccess() && data.result != null && data.result.readrecord != null && !data.result.readrecord.isEmpty()) {
                    List<HomePageResult.Book> readrecord = data.result.readrecord;

                    String date1;
                    String date2;
                    // Each record is matched by calendar day (yyyy-MM-dd) to the first strip entry
                    // with that day, which takes the record's duration. Records outside the seven
                    // days match nothing, and a later record for the same day overwrites an
                    // earlier one.
                    for (int i = 0; i < readrecord.size(); i++) {
                        for (int j = 0; j < books.size(); j++) {
                            HomePageResult.Book book1 = books.get(j);
                            HomePageResult.Book book2 = readrecord.get(i);
                            date1 = DateUtils.formatDate(book1.readtime, "yyyy-MM-dd");
                            date2 = DateUtils.formatDate(book2.readtime, "yyyy-MM-dd");
                            if (TextUtils.equals(date1, date2)) {
                                book1.readduration = book2.readduration;
                                break;
                            }
                        }
                    }
                    // A single refresh after all matches, rather than one per record.
                    adapter.notifyDataSetChanged();
                }

            }
        });

        CartoonManager.getInstance().getHabitReport(new CoreProvider.TaskCallbackWithCode() {
            @Override
            public void taskOk(String task, Object data) {
                handleHabitReport(task, (Response) data);
            }

            @Override
            public void taskFail(String task, int code, Object data) {

            }

            public void handleHabitReport(String task, Response<HabitReportResult> data) {
                if (data.isSuccess() && data.result != null) {
                    // The colour spans cover just the numbers. owndays has a 7-character prefix
                    // and the 2-character suffix 天，; readdays has a 3-character prefix and the
                    // 4-character suffix 天.... For example, owndays 120 makes a 12-character
                    // string coloured from 7 to 10.
                    String owndays = "我已拥有伴读宝" + data.result.owndays + "天，";
                    String readdays = "已读书" + data.result.readdays + "天...";
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append(StringUtils.setSpanColor(owndays, 7, owndays.length() - 2, Color.parseColor("#F44F49")));
                    builder.append(StringUtils.setSpanColor(readdays, 3, readdays.length() - 4, Color.parseColor("#F44F49")));
                    mUsebandubaoDay.setText(builder);
                }
            }
        });


    }


    //数字转成汉字
    private static String numberToChinese(String input) {
        // Maps each decimal digit of input to one entry of cnArr, so "12" gives two characters.
        // Index 7 holds 日, so strip entry 7 reads 周日. A non-digit character makes parseInt throw.
        String[] cnArr = new String[]{"零", "一", "二", "三", "四", "五", "六", "日", "八", "九"};
        StringBuffer sb = new StringBuffer();

        for (char c : input.toCharArray()) {
            int index = Integer.parseInt(String.valueOf(c));
            sb.append(cnArr[index]);
        }

        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        // Handles the four views registered in initViews. usebandubaoDay opens the book screen
        // with index 1, while the library button passes 0.
        switch (v.getId()) {
            case R.id.scanQrCode:
                openQrScanner();
                break;
            case R.id.buy:
                WebViewActivity.start(getActivity(),"https://shop.example/goods/detail","");
                break;
            case R.id.book_sort_scan:
                startWithCameraPermission(BookSortingActivity.class);
                break;
            case R.id.usebandubaoDay:
                openHomeBook(1);
                break;
        }

    }

    /**
     * Starts the QR invitation screen directly when camera permission is already held, and
     * otherwise only after the runtime request is granted. A denial only shows a hint toast.
     */
    private void openQrScanner() {
        Intent intent = new Intent(getActivity(), QRInvitationActivity.class);
        ScreenUtils.setRequestCode(intent, 9003);
        if (PermissionUtil.isPermissionGranted(CoreProvider.getPreferences().getAppContext(), Manifest.permission.CAMERA)) {
            startActivity(intent);
        } else {
            AndPermission.with(this)
                    .runtime()
                    .permission(Manifest.permission.CAMERA)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            startActivity(intent);
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            ToastUtil.showToastRes(R.string.permission_camera_hint);
                        }
                    })
                    .start();
        }
    }

    /**
     * Fetches the online counts and restarts the egg GIF. When the GIF finishes, its listener
     * posts a message that calls this method again five seconds later. While the fragment stays
     * resumed, the counts are therefore refetched in a loop.
     */
    private void refreshReadStats() {
        UserApi.getInstance().fetchDeviceOnLine(new CoreProvider.TaskCallbackWithCode() {
            @Override
            public void taskOk(String task, Object data) {
                handleDeviceOnLine(task, (DeviceOnLine) data);
            }

            @Override
            public void taskFail(String task, int code, Object data) {

            }

            public void handleDeviceOnLine(String task, DeviceOnLine data) {
                // The prefix 现在有 is 3 characters and the suffix 位小朋友正在读书 is 8, so the span covers
                // only the formatted count. The second text view gets the bare count.
                String readCountReading = "现在有" + ScreenUtils.formatCount(data.readings) + "位小朋友正在读书";
                mReadCountText.setText(StringUtils.setSpanColor(readCountReading, 3, readCountReading.length() - 8, Color.parseColor("#F44F49")));
                mReadCountText2.setText(ScreenUtils.formatCount(data.readings));
                // Same scheme, with a 4-character prefix 累计已有 and an 8-character suffix.
                String readCountUsed = "累计已有" + ScreenUtils.formatCount(data.users) + "小朋友使用伴读宝";
                mUseBandubaoCount.setText(StringUtils.setSpanColor(readCountUsed, 4, readCountUsed.length() - 8, Color.parseColor("#F44F49")));
            }
        });
        mEgg.setImageResource(R.drawable.egg);
        GifDrawable drawable = (GifDrawable) mEgg.getDrawable();
        // A loop count of 1 makes the egg play once, so each round ends in one completion
        // callback, and that callback schedules the next refresh.
        drawable.setLoopCount(1);
        drawable.start();
        drawable.addAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationCompleted(int completeLoopCount) {
                // The listener only schedules when completeLoopCount is 0, and not once onPause
                // has stopped the chain: onResume starts it again.
                if (completeLoopCount == 0 && isResumed()) {
                    // The handler is created lazily because onPause nulls it after dropping its
                    // pending messages.
                    if (handler == null) {
                        handler = new ActivityHandler(FragmentRead.this);
                    }
                    handler.sendEmptyMessageDelayed(0, 5000);
                }
            }
        });
    }

    ActivityHandler handler;

    /**
     * Holds the fragment only through a WeakReference, so a queued delayed message does not keep
     * the fragment reachable. Its only job is to call refreshReadStats when a message arrives.
     */
    static class ActivityHandler extends Handler {
        WeakReference<FragmentRead> activityRef;

        ActivityHandler(FragmentRead reference) {
            activityRef = new WeakReference<FragmentRead>(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            activityRef.get().refreshReadStats();
        }
    }


    /**
     * Binds the mascot GIF to the manager and plays the read icon's GIF twice. The callback for
     * loop number 1, the second and last loop, swaps in the static read icon. readIcon must hold a
     * GifDrawable at this point for the cast to work.
     */
    public void playReadAnimation() {
        readAnimPlayed = true;
        MascotManager.getInstance().bindView(getActivity().getApplication(), readGif);
        GifDrawable drawable = (GifDrawable) readIcon.getDrawable();
        drawable.setLoopCount(2);
        drawable.start();
        drawable.addAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationCompleted(int loopNumber) {
                if (loopNumber == 1) {
                    showReadIcon();
                }
            }
        });
    }

    /**
     * Uses the skin's version of ic_book_read when the skin has one, and the app's own otherwise.
     */
    private void showReadIcon() {
        if (SkinTool.init().isSkin(getActivity(), R.drawable.ic_book_read)) {
            Drawable drawable = SkinTool.init().getDrawable(getActivity(), R.drawable.ic_book_read);
            readIcon.setImageDrawable(drawable);
        } else {
            readIcon.setImageResource(R.drawable.ic_book_read);
        }
    }


    /**
     * Built on first use and then reused; showPromotionDialog toggles it.
     */
    Dialog promotionDialog;

    /**
     * Requires skinInfo with a non-null promotion, which checkPromotion checks before calling. The
     * dialog is not cancelable, so it closes only through the image or the finish button. The
     * image opens the promotion URL when there is one, and the finish button starts the read
     * animation.
     */
    public void showPromotionDialog() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (promotionDialog == null) {
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.tuiguang_dailog_item, null);
            promotionDialog = new Dialog(getActivity(), R.style.resive_dialog);
            promotionDialog.setContentView(contentView);
            promotionDialog.setCancelable(false);
            ImageView imageView = (ImageView) contentView.findViewById(R.id.tuiguang_image);
            GlideUtils.loadImage(CoreProvider.getPreferences().getAppContext(), skinInfo.getPromotion().getImage(), imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    promotionDialog.dismiss();
                    // The dialog is already dismissed at this point, so an empty URL just closes
                    // it.
                    if (!TextUtils.isEmpty(skinInfo.getPromotion().getUrl())) {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("url", skinInfo.getPromotion().getUrl());
                        startActivity(intent);
                        StatService.onEvent(promotionDialog.getContext(), "eClick0001", "点击进入弹窗查看详细内容:" + skinInfo.getPromotion().getUrl(), 1);
                        Log.d(tag, "showDialog -> user enter dialog. ");
                    }
                }
            });
            contentView.findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    promotionDialog.dismiss();
                    StatService.onEvent(promotionDialog.getContext(), "eClick0002", "点击关闭弹窗", 1);
                    Log.d(tag, "showDialog -> user cancel dialog. ");
                    playReadAnimation();
                }
            });
            Window window = promotionDialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // Fixed 282×336dp window, converted to pixels for the device density.
            params.width = ScreenUtils.dp2px(CoreProvider.getPreferences().getAppContext(), 282);
            params.height = ScreenUtils.dp2px(CoreProvider.getPreferences().getAppContext(), 336);
            window.setAttributes(params);
        }
        // A call made while the dialog is showing closes it instead of opening it again.
        if (promotionDialog.isShowing()) {
            promotionDialog.dismiss();
        } else {
            promotionDialog.show();
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Follows the layout chosen in initViews: without a birthday, only the counts are polled.
        if (TextUtils.isEmpty(CoreProvider.getPreferences().getBirthday())) {
            refreshReadStats();
        } else {
            // The mascot loop is restarted only on later resumes, since onPause stopped it.
            if (!firstResume) {
                MascotManager.getInstance().startIdleLoop(getActivity().getApplicationContext(), readGif);
            }
            firstResume = false;

            // Each entry icon shows its first-visit image until its visited flag is set. gofmxo
            // and toAiCard set their flags when they open their screens.
            if (!CoreProvider.getPreferences().isTrainCampVisited()) {
                trainCampGif.setImageResource(R.drawable.ic_camp);
            } else {
                trainCampGif.setImageResource(R.drawable.ic_train_camp);
            }


            if (!CoreProvider.getPreferences().isAiCardVisited()) {
                aiCardGif.setImageResource(R.drawable.ic_read_card);
            } else {
                aiCardGif.setImageResource(R.drawable.ic_ai_card);
            }

            if (!CoreProvider.getPreferences().isFmxoVisited()) {
                fmxoGif.setImageResource(R.drawable.fmxo_first);
            } else {
                // After the first visit, the audio icon shows whether the player is playing right
                // now.
                if (JaltalorAudioPlayer.getInstance(getActivity()).isPlaying()) {
                    fmxoGif.setImageResource(R.drawable.has_auto);
                } else {
                    fmxoGif.setImageResource(R.drawable.fmxo);
                }
            }


            FragmentActivity activity = getActivity();
            if (activity != null && activity instanceof MainActivity) {
                // The promotion flow runs only when the hosting MainActivity reports
                // cleaningCache.
                if (((MainActivity) activity).cleaningCache) {
                    checkPromotion();
                }
            }
            // In the birthday layout, the homepage config is applied and the strip reloaded on
            // every resume, in that order.
            applyHomepageConfig();
            loadReadRecords();

        }
    }

    /**
     * Shows at most one thing per call, in this order. First the book sorting guide, until it has
     * been seen. Then a promotion whose id differs from the last stored one. Then the read
     * animation, if it has not played. The id is stored before the dialog is shown, so each
     * promotion id is shown once.
     */
    public void checkPromotion() {
        if (!CoreProvider.getPreferences().isBookSortGuideShown()) {//首页扫书本引导
            mBookSortScan.setVisibility(View.GONE);
            showBookSortGuide();
        } else {
            if (skinInfo != null
                    && skinInfo.getPromotion() != null
                    && CoreProvider.getPreferences().getLastPromotionId() != skinInfo.getPromotion().getId()) {
                CoreProvider.getPreferences().setLastPromotionId(skinInfo.getPromotion().getId());
                showPromotionDialog();
            } else if (!readAnimPlayed) {
                playReadAnimation();
            }
        }
    }

    /**
     * Returns at once without an activity. Otherwise it builds a full-width dialog pinned to the
     * top of the screen.
     */
    private void showBookSortGuide() {
        if (getActivity() == null) {
            return;
        }
        final Dialog dialog = new Dialog(getActivity(), R.style.guide_dialog);
        View contentView = LayoutInflater.from(CoreProvider.getPreferences().getAppContext()).inflate(R.layout.book_sort_guide_dialog, null);
        dialog.setContentView(contentView);
        // Any dismissal marks the guide as seen and restores the scan button that checkPromotion
        // hid. It then opens the sorting guide screen, behind a camera permission request when
        // needed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mBookSortScan.setVisibility(View.VISIBLE);
                CoreProvider.getPreferences().setBookSortGuideShown(true);
                startWithCameraPermission(BookSortingGuidActivity.class);
            }
        });
        // A tap anywhere on the content dismisses the dialog, which runs the listener above.
        contentView.findViewById(R.id.book_sort_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.TOP;
        window.setAttributes(params);
        // The dismiss listener runs only if the dialog was shown. If the activity is finishing
        // here, the guide is skipped without being marked seen.
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialog.show();
        }


    }

    @Override
    public void onPause() {
        // Stops the animations and sound and drops pending refresh messages. Nulling handler makes
        // the next egg completion create a new one.
        super.onPause();
        MascotManager.getInstance().stopAll();
        RingManager.getInstance().stop();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads the strip when a pager shows this page again. The conditions match the birthday
        // layout, where the recycler view is set up.
        if (isVisibleToUser && viewsInitialized && !TextUtils.isEmpty(CoreProvider.getPreferences().getBirthday())) {
           loadReadRecords();
        }
    }

    @OnClick(R.id.cartoon_counselor)
    public void goCartoonCounselor() {
        // Relies on skinInfo having an expert entry with a URL, which is the case in which
        // onViewCreated shows this icon.
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("url", skinInfo.getExpert().getUrl());
        startActivity(intent);
    }


    @OnClick(R.id.tv_ai_fmxo)
    public void gofmxo() {
        // Marks the audio feature as visited so that onResume switches its icon. It then opens the
        // feature and sends a statistics event.
        CoreProvider.getPreferences().setFmxoVisited(true);
        FmxoActivity.start(getActivity());
        Map<String, String> map = new HashMap<>();
        map.put("ceshi", "ceshi11");
        StatService.onEvent(CoreProvider.getPreferences().getAppContext(), "ceshi111", "lable11", 1, map);
    }

    /**
     * Same permission flow as openQrScanner, but for any activity class; book sorting and its
     * guide use it.
     */
    private void startWithCameraPermission(Class cls) {
        final Intent intent = new Intent(getActivity(), cls);
        if (PermissionUtil.isPermissionGranted(CoreProvider.getPreferences().getAppContext(), Manifest.permission.CAMERA)) {
            startActivity(intent);
        } else {
            AndPermission.with(this)
                    .runtime()
                    .permission(Manifest.permission.CAMERA)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            startActivity(intent);
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            ToastUtil.showToastRes(R.string.permission_camera_hint);
                        }
                    })
                    .start();
        }
    }

    /**
     * The t query parameter of the order-2 homepage URL. applyHomepageConfig sets it, and
     * saveTrainTip stores it when the train camp is opened.
     */
    String trainTipKey = "";

    @OnClick(R.id.tv_train_camp)
    public void toTrainCamp() {
        // Stops the mascot and releases the audio player before the web screen opens. It then
        // stores the current tip key, so the next applyHomepageConfig passes that key to the badge
        // as the saved tip time.
        MascotManager.getInstance().stopAll();
        FmxoActivity.release();
        JSBridgeViewActivity.start(getActivity(), new TrainCampJSManager());
        saveTrainTip();
    }

    @OnClick(R.id.tv_clock_in)
    public void toClockIn() {
        ClockInActivity.start(getActivity());
    }

    @OnClick(R.id.tv_ai_card)
    public void toAiCard() {
        // The target URL defaults to the shop feature page and is replaced by the URL of the first
        // homepage entry with order 6. The visited flag is stored only when the screen actually
        // starts, after all three permissions are held.
        MascotManager.getInstance().stopAll();
        FmxoActivity.release();
        List<String> strings1 = PermissionUtil.getDeniedPermissions(CoreProvider.getPreferences().getAppContext(), permissions);
        final Intent intent = new Intent(getActivity(), BuyCardActivity.class);
        String s = "https://shop.example/feature";
        if (skinInfo != null && skinInfo.getHomepage() != null && !skinInfo.getHomepage().isEmpty()) {
            for (SkinInfo.HomepageBean homepageBean : skinInfo.getHomepage()) {
                if (homepageBean != null && homepageBean.getOrder() == 6) {
                    s = homepageBean.getUrl();
                    break;
                }
            }
        }
        intent.putExtra("url", s);
        if (strings1.size() == 0) {
            CoreProvider.getPreferences().setAiCardVisited(true);
            startActivity(intent);
        } else {
            AndPermission.with(this)
                    .runtime()
                    .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            CoreProvider.getPreferences().setAiCardVisited(true);
                            startActivity(intent);
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // Shows a toast only when a permission was denied for good. The
                            // permission names are joined with 、 and the trailing separator is cut
                            // off, so "A、B、" becomes "A、B".
                            if (AndPermission.hasAlwaysDeniedPermission(FragmentRead.this, permissions)) {
                                List<String> permissionNames = Permission.transformText(getActivity(), permissions);
                                String permissionsText = "";
                                for (String s1 : permissionNames) {
                                    Log.e(tag, s1);
                                    permissionsText += (s1 + "、");
                                }
                                if (!TextUtils.isEmpty(permissionsText)) {
                                    ToastUtil.showShortToast(getString(R.string.permission_need,permissionsText.substring(0,permissionsText.length()-1)));
                                }
                            }
                        }
                    }).start();
        }
    }

    @OnClick(R.id.tv_book_library)
    public void toBookShelf() {
        openHomeBook(0);
    }

    private void openHomeBook(int i) {
        // The mascot is stopped before the activity check. skinInfo is passed along, and the index
        // extra is added only for i > 0: the library button (0) leaves it out, while the usage
        // line sends 1.
        MascotManager.getInstance().stopAll();
        if (getActivity() == null || getActivity().isFinishing()) return;
        Intent intent = new Intent(getActivity(), HomeBookActivity.class);
        intent.putExtra("homebook", skinInfo);
        if (i>0)
            intent.putExtra("index", i);
        getActivity().startActivity(intent);
    }

    @OnClick(R.id.tv_read)
    public void toRead() {
        // read_count −1 marks a first read. That path needs only camera permission and shows the
        // guide once, setting read_count to 0. Later reads need all three permissions and launch
        // the reader directly.
        FmxoActivity.release();
        MascotManager.getInstance().stopAll();

        // The SDK's cartoon cache is refreshed first, but only while online.
        if (NetworkMonitor.getInstance().isConnected(getActivity())) {
            com.lannezo.robot.sdk.app.biz.CartoonManager.getInstance().loadDataCache();
        }
        long read_count = PrefsUtil.getInt("read_count");
        if (read_count == -1) {
            if (PermissionUtil.isPermissionGranted(CoreProvider.getPreferences().getAppContext(), Manifest.permission.CAMERA)) {
                if (PrefsUtil.getInt("read_count") == -1) {
                    PrefsUtil.putInt("read_count", 0);
                    startActivity(new Intent(getActivity(), ReadGuideActivity.class));
                } else {
                    ReadBookActivity.launch(getActivity());
                }
            } else {
                AndPermission.with(this)
                        .runtime()
                        .permission(Manifest.permission.CAMERA)
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                // Read again inside the callback, which runs only after the
                                // permission request returns.
                                if (PrefsUtil.getInt("read_count") == -1) {
                                    PrefsUtil.putInt("read_count", 0);
                                    Intent intent = new Intent(getActivity(), ReadGuideActivity.class);
                                    startActivity(intent);
                                } else {
                                    ReadBookActivity.launch(getActivity());
                                }

                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                ToastUtil.showToastRes(R.string.permission_camera_hint);
                            }
                        })
                        .start();
            }
        } else {

            List<String> strings1 = PermissionUtil.getDeniedPermissions(CoreProvider.getPreferences().getAppContext(), permissions);
            if (strings1.size() == 0) {
                ReadBookActivity.launch(getActivity());
            } else {
                AndPermission.with(this)
                        .runtime()
                        .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                ReadBookActivity.launch(getActivity());
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                // Same permanent-denial toast as in toAiCard.
                                if (AndPermission.hasAlwaysDeniedPermission(FragmentRead.this, permissions)) {
                                    List<String> permissionNames = Permission.transformText(getActivity(), permissions);
                                    String permissionsText = "";
                                    for (String s1 : permissionNames) {
                                        Log.e(tag, s1);
                                        permissionsText += (s1 + "、");
                                    }
                                    if (!TextUtils.isEmpty(permissionsText)) {
                                        ToastUtil.showShortToast(getString(R.string.permission_need,permissionsText.substring(0,permissionsText.length()-1)));
                                    }
                                }
                            }
                        })
                        .start();

            }

        }

    }

    private void applyHomepageConfig() {
        // Reads the skin's homepage entries. An order-2 entry configures the train camp URL and
        // its badge, and an order-4 entry with subpages relabels the library button. A missing or
        // empty list is only logged.
        if (this.skinInfo == null) {
            return;
        }
        List<SkinInfo.HomepageBean> homepage = this.skinInfo.getHomepage();
        if (homepage != null && !homepage.isEmpty()) {
            for (SkinInfo.HomepageBean homepageBean : homepage) {
                if (homepageBean != null && homepageBean.getOrder() == 2) {
                    String url = homepageBean.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        // Only a non-empty URL replaces the train camp address, but the t
                        // parameter is read whatever url holds.
                        TrainCampJSManager.setUrlWithParams(url);
                    }
                    String tipValue = TrainCampJSManager.getQueryParam(url, "t");
                    trainTipKey = tipValue;
                    // aiTipAnimator holds the badge placed on trainCampGif. The previous badge is
                    // hidden before a new one is created, so repeated resumes do not leave several
                    // visible.
                    if (this.aiTipAnimator != null) {
                        this.aiTipAnimator.setVisibility(View.GONE);
                    }
                    aiTipAnimator = BadgeFactory.createBadge(this.trainCampGif, tipValue, CoreProvider.getPreferences().getTrainTipTime(), 0);

                } else if (homepageBean != null && homepageBean.getSubpage() != null && !homepageBean.getSubpage().isEmpty() && homepageBean.getOrder() == 4) {
                    if (!TextUtils.isEmpty(homepageBean.getNameX())) {
                        // The entry's name replaces the library button text only when it is
                        // non-empty.
                        this.libraryText.setText(homepageBean.getNameX());
                    }
                    for (int i = 0; i < homepageBean.getSubpage().size(); i++) {
                        SkinInfo.HomepageBean.SubpageBean subpageBean = homepageBean.getSubpage().get(i);
                        if (subpageBean != null) {
                            String tipValue = TrainCampJSManager.getQueryParam(subpageBean.getUrl(), "t");
                            if (i == 0) {
                                CoreProvider.getPreferences().getFirstSubpageTipTime();
                            } else if (i == 1) {
                                CoreProvider.getPreferences().getSecondSubpageTipTime();
                            } else if (i == 2) {
                                CoreProvider.getPreferences().getThirdSubpageTipTime();
                            }
                            if (this.trainTipAnimator != null) {
                                this.trainTipAnimator.setVisibility(View.GONE);
                            }
                            if (trainTipAnimator != null) {
                                break;
                            }
                        }
                    }
                }
            }
            return;
        }
        Log.e(this.tag, "checkAITrainTipShowing -> skinInfo.getHomepage is empty . ");
    }

    public void saveTrainTip() {
        // Stores trainTipKey as the train tip time, then reads it back from preferences to log it.
        CoreProvider.getPreferences().setTrainTipTime(trainTipKey);
        Log.d(this.tag, "checkAITrainTipShowing" + this.trainTipKey);
        String lasttime = CoreProvider.getPreferences().getTrainTipTime();
        Log.d(this.tag, "checkAITrainTipShowing -》 lasttime:" + lasttime);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the @Bind fields through the generated binder; loadReadRecords checks
        // mRecyclerView for exactly this state.
        ButterKnife.unbind(this);
    }
}
