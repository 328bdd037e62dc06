/*
 * Runs the page-by-page audio recording screen for a picture book: the user records each page,
 * previews it, moves between pages, and at the end publishes the book or saves it as a draft.
 * Button handlers go through onRecordClick, startRecording and finishRecording on a
 * CartoonRecorder, passing it the draftSaveTask and recordEndTask runnables that start and cancel
 * a tick counting recordSeconds against a 180-second page limit. updateControls and
 * updateRecordIcons set the buttons and status icons from the recorder's recording, playing and
 * publishable flags. The recorder exists only after setupPlayer runs, so the lifecycle and
 * phone-call paths check it for null; those paths pause or resume recording, and a ringing call
 * pauses preview playback.
 */
package com.lannezo.bandubao.bookrack.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannezo.recorder.AudioRecorder;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.bookrack.action.CartoonRecorder;
import com.lannezo.bandubao.bookrack.ui.activity.CartoonRecordActivity;
import com.lannezo.bandubao.bookrack.ui.activity.ProductFeedbackActivity;
import com.lannezo.bandubao.util.ToastUtil;
import com.lannezo.robot.app.appbean.cartoon.SearchAudioResult;
import com.lannezo.robot.phone.core.utils.CacheFlagUtils;
import com.lannezo.robot.phone.core.utils.DateUtils;
import com.lannezo.robot.phone.core.utils.IntentUtils;
import com.lannezo.robot.phone.core.utils.MediaPlayerManager;
import com.lannezo.robot.phone.core.utils.ToastUtils;
import com.lannezo.robot.sdk.phone.core.utils.MessageUtils;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.dialog.manager.DialogManager;
import com.lannezo.logging.Logger;

import java.util.HashMap;

public class CartoonRecordActivityFragment extends BaseCartoonFragment {

    /**
     * Created in setupPlayer and null until then, which is why the phone listener,
     * onPlayPauseClick, setRecordingActive, stopRecordOnPause and onDestroy check it, while the
     * button handlers assume it exists.
     */
    private CartoonRecorder recorder;

    /**
     * Seconds recorded on the current page: draftSaveTask resets it to 0 and each tickTask run
     * adds one. hideExtraControls treats 0 as nothing to save and exits without asking.
     */
    private int recordSeconds = 0;

    /**
     * Static value 1, passed both to timer.schedule in draftSaveTask and to timer.cancel in
     * recordEndTask, so the two calls use the same argument.
     */
    private static int sDefaultPage = 1;


    /**
     * True until the first onStart, so that first start does not resume recording; every later
     * onStart, coming after onStop paused it, resumes it.
     */
    private boolean firstStart = true;

    private boolean controlsUpdated = false;

    /**
     * Kept in a field so onDestroyView can unregister the same instance that onCreateView
     * registered.
     */
    private PhoneStateListener phoneStateListener;

    /**
     * Given to beginRecording and to the recorder's finishRecording; when run it clears the
     * loading dialog, restarts the second count at 0, marks the recorder as recording, schedules
     * tickTask and refreshes the page.
     */
    private Runnable draftSaveTask = new Runnable() {
        @Override
        public void run() {
            DialogManager.getInstance().dismissLoading();
            recordSeconds = 0;
            recorder.setRecording(true);
            timer.schedule(tickTask, sDefaultPage);
            updatePageInfo();
        }


    };

    /**
     * Run when recording stops: it sets the recording indicator to VISIBLE, whatever blink state
     * tickTask left it in, and cancels the tick scheduled by draftSaveTask.
     */
    private Runnable recordEndTask = new Runnable() {
        @Override
        public void run() {
            recordingTag.setVisibility(View.VISIBLE);
            timer.cancel(sDefaultPage);
        }
    };

    // 每秒更新录音时长，并让录音指示器闪烁
    private Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            // Counts first so the limit check sees the new total; after the fifth tick
            // recordSeconds is 5 and the page length is set to 5000 ms.
            recordSeconds++;
            checkRecordLimit(recordSeconds);
            player.setPageLength(recordSeconds * 1000);
            currentTimeText.setText(formatTime(recordSeconds));
            totalTimeText.setText(formatTime((int) (player.getTotalLength() / 1000)));

