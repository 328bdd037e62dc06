/*
 * Base fragment for reading a picture book page by page. It inflates a shared layout, binds its
 * views, and leaves setupPlayer and updateControls to subclasses. loadBook is the entry point. It
 * creates the timer and a CartoonBookPlayer over the background image, either at once or after the
 * reader confirms a preview notice, then calls setupPlayer and updatePageInfo. Each load start the
 * player reports refreshes the page counter, navigation buttons and page text through
 * updatePageInfo, which ends with updateControls and hideExtraControls. Tapping the background
 * toggles full screen, the words button toggles the text panel, and onDestroyView releases the
 * player and stops the timer.
 */
package com.lannezo.bandubao.bookrack.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannezo.bandubao.BaseFragment;
import com.lannezo.bandubao.R;
import com.lannezo.logging.Logger;
import com.lannezo.robot.phone.business.CartoonBookPlayer;
import com.lannezo.robot.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.phone.core.utils.IntentUtils;
import com.lannezo.robot.phone.core.utils.MediaPlayerManager;
import com.lannezo.robot.phone.core.utils.TaskTimer;
import com.lannezo.robot.phone.dialog.fragment.DialogManagerProvider;
import com.lannezo.robot.phone.dialog.manager.DialogManager;

/**
 * 阅读绘本界面片段 基类
 */
public abstract class BaseCartoonFragment extends BaseFragment {

