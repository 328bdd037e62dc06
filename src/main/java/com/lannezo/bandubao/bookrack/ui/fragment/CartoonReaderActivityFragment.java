/*
 * Runs the cartoon reader screen on top of BaseCartoonFragment. It wires the previous, next, back,
 * play/pause and feedback buttons to the inherited player, refreshes the display through
 * updatePageInfo and updateControls, and reports listened time for the current page when the
 * reader leaves by the back button or back key. Readers without full access are held once the page
 * index reaches 4: auto-play is turned off and a dialog that cannot be dismissed by an outside tap
 * ends the activity. setupPlayer installs the listeners, and the lifecycle methods pause playback
 * on stop, resume it on a later start only if it had been playing, and release the player on
 * destroy.
 */
package com.lannezo.bandubao.bookrack.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lannezo.bandubao.R;
import com.lannezo.bandubao.bookrack.ui.activity.ProductFeedbackActivity;
import com.lannezo.bandubao.ui.dialog.PopupHelper;
import com.lannezo.bandubao.util.ToastUtil;
import com.lannezo.logging.Logger;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.AudioCountAction;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.phone.business.CartoonBookPlayer;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.IntentUtils;
import com.lannezo.robot.phone.core.utils.MediaPlayerManager;

import java.util.ArrayList;

/**
 * 漫画播放的相关业务.
 * 包括播放，上一页和下一页的切换
 */
public class CartoonReaderActivityFragment extends BaseCartoonFragment{

    private String logTag = CartoonReaderActivityFragment.class.getSimpleName();
    /**
     * Lets onStart skip its first call, so the resume logic runs only when the screen comes back
     * from being stopped.
     */
    private boolean isFirstStart = true;
    /**
     * Written only when the screen is stopped and read when it becomes visible again, so playback
     * resumes only if audio was playing at stop time.
     */
    boolean wasPlayingBeforeStop = false;

    /**
     * Acts as the play/pause toggle: playing pauses and pausing plays, while any other status
     * (such as stoping) leaves the audio alone; page info is refreshed in every case.
     */
    public void bindViews(View view) {
        MediaPlayerManager.PlayStatus status = player.getPlayer().getStatus();
        if( status == MediaPlayerManager.PlayStatus.playing){ //从播放切换到暂停
            player.pauseAudio();
        }else if(status == MediaPlayerManager.PlayStatus.pauseing){ //从暂停切换到播放
            player.playCurrentAudio();
        }
        updatePageInfo();
    }

    public void onNextClick(View view) {
        // Without full access, index 4 and above (the fifth page onward) blocks the action:
        // auto-play is disabled, the player is released when the current audio completes, and the
        // limit dialog appears. At index 3 the else branch runs resumePlayback and refreshes the
        // page info instead.
        if(!IntentUtils.hasFullAccess(getActivity()) && player.getCurrentPageIndex() >= 4){ //第五页之后限制翻页
                player.setSkipAutoPlay(true);
                player.setCompleteListener(new CartoonBookPlayer.CompleteListener() {
                    @Override
                    public void onComplete() {
                        player.release();
                    }
                });
                hideExtraControls();
        }else{
            player.resumePlayback();
            updatePageInfo();
        }
    }

    public void onBackClick(View view) {
        // A result of -1 means there is no page to report, so no report is sent.
        int pageIndex = getCurrentPage();
        if(pageIndex!=-1){ //报告漫画播放时间
            reportAudioPlay(pageIndex);
        }

        Logger.debug("CartoonBook", "" + getActivity()) ;

        // The report is asynchronous, so its callback may arrive after the activity has been asked
        // to finish.
        getActivity().finish();
    }