            // Switching between VISIBLE and GONE on each tick makes the indicator blink, one state
            // per tick.
            if (recordingTag.getVisibility() == View.GONE) {
                recordingTag.setVisibility(View.VISIBLE);
            } else {
                recordingTag.setVisibility(View.GONE);
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // When a call starts ringing, this pauses preview audio that is playing. It does
        // nothing if no recorder exists yet or if preview audio is not playing.
        phoneStateListener = new PhoneStateListener() {//监听来电状态
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);

                if (state == TelephonyManager.CALL_STATE_RINGING && recorder != null
                        && recorder.getMediaHelper().getStatus() == MediaPlayerManager.PlayStatus.playing) {
                    // With a null view, onPlayPauseClick takes its pause branch because the status
                    // is playing, then refreshes the page.
                    onPlayPauseClick(null);
                }
            }
        };
        // LISTEN_CALL_STATE delivers only call-state changes to the listener.
        tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check and the reset below make a second call do nothing; LISTEN_NONE stops all
        // callbacks to this listener.
        if (phoneStateListener != null) {
            TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener = null;
        }
    }

    /**
     * On the last page this finishes the book; otherwise it stops any recording in progress, calls
     * startRecording, refreshes and turns the page.
     */
    public void onNextClick(View view) {
        if (player.getPlaybackManager().isLastPage()) {
            finishRecording();
        } else {
            // onRecordClick flips the flag off and stops the recording; skipped when the recorder
            // reports it is already stopping.
            if (recorder.isRecording() && !recorder.isStopping()) {
                onRecordClick(null);
            }
            // Times the page change, logged in milliseconds at debug level.
            long st = System.currentTimeMillis();
            startRecording();
            updatePageInfo();
            player.goNextPage();
            Logger.debug("CartoonRecordActivity", "next: " + (System.currentTimeMillis() - st));
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recoveryButton.setVisibility(View.GONE);
    }


    /**
     * While recording, updateControls makes the previous button unclickable, so this path normally
     * runs with no recording in progress; the page info is refreshed after going back, not before.
     */
    public void onLastClick(View view) {
        startRecording();
        player.goPreviousPage();
        updatePageInfo();
    }

    /**
     * togglePlayback switches the preview of the recorded page; updateControls then swaps record
     * controls for playback controls based on recorder.isPlaying.
     */
    public void onPrelistenClick(View view) {
        recorder.togglePlayback();
        updatePageInfo();
    }

    /**
     * Pauses when playing and resumes from pauseing through playCurrentAudio; a null or any other
     * status changes nothing, but the page is still refreshed.
     */
    public void onPlayPauseClick(View view) {
        if (recorder != null) {
            MediaPlayerManager.PlayStatus status = recorder.getMediaHelper().getStatus();
            if (status != null && status == MediaPlayerManager.PlayStatus.playing) {
                recorder.getMediaHelper().pause();
            } else if (status != null && status == MediaPlayerManager.PlayStatus.pauseing) {
                recorder.playCurrentAudio();
            }
        }
        updatePageInfo();
    }


    @Override
    public void onStart() {
        super.onStart();
        if (!CoreProvider.getPreferences().getCopyrightAgreed(false)) {
            DialogManager.getInstance().showTwoButtonDialog(getActivity(), getString(R.string.copyright_title),
                    R.layout.dialog_zi_layout,
                    getString(R.string.agree), getString(R.string.cancel),
                    getString(R.string.copyright_hint)
                    , new DialogManager.ConfirmListener() {
                        @Override
                        public void onConfirm(boolean checked) {
                            CoreProvider.getPreferences().setCopyrightAgreed(true);
                            // Same first-start rule as the branch below, applied only once the
                            // user agrees.
                            if (firstStart) {
                                firstStart = false;
                            } else {
                                setRecordingActive(true);
                            }
                        }

                        @Override
                        public void onCancel(boolean checked) {
                            getActivity().finish();
                        }
                    }, false);
        } else {
            if (firstStart) {
                firstStart = false;
            } else {
                setRecordingActive(true);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops and saves an active page recording; onStop then calls pauseRecording as
        // well if the recorder still reports recording.
        stopRecordOnPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        setRecordingActive(false);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // release runs only if setupPlayer created a recorder.
        if (recorder != null) {
            recorder.release();
        }
    }

    /**
     * Back goes through hideExtraControls, which either exits directly or asks about saving a
     * draft.
     */
    public void onBackClick(View view) {
        hideExtraControls();
    }

    /**
     * Exits at once when no second has been counted since the last draftSaveTask; otherwise it
     * asks before leaving, with wording chosen by whether the book is a full recording.
     */
    public void hideExtraControls() {
        if (recordSeconds == 0) {
            getActivity().finish();
            return;
        }
        String msg;
        if (player.getPlaybackManager().getBook().isFullRecord()) {
            msg = "此绘本您还没有发布,现在退出会将您录制的绘本保存在草稿箱,下次进入可以直接进入草稿箱修改。";
        } else {
            msg = "检测到您有未录音的页面,现在退出会将您录制的绘本保存在草稿箱,下次进入可以直接进入草稿箱修改。";
        }
        MessageUtils.showDialog(
                getContext(), msg, getString(R.string.tip), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialog,
                            int which) {
                        String time = DateUtils.nowDateTime();
                        String phone = CoreProvider.getPreferences().getPhoneNumber();
                        String book = player.getBookTitle();
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("BookName", book);
                        map.put("ClickTime", time);
                        map.put("PhoneNumber", phone);

                        // With a network it waits for the draft upload callback before setting
                        // RESULT_OK and finishing; without one it calls uploadCartoon and finishes
                        // straight away, with no result set.
                        if (IntentUtils.isNetworkAvailable(getActivity())) {
                            DialogManager.getInstance().showLoading(getActivity());
                            ToastUtils.showToast(getActivity(), "正在保存，请等待...");
                            recorder.uploadCartoonWithCallback(getContext(), SearchAudioResult.Status.DRAFT.getType(), new Runnable() {
                                @Override
                                public void run() {
                                    DialogManager.getInstance().dismissLoading();
                                    getActivity().setResult(Activity.RESULT_OK);
                                    getActivity().finish();
                                }
                            }, player.getBookTitle());
                        } else {
                            recorder.uploadCartoon(getContext(), SearchAudioResult.Status.DRAFT.getType(), player.getBookTitle());
                            getActivity().finish();
                        }

                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialog,
                            int which) {
                        String time = DateUtils.nowDateTime();
                        String phone = CoreProvider.getPreferences().getPhoneNumber();
                        String book = player.getBookTitle();
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("BookName", book);
                        map.put("ClickTime", time);
                        map.put("PhoneNumber", phone);

                        // This choice only closes the dialog so the user can keep recording.
                        dialog.dismiss();
                    }
                }, getString(R.string.quit), getString(R.string.continue_record), true
        );
    }


    /**
     * If a page is still recording, it saves that page first, and the save's success callback
     * calls finishRecording again; otherwise the path is chosen by isFullRecord and
     * CartoonRecordActivity.hasRecorded.
     */
    public void finishRecording() {
        if (recorder.isRecording()) {
            saveCurrentPage();
        } else {
            // Full book and hasRecorded false: uploads with SUBSCRIBE status, sets RESULT_OK and
            // closes.
            if (player.getPlaybackManager().getBook().isFullRecord() && !CartoonRecordActivity.hasRecorded) {
                recorder.uploadCartoon(getContext(), SearchAudioResult.Status.SUBSCRIBE.getType(), player.getBookTitle());
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();

                String time = DateUtils.nowDateTime();
                String phone = CoreProvider.getPreferences().getPhoneNumber();
                String book = player.getBookTitle();
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("BookName", book);
                map.put("ClickTime", time);
                map.put("PhoneNumber", phone);
            } else if (player.getPlaybackManager().getBook().isFullRecord() && CartoonRecordActivity.hasRecorded) {
                getActivity().setResult(Activity.RESULT_OK);
                recorder.uploadCartoon(getContext(), SearchAudioResult.Status.DIY.getType(), player.getBookTitle());
                getActivity().finish();
            } else if (!player.getPlaybackManager().getBook().isFullRecord()) {
                MessageUtils.showDialog(
                        getContext(), "此绘本您还有页没有录制完,点击继续录制。", getString(R.string.tip), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                String time = DateUtils.nowDateTime();
                                String phone = CoreProvider.getPreferences().getPhoneNumber();
                                String book = player.getBookTitle();
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("BookName", book);
                                map.put("ClickTime", time);
                                map.put("PhoneNumber", phone);

                                recorder.uploadCartoon(getContext(),
                                        SearchAudioResult.Status.DRAFT.getType(), player.getBookTitle());
                                getActivity().finish();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                String time = DateUtils.nowDateTime();
                                String phone = CoreProvider.getPreferences().getPhoneNumber();
                                String book = player.getBookTitle();
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("BookName", book);
                                map.put("ClickTime", time);
                                map.put("PhoneNumber", phone);

                                // Keep recording: only closes the dialog.
                                dialog.dismiss();
                            }
                        }, "存至草稿", "继续录制", true
                );
            }
        }
    }


    /**
     * Resumes or pauses only when the recorder's state differs, so repeated calls change nothing
     * and a missing recorder is ignored.
     */
    private void setRecordingActive(boolean active) {
        if (recorder == null) {
            return;
        }
        if (active && !recorder.isRecording()) {
            recorder.resumeRecording();
        }
        if (!active && recorder.isRecording()) {
            recorder.pauseRecording();
        }
    }


    /**
     * Used before each page change; the recorder gets the same two runnables that onRecordClick
     * passes when starting and stopping.
     */
    private void startRecording() {
        recorder.finishRecording(getContext(), draftSaveTask, recordEndTask);
    }


    /**
     * Routes each button to its matching on...Click method and shows the feedback and submit
     * buttons.
     */
    private void bindClickListeners() {
        rootView.findViewById(R.id.iv_cartoon_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String book = player.getBookTitle();
                String time = DateUtils.nowDateTime();
                String phone = CoreProvider.getPreferences().getPhoneNumber();
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("BookName", book);
                map.put("ClickTime", time);
                map.put("PhoneNumber", phone);

                onRecordClick(view);
            }
        });

        rootView.findViewById(R.id.iv_readcartoon_back)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackClick(view);
                    }
                });
        rootView.findViewById(R.id.iv_cartoon_play_pause).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String book = player.getBookTitle();
                String time = DateUtils.nowDateTime();
                String phone = CoreProvider.getPreferences().getPhoneNumber();
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("BookName", book);
                map.put("ClickTime", time);
                map.put("PhoneNumber", phone);
                onPlayPauseClick(view);
            }
        });
        rootView.findViewById(R.id.iv_prelisten).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String book = player.getBookTitle();
                String time = DateUtils.nowDateTime();
                String phone = CoreProvider.getPreferences().getPhoneNumber();
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("BookName", book);
                map.put("ClickTime", time);
                map.put("PhoneNumber", phone);
                onPrelistenClick(view);
            }
        });
        rootView.findViewById(R.id.iv_cartoon_last).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String book = player.getBookTitle();
                String time = DateUtils.nowDateTime();
                String phone = CoreProvider.getPreferences().getPhoneNumber();
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("BookName", book);
                map.put("ClickTime", time);
                map.put("PhoneNumber", phone);
                onLastClick(view);
            }
        });
        rootView.findViewById(R.id.iv_readcartoon_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String book = player.getBookTitle();
                String time = DateUtils.nowDateTime();
                String phone = CoreProvider.getPreferences().getPhoneNumber();
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("BookName", book);
                map.put("ClickTime", time);
                map.put("PhoneNumber", phone);
                onNextClick(view);
            }
        });

        recoveryButton.setVisibility(View.VISIBLE);
        recoveryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page is sent one-based: page index 0 is passed as 1.
                startTargetActivity(ProductFeedbackActivity.class,
                        "问题反馈",
                        "record",
                        player.getPlaybackManager().getBook().getBookId(),
                        player.getPlaybackManager().getPageIndex()+1);
            }
        });

        recordSubmit.setVisibility(View.VISIBLE);

        recordSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Publishing is refused with a toast while a page is recording; otherwise
                // finishRecording picks the publish or draft path.
                if (recorder.isRecording()) {
                    // 正在录音时给出提示
                    ToastUtil.showToastRes(
                            R.string.book_record_public_hint);
                } else {
                    finishRecording();
                }
            }
        });
    }

    /**
     * Flips the flag first, then branches on the new value: true hands draftSaveTask to
     * beginRecording, and that task starts the tick when run; false hands recordEndTask to
     * startRecording, and that task cancels the tick.
     */
    public void onRecordClick(View view) {
        recorder.setRecording(!recorder.isRecording());
        if (recorder.isRecording()) {
            recorder.beginRecording(draftSaveTask);
        } else {
            // The recorder's own listener saves and uploads the page's recording once it is merged.
            recorder.startRecording(recordEndTask);
        }
        updatePageInfo();
    }

    /**
     * This stops and saves an active recording when the fragment pauses, through the recorder's
     * own listener. Unlike saveCurrentPage, it never calls finishRecording, so pausing does not
     * publish or leave the screen.
     */
    void stopRecordOnPause() {
        if (recorder != null && recorder.isRecording()) {
            Logger.debug("CartoonRecordActivity", "isrecoding should to recordStop ");
            recorder.startRecording(recordEndTask);
        } else {
            Logger.debug("CartoonRecordActivity", "isrecoding should not to do anything  ");
        }
        // Refreshes the controls whether or not anything was stopped.
        updatePageInfo();
    }

    /**
     * Does nothing unless a page is recording. It shows a loading dialog, stops the recording, and
     * sets a listener whose success path refreshes the page and calls finishRecording again.
     */
    private void saveCurrentPage() {
        if (!recorder.isRecording()) {
            return;
        }
        DialogManager.getInstance().showLoading(getActivity());
        recorder.startRecording(recordEndTask);
        // The listener is set on the recorder's AudioRecorder after startRecording has been
        // called.
        recorder.getRecorder().setListener(new AudioRecorder.RecordListener() {
            @Override
            public void onStateChanged(AudioRecorder.RecordState state) {
            }

            @Override
            public void onFail(String msg) {
                // On failure the loading dialog is removed and a toast shown; finishRecording is
                // not called.
                DialogManager.getInstance().dismissLoading();
                ToastUtils.showToast(getActivity(), "本页录音保存发生错误,请稍后重试。");
            }

            @Override
            public void onSuccess(String msg) {
                Logger.info("CartoonRecordActivity", "regListener 保存成功");
                DialogManager.getInstance().dismissLoading();
                // The refresh runs on the UI thread; finishRecording is then queued through
                // postDelayed with zero delay instead of being called directly.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updatePageInfo();
                        CoreProvider.getPreferences().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DialogManager.getInstance().dismissLoading();
                                finishRecording();
                            }
                        }, 0);
                    }
                });
            }
        });
    }



    @Override
    protected void setupPlayer() {
        bindClickListeners();
        recordingEnabled = true;
        recorder = CartoonRecorder.create(player, getActivity(), IntentUtils.getLaunchMode(getActivity()));
        recorder.getMediaHelper().setCompletionListener(new MediaPlayerManager.CompletionListener() {
            @Override
            public void onCompletion() {
                // When a preview ends the playing flag is cleared, so the refresh brings back the
                // record controls.
                recorder.setPlaying(false);
                updatePageInfo();
            }
        });
        // Page length is in milliseconds; 2500 ms becomes 2 by integer division before formatting.
        currentTimeText.setText(formatTime((int) (player.getPageLength() / 1000)));
        player.getPlayer().setPrepareListener(new MediaPlayerManager
                .PrepareListener() {
            @Override
            public void onPrepared() {
                // Reads a cached flag keyed by the activity's local class name; a null flag counts
                // as false.
                Boolean isRecorded = CacheFlagUtils.getFlag
                        (getActivity(), getActivity().getLocalClassName());
                if (isRecorded != null && isRecorded) {
                    return;
                }
            }
        });


        setFullScreenListener(new FullScreenListener() {
            @Override
            public void onFullScreenChanged(boolean isFullScreen) {
                // The top status icon is shown only in full screen, so it is recomputed on each
                // change.
                updateRecordIcons();
            }
        });

    }


    /**
     * Sets recordStatus and recordStatusTop together; the top one is visible only in full screen,
     * and both hide while a publishable page previews.
     */
    private void updateRecordIcons() {
        if (recorder.isRecording()) {
            recordStatus.setVisibility(View.VISIBLE);
            if (isFullScreen()) {
                recordStatusTop.setVisibility(View.VISIBLE);
            } else {
                recordStatusTop.setVisibility(View.INVISIBLE);
            }
            recordStatusTop.setImageResource(R.drawable.record_doing);
            recordStatus.setImageResource(R.drawable.record_doing);
        } else if (recorder.canPublish() && recorder.isPlaying()) {
            recordStatusTop.setVisibility(View.INVISIBLE);
            recordStatus.setVisibility(View.INVISIBLE);
        } else if (recorder.canPublish() && !recorder.isRecording()) {
            recordStatus.setVisibility(View.VISIBLE);
            if (isFullScreen()) {
                recordStatusTop.setVisibility(View.VISIBLE);
            } else {
                recordStatusTop.setVisibility(View.INVISIBLE);
            }

            recordStatusTop.setImageResource(R.drawable.record_done);
            recordStatus.setImageResource(R.drawable.record_done);
        } else if (!recorder.isRecording()) {
            recordStatus.setVisibility(View.VISIBLE);
            if (isFullScreen()) {
                recordStatusTop.setVisibility(View.VISIBLE);
            } else {
                recordStatusTop.setVisibility(View.INVISIBLE);
            }
            if (!currentTimeText.getText().toString().trim().equals("00:00")) {
                recordStatusTop.setImageResource(R.drawable.record_done);
                recordStatus.setImageResource(R.drawable.record_done);
            } else {
                recordStatusTop.setImageResource(R.drawable.record_no);
                recordStatus.setImageResource(R.drawable.record_no);
            }
        }

    }

    @Override
    protected void updateControls() {
        recoveryButton.setVisibility(View.GONE);
        // Both lengths are in milliseconds, divided down to whole seconds.
        totalTimeText.setText(formatTime((int) (player.getTotalLength() / 1000)));
        currentTimeText.setText(formatTime((int) (player.getPageLength() / 1000)));


        controlsUpdated = true;
        // Checked before isRecording, so a publishable page that is not recording shows re-record,
        // and one that is recording falls to the next branch.
        if (recorder.canPublish() && !recorder.isRecording()) {
            statusText.setText(R.string.base_cartoon_fragment_status_pause);
            recordButton.setImageResource(R.drawable.ic_cartoon_rerecord);
            recordDescText.setText("重新录音");
            prelistenButton.setVisibility(View.VISIBLE);
        } else if (recorder.isRecording()) {
            statusText.setText(R.string.base_cartoon_fragment_status_recording);
            recordButton.setImageResource(R.drawable.ic_cartoon_recording);
            recordDescText.setText("停止录音");
        } else {
            // When nothing is publishable or recording, the 00:00 text decides between start and
            // re-record.
            if (currentTimeText.getText().toString().trim().equals("00:00")) {
                statusText.setText("");
                recordButton.setImageResource(R.drawable.ic_cartoon_record);
                recordDescText.setText("开始录音");
            } else {
                recordButton.setImageResource(R.drawable.ic_cartoon_rerecord);
                recordDescText.setText("重新录音");
                prelistenButton.setVisibility(View.VISIBLE);
            }

        }
        updateRecordIcons();

        // While recording, the previous button shows its disabled image and is unclickable; the
        // next button is left as it was.
        if (recorder.isRecording()) {
            lastButton.setImageResource(R.drawable.ic_last_disable);
            lastButton.setClickable(false);
        } else {
            // Hides the countdown that checkRecordLimit shows, once recording stops.
            remainTimeText.setVisibility(View.GONE);
            lastButton.setImageResource(R.drawable.ic_last);
            lastButton.setClickable(true);

            // On the last page next becomes a quit button, hidden entirely for single-audio books.
            if (player.getPlaybackManager().isLastPage()) {
                nextButton.setImageResource(R.drawable.record_quit);
                nextButton.setVisibility(View.VISIBLE);
                if (player.getPlaybackManager().getBook().isSingleAudio()) {
                    nextButton.setVisibility(View.GONE);
                }
            } else {
                nextButton.setImageResource(R.drawable.ic_next);
            }
        }


        if (recorder.canPublish()) {
            if (recorder.isRecording()) {
                prelistenButton.setVisibility(View.GONE);
            } else {
                if (currentTimeText.getText().toString().trim().equals("00:00")) {
                    prelistenButton.setVisibility(View.GONE);
                } else {
                    prelistenButton.setVisibility(View.VISIBLE);
                }

            }

            // recorder.isPlaying swaps the record controls for the play or pause control.
            if (recorder.isPlaying()) {
                playPauseButton.setVisibility(View.VISIBLE);
                recordButton.setVisibility(View.GONE);
                recordDescText.setVisibility(View.GONE);
                recordingTag.setVisibility(View.GONE);
                prelistenButton.setImageResource(R.drawable.ic_prelisten_exit);
            } else {
                recordingTag.setVisibility(View.VISIBLE);
                recordButton.setVisibility(View.VISIBLE);
                recordDescText.setVisibility(View.VISIBLE);
                playPauseButton.setVisibility(View.GONE);
                prelistenButton.setImageResource(R.drawable.ic_prelisten);
            }
            // The media helper's own playing state picks the pause icon with time updates from
            // that helper, or the play icon with the page timer resumed.
            if (recorder.getMediaHelper().isPlaying()) {
                statusText.setText(R.string.base_cartoon_fragment_status_play);
                playPauseButton.setImageResource(R.drawable.ic_cartoon_pause);
                scheduleTimeUpdate(recorder.getMediaHelper());
            } else {
                playPauseButton.setImageResource(R.drawable.ic_cartoon_play);
                resumeTimer();
            }
        } else {
            playPauseButton.setVisibility(View.GONE);
            if (currentTimeText.getText().toString().trim().equals("00:00")) {
                prelistenButton.setVisibility(View.GONE);
            } else {
                prelistenButton.setVisibility(View.VISIBLE);
            }
            recordButton.setVisibility(View.VISIBLE);
            recordDescText.setVisibility(View.VISIBLE);
            // While recording, the status text set earlier is kept.
            if (!recorder.isRecording()) {
                statusText.setText(R.string.base_cartoon_fragment_status_record);
            }
        }

    }

    // 每页最多录制180秒，最后10秒显示倒计时，时间到自动停止录音
    private boolean checkRecordLimit(int delta) {
        // Only the last ten seconds show the countdown: at 175 it shows 5 remaining, and at 180
        // remain is 0.
        if (delta >= 170) {
            remainTimeText.setVisibility(View.VISIBLE);
            int remain = 180 - delta;
            remainTimeText.setText("还可以录制 " + remain + " 秒");
            if (remain <= 0) {
                // At the limit a running recording is stopped through onRecordClick and false is
                // returned; otherwise the method returns true.
                if (recorder.isRecording()) {
                    onRecordClick(null);
                    return false;
                }
            }
        }

        return true;
    }
}