    /**
     * Shared by scheduleTimeUpdate and resumeTimer, so scheduling and resuming pass the timer the
     * same interval.
     */
    private static int progressInterval = 2;
    ImageView recoveryButton;
    ImageView recordSubmit;
    TextView titleView;
    ImageView backButton;
    TextView pageText;
    TextView descText;
    ImageView nextButton;
    RelativeLayout backgroundLayout;
    RelativeLayout topLayout;
    RelativeLayout wordsLayout;
    RelativeLayout bottomLayout;
    ImageView bgImage;
    ImageView wordsToggle;
    TextView currentTimeText;
    TextView totalTimeText;
    ImageView lastButton;
    ImageView playPauseButton;
    TextView statusText;
    ImageView prelistenButton;
    ImageView recordingTag;
    ImageView recordButton;
    TextView remainTimeText;
    TextView recordDescText;
    ImageView recordStatus;
    ImageView recordStatusTop;
    /**
     * Created only in loadBook, so scheduleTimeUpdate and resumeTimer need loadBook to have run
     * first. It is stopped in onDestroyView.
     */
    protected TaskTimer timer;
    protected View rootView;
    /**
     * While false, hideExtraControls hides the prelisten button, recording tag, record button and
     * record description after every page update.
     */
    protected boolean recordingEnabled = false;
    /**
     * Null until loadBook or the confirmed preview dialog creates it, and null again after
     * onDestroyView. updatePageInfo returns early while it is null.
     */
    protected CartoonBookPlayer player;
    /**
     * Holds the position passed to loadBook, which getCurrentPage returns. updatePageInfo works
     * out its page number in a local variable of the same name and leaves this field unchanged.
     */
    private int currentPage;
    private boolean showPageControls = true;
    private boolean fullScreen = false;
    private FullScreenListener fullScreenListener;
    /**
     * Set once the preview notice is confirmed, so later loadBook calls with a position other than
     * -1 skip the dialog.
     */
    private boolean previewAccepted = false;

    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug("basecartoon", "onCreateView");
        View view = inflater.inflate(R.layout.fragment_base_cartoon, container, false);
        // Views are bound before the view is returned, because every other method here reads these
        // fields. rootView keeps the inflated layout for the rest of the class.
        bindViews(view);
        rootView = view;
        return view;
    }

    public CartoonBookPlayer getPlayer() {
        if (player != null) {
            return player;
        } else {
            return null;
        }
    }

    @Override
    public void onDestroyView() {
        Logger.debug("basecartoon", "onDestroyView");
        super.onDestroyView();
        // Nulling the player after release makes any later updatePageInfo call return early
        // instead of using a released player.
        if (player != null) {
            player.release();
            player = null;
        }
        if (timer != null) {
            timer.stop();
        }
    }

    private void bindViews(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.tv_readcartoon_title);
        totalTimeText = (TextView) rootView.findViewById(R.id.tv_total_time);
        backButton = (ImageView) rootView.findViewById(R.id.iv_readcartoon_back);
        pageText = (TextView) rootView.findViewById(R.id.tv_readcartoon_page);
        descText = (TextView) rootView.findViewById(R.id.tv_readcartoon_desc);
        nextButton = (ImageView) rootView.findViewById(R.id.iv_readcartoon_next);
        backgroundLayout = (RelativeLayout) rootView.findViewById(R.id.rl_readcartoon_bg);
        topLayout = (RelativeLayout) rootView.findViewById(R.id.rl_readcartoon_top);
        wordsLayout = (RelativeLayout) rootView.findViewById(R.id.rl_readcartoon_buttom);
        bottomLayout = (RelativeLayout) rootView.findViewById(R.id.rl_readcartoon_bottom);
        bgImage = (ImageView) rootView.findViewById(R.id.iv_readcartoon_bg);
        wordsToggle = (ImageView) rootView.findViewById(R.id.iv_readcartoon_words_toggle);
        currentTimeText = (TextView) rootView.findViewById(R.id.tv_current_time);
        totalTimeText = (TextView) rootView.findViewById(R.id.tv_total_time);
        lastButton = (ImageView) rootView.findViewById(R.id.iv_cartoon_last);
        playPauseButton = (ImageView) rootView.findViewById(R.id.iv_cartoon_play_pause);
        statusText = (TextView) rootView.findViewById(R.id.tv_cartoon_status);
        prelistenButton = (ImageView) rootView.findViewById(R.id.iv_prelisten);
        recordingTag = (ImageView) rootView.findViewById(R.id.iv_recording_tag);
        recordButton = (ImageView) rootView.findViewById(R.id.iv_cartoon_record);
        remainTimeText = (TextView) rootView.findViewById(R.id.tv_remain_time);
        recordDescText = (TextView) rootView.findViewById(R.id.iv_cartoon_record_desc);
        recordStatus = (ImageView) rootView.findViewById(R.id.iv_cartoon_record_status);
        recordStatusTop = (ImageView) rootView.findViewById(R.id.iv_cartoon_record_status_top);
        recordSubmit = (ImageView) rootView.findViewById(R.id.iv_recording_submit);

        recoveryButton = (ImageView) rootView.findViewById(R.id.iv_recovery);

        // Only the words toggle and the background image get click handlers here.
        rootView.findViewById(R.id.iv_readcartoon_words_toggle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleWords(v);
            }
        });

        rootView.findViewById(R.id.iv_readcartoon_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFullScreen(v);
            }
        });
    }

    public void toggleWords(View v) {
        // Any visibility other than VISIBLE, including INVISIBLE, counts as hidden, so the next
        // tap shows the panel. The toggle icon swaps to match the new state.
        if (wordsLayout.getVisibility() == View.VISIBLE) {
            wordsLayout.setVisibility(View.GONE);
            wordsToggle.setImageResource(R.drawable.ic_cartoon_words_open);
        } else {
            wordsLayout.setVisibility(View.VISIBLE);
            wordsToggle.setImageResource(R.drawable.ic_cartoon_words_close);
        }
    }

    public void toggleFullScreen(View v) {
        if (fullScreen) {
            setFullScreen(false);
        } else {
            setFullScreen(true);
        }
    }

    protected boolean isFullScreen() {
        return fullScreen;
    }

    protected void setFullScreenListener(FullScreenListener listener) {
        fullScreenListener = listener;
    }
    protected void setFullScreen(boolean fullscreen) {
        // The flag is stored before the bars change and the listener is called, so isFullScreen
        // already returns the new state inside onFullScreenChanged.
        fullScreen = fullscreen;
        if (fullscreen) {
            topLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            topLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
        if (fullScreenListener != null) {
            fullScreenListener.onFullScreenChanged(fullscreen);
        }
    }

    public void startTargetActivity(Class cls, String bookId, String recordId, int type, int num) {
        // Needs an attached activity. The four values go in as extras through IntentUtils, and the
        // new screen slides in from the bottom with no exit animation for this one.
        Intent intent = new Intent(getActivity(), cls);
        IntentUtils.putBookId(intent, bookId);
        IntentUtils.putRecordId(intent, recordId);
        IntentUtils.putType(intent, type);
        IntentUtils.putNum(intent, num);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.parallel_from_bottom, 0);
    }

    /**
     * 加载绘本
     */
    public void loadBook(final CartoonBookEntity book, int position) {
        // A new timer is created on every call, before the player, so it exists when setupPlayer
        // runs.
        currentPage = position;
        timer = new TaskTimer(getActivity(), 1000);
        if (book.getTitle() != null) {
            titleView.setText(book.getTitle());
        }
        // The placeholder is set statically before any player is built, so the first page load
        // already has it.
        CartoonBookPlayer.setPlaceholder(R.drawable.bg_cartoonbook_loading);

        // Position -1 or an accepted preview loads at once and reuses an existing player. Any
        // other position shows the preview notice, and nothing loads until the reader confirms.
        if (position == -1 || previewAccepted) {
            if (player == null) {
                player = new CartoonBookPlayer(bgImage, book, getActivity(), null, 0, false);
            }
            // 添加监听回调
            player.setLoadStartListener(new CartoonBookPlayer.LoadStartListener() {
                @Override
                public void onLoadStart() {
                    updatePageInfo();
                }
            });
            // setupPlayer runs before updatePageInfo, so subclass setup is done before
            // updateControls is first called through it.
            setupPlayer();
            updatePageInfo();
        } else {
           // Cancelling closes the whole host activity, not just this fragment.
           DialogManagerProvider.getDialogManager().showConfirmDialog(getActivity(), "提示", "确认", String.format("此功能仅用于预览，使用电子屏幕阅读绘本会损伤孩子视力，建议到书城购买纸质绘本，让%s陪宝宝阅读。", getString(R.string.robot)), new DialogManager.ConfirmListener() {
                @Override
                public void onConfirm(boolean isCancel) {
                    previewAccepted = true;
                    // The confirm path always builds a new player, replacing any existing one, and
                    // passes true as the last constructor argument where the direct path passes
                    // false.
                    player = new CartoonBookPlayer(bgImage, book, getActivity(), null, 0, true);
                    player.setLoadStartListener(new CartoonBookPlayer.LoadStartListener() {
                        @Override
                        public void onLoadStart() {
                            updatePageInfo();
                        }
                    });
                    setupPlayer();
                    updatePageInfo();
                }

                @Override
                public void onCancel(boolean isCancel) {
                    getActivity().finish();
                }
            });
        }
    }

    public void updatePageInfo() {
        // Returns early while detached or before a player exists, for example while the preview
        // dialog is still open.
        if (getActivity() == null) {
            return;
        }
        if (player == null) {
            return;
        }

        int totalPages = player.getPageInfo().getPageCount();
        // The page index is zero-based, so index 2 in a 10-page book gives 3 and 10 to the page
        // format string.
        int currentPage = player.getPageInfo().getPageIndex() + 1;
        String pageInfo = getResources().getString(R.string.base_cartoon_fragment_page);
        pageText.setText(String.format(pageInfo, currentPage, totalPages));
        if (showPageControls) {
            // The first page shows only next. The last page shows only back, because next ends up
            // GONE. Other pages show both. A one-page book takes the first-page branch, since that
            // check comes first.
            if (player.getPageInfo().isFirstPage()) {
                nextButton.setVisibility(View.VISIBLE);
                lastButton.setVisibility(View.GONE);
            } else if (player.getPageInfo().isLastPage()) {
                lastButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.GONE);
            } else {
                nextButton.setVisibility(View.VISIBLE);
                lastButton.setVisibility(View.VISIBLE);
            }
        }

        // Null or empty page text falls back to a fixed placeholder message.
        if (TextUtils.isEmpty(player.getPageInfo().getPageText())) {
            descText.setText("暂无绘本文本");
        } else {
            descText.setText(player.getPageInfo().getPageText());
        }

        // hideExtraControls runs after updateControls, so with recording disabled the four
        // recording views stay hidden whatever updateControls set.
        updateControls();
        hideExtraControls();
    }

    private void hideExtraControls() {
        // This only hides views. With recording enabled it leaves their visibility as
        // updateControls or the layout set it.
        if (!recordingEnabled) {
            prelistenButton.setVisibility(View.GONE);
            recordingTag.setVisibility(View.GONE);
            recordButton.setVisibility(View.GONE);
            recordDescText.setVisibility(View.GONE);
        }
    }

    /**
     * 更新控件状态
     */
    protected abstract void updateControls();

    /**
     * 初始化播放器
     */
    protected abstract void setupPlayer();

    protected String formatTime(int seconds) {
        // Splits whole seconds into hours, minutes and seconds and drops the hour field when it is
        // zero. For example, 3725 gives 62 minutes and 1 hour, then 5 seconds and 2 minutes, so
        // "01:02:05"; 125 gives "02:05".
        int minutes = seconds / 60;
        int hours = minutes / 60;
        seconds = seconds % 60;
        minutes = minutes % 60;
        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }

    protected void scheduleTimeUpdate(final MediaPlayerManager manager) {
        // Each run writes the manager's position, clamped and formatted by formatPosition, into
        // the current-time label, so both timer and player must exist.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                currentTimeText.setText(formatPosition(manager.getPosition()));
            }
        };
        timer.schedule(task, progressInterval);
    }

    protected void resumeTimer() {
        timer.resume(progressInterval);
    }

    protected String formatPosition(long msec) {
        // Clamps to player.getTotalLength(), then truncates to whole seconds. For example, 65999
        // becomes 65 and is shown as "01:05".
        if (msec > player.getTotalLength()) {
            msec = player.getTotalLength();
        }
        return formatTime((int) (msec / 1000));
    }

    /**
     * Called after every setFullScreen call with the requested state, even when the state did not
     * change.
     */
    public interface FullScreenListener {
        void onFullScreenChanged(boolean fullscreen);
    }
}