    /**
     * Shows the page-limit dialog rather than hiding controls; its confirm button finishes the
     * host activity, guarded so that finish is not called on a detached or already finishing
     * activity.
     */
    private void hideExtraControls() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogCustomDim);
        builder.setTitle(R.string.tip);
        builder.setMessage(R.string.limit_page_hint);
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().finish();
                }
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
        Window window = dialog.getWindow();

        // The size is set after show() on the dialog's window, at 40% of the display width; for
        // example, a 1280 px wide display gives a 512 px dialog.
        Display d = window.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = window.getAttributes(); // 获取对话框当前的参数值
        lp.width = (int) (d.getWidth() * 0.4); // 宽度
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }


    /**
     * Only the back key triggers a report; the event is neither consumed nor used to finish the
     * screen here.
     */
    public void handleKeyDown(int keyCode, KeyEvent event){
        Logger.debug("CartoonBook", "OK") ;
        if(keyCode == KeyEvent.KEYCODE_BACK) { //返回键执行报告的流程
            int pageIndex = getCurrentPage();

            Logger.debug("CartoonBook", ""+ pageIndex) ;
            if(pageIndex!=-1){ //报告漫画播放时间

                Logger.debug("CartoonBook", "OK") ;
                reportAudioPlay(pageIndex);
            }
        }
    }

    /**
     * The argument is a page index sent as the audio id, with a single play count. The played time
     * is read and then reset, so each report counts only the time since the previous reset and a
     * second report does not count the same time twice.
     */
    private void reportAudioPlay(int audioid) {
        if (getPlayer() == null || getPlayer().getPlaybackManager() == null) return;

        long currentTime = getPlayer().getPlaybackManager().getPlayedTime();
        getPlayer().getPlaybackManager().resetPlayedTime();
        if(audioid!=-1){
            AudioCountAction.Audio audio = new AudioCountAction.Audio();
            audio.audioid =audioid;
            audio.time = currentTime;
            audio.times = 1;

            ArrayList<AudioCountAction.Audio> audioList = new ArrayList<>();
            audioList.add(audio);

            CartoonManager.getInstance().countAudio( audioList, new CoreProvider.TaskCallbackWithCode() {
                @Override
                public void taskOk(String taskId, Object obj) {
                    Response response = (Response) obj;
                    onCountResult(taskId,response);
                }

                public void onCountResult(String taskId, Response response) {
                    if (response.isSuccess()) {
                        Logger.debug("CartoonBook", "成功播放了一次");
                    } else {
                        Logger.debug("CartoonBook", response.desc);

                    }
                }

                @Override
                public void taskFail(String taskId, int errorCode, Object obj) {
                    // Error code -1 shows the generic network error toast; any other failure shows
                    // the returned text when it is not empty.
                    if (errorCode == -1) {
                        ToastUtil.showToastRes(R.string.error_net);
                    } else if(!TextUtils.isEmpty(obj.toString())) {
                        ToastUtil.showShortToast(obj.toString());
                    }

                    Logger.debug("CartoonBook", "taskId=" + taskId + "  httpStatus=" + errorCode  + " msg=" + obj.toString());
                }
            });
        }



    }


    //上一页
    public void onLastClick(View view) {
        // Calls replayCurrentPage on the player rather than stepping to an earlier page index.
        player.replayCurrentPage();
        updatePageInfo();
    }


    /**
     * Connects the four reader buttons to their handlers and makes the feedback button visible.
     */
    private void bindClickListeners() {
        rootView.findViewById(R.id.iv_cartoon_last).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLastClick(v);
            }
        });

        rootView.findViewById(R.id.iv_readcartoon_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick(v);
            }
        });
        rootView.findViewById(R.id.iv_readcartoon_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClick(v);
            }
        });

        rootView.findViewById(R.id.iv_cartoon_play_pause).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindViews(v);
            }
        });


        recoveryButton.setVisibility(View.VISIBLE);
        recoveryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last argument turns the playback manager's zero-based page index into a
                // one-based page number; for example, index 0 is sent as 1.
                startTargetActivity(ProductFeedbackActivity.class, "问题反馈", "reader", getCurrentPage(),  player.getPlaybackManager().getPageIndex() + 1);
            }
        });

    }


    @Override
    protected void setupPlayer() {

        Logger.debug("CartoonBook", "subInit") ;

        // Shows the total audio length as soon as the player is set up.
        totalTimeText.setText(formatPosition(player.getTotalLength()));

        player.addListener(new MediaPlayerManager.CompletionListener() {
            @Override
            public void onCompletion() {
                // Once audio finishes on the last page, the fragment reports and closes as if back
                // had been pressed.
                if(player.getPlaybackManager().isLastPage()){
                    onBackClick(null);
                }
            }
        });

        bindClickListeners();
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.debug("CartoonBook", "onStop");
        // Pauses audio while the screen is not visible.
        updatePlaybackForVisibility(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.debug("CartoonBook", "onStart");
        // On the first start there is no earlier stop to recover from.
        if (isFirstStart) {
            isFirstStart = false;
            return;
        }

        updatePlaybackForVisibility(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared popup is dismissed and audio is paused before the player is released.
        PopupHelper.getInstance().dismissPopup();
        if(player !=null){
            player.pauseAudio();
            player.release();
        }
    }

    private void updatePlaybackForVisibility(boolean visible) {
        if (player == null) {
            return;
        }
        // The playing state must be captured before the pause below; otherwise isPlaying would
        // already be false and playback would never resume. For example, a stop while playing
        // stores true, and the next start plays again.
        if (!visible) {
            wasPlayingBeforeStop = player.isPlaying();
        }

        if(!visible && player.isPlaying()){
            player.pauseAudio();
        }

        if (visible &&  (!player.isPlaying()) && wasPlayingBeforeStop) {
            player.playCurrentAudio();
        }
    }

    @Override
    protected void updateControls() {
        // Keeps the icon, status text and timer in line with the actual player state.
        if ( player.getPlayer().isPlaying()) {
            playPauseButton.setImageResource(R.drawable.ic_cartoon_pause);
            scheduleTimeUpdate(player.getPlayer());
            statusText.setText(R.string.base_cartoon_fragment_status_play);

            //第五页之后播放完毕时弹出限制提示
            if(!IntentUtils.hasFullAccess(getActivity()) && player.getCurrentPageIndex()>=4){
                player.setSkipAutoPlay(true);
                player.setCompleteListener(new CartoonBookPlayer.CompleteListener() {
                    @Override
                    public void onComplete() {
                        hideExtraControls();
                    }
                });
            }
        } else {
            playPauseButton.setImageResource(R.drawable.ic_cartoon_play);  //图标的切换
            statusText.setText(R.string.base_cartoon_fragment_status_pause);
            resumeTimer();

            // A stopped player shows the full length as the current time, so the progress reads as
            // complete.
            if ( player.getPlayer().getStatus() == MediaPlayerManager.PlayStatus.stoping) {
                currentTimeText.setText(formatPosition(player.getTotalLength()));
            }
        }
    }


    /**
     * Nothing extra is saved, so isFirstStart and wasPlayingBeforeStop return to their defaults if
     * the fragment is recreated.
     */
    @Override
     public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }



}
