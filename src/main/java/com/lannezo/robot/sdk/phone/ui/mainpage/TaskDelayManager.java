/*
 * Runs timed follow-up chains that match the app state, such as repeated reading prompts, pausing
 * and returning home. MainPageManager.setStatus calls startDelay; unless the new request repeats
 * the current situation, startDelay cancels the running chain and, when the camera's video view is
 * gone, maps the status plus cartoon-player and camera-mode checks to a TaskState. applyState
 * stores that state and starts the chain built for it. Chains are built lazily with TaskChain, one
 * per state, then reused, and each step is paired with a delay in milliseconds. state and
 * currentTask are shared between startDelay, the chain steps and the rearming in the
 * download-progress chain.
 */
package com.lannezo.robot.sdk.phone.ui.mainpage;

import android.view.View;

import com.lannezo.robot.sdk.app.doclog.SystemLogger;
import com.lannezo.robot.sdk.app.state.AppState;
import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.robot.sdk.phone.core.utils.MessageUtils;
import com.lannezo.robot.sdk.phone.core.utils.SoundPlayer;
import com.lannezo.robot.sdk.phone.core.utils.TaskChain;
import com.lannezo.robot.sdk.phone.ui.capture.CameraFragment;
import com.lannezo.robot.sdk.phone.ui.cartoon.CartoonBookFragment;
import com.lannezo.robot.sdk.phone.ui.cartoon.CartoonPlayer;
import com.lannezo.robot.sdk.phone.ui.dialog.ReadTip;
import com.lannezo.robot.sdk.phone.ui.dialog.RingPlayer;
import com.lannezo.robot.utils.Log;

public class TaskDelayManager {
    static TaskDelayManager instance = new TaskDelayManager();
    /**
     * The state most recently applied; isDuplicateTask compares against it before anything is
     * cancelled.
     */
    public TaskState state;
    /**
     * One cached builder per state, so a chain is built once and restarted on later entries;
     * currentTask points to whichever was last started.
     */
    private TaskChain.TaskChainBuilder idleTask;
    private TaskChain.TaskChainBuilder readTask;
    private TaskChain.TaskChainBuilder readPauseTask;
    private TaskChain.TaskChainBuilder waitDownloadingTask;
    private TaskChain.TaskChainBuilder waitProgressTask;
    private TaskChain.TaskChainBuilder readRegFailTask;
    private TaskChain.TaskChainBuilder readChangeTask;
    private TaskChain.TaskChainBuilder currentTask;

    public static TaskDelayManager getInstance() {
        return instance;
    }

    public synchronized void startDelay() {
        // A duplicate returns before the cancel, so the chain already running keeps going.
        if (isDuplicateTask()) {
            Log.d("TaskDelayManager", "remove Duplicate DelayTask:" + state);
            return;
        }
        //停止上次的计时
        cancelCurrentTask();
        // A new chain starts only when the camera fragment and its videoViewPar exist and that
        // view is GONE; otherwise the old chain is already cancelled and none replaces it, while
        // state keeps its old value.
        if (MainPageManager.getInstance().getCameraFragment() != null
                && MainPageManager.getInstance().getCameraFragment().videoViewPar != null
                && MainPageManager.getInstance().getCameraFragment().videoViewPar.getVisibility() == View.GONE
                ) {
            dispatchState();
        }
        Log.d("TaskDelayManager", "begin.....type:" + state);
    }

    public void cancelCurrentTask() {
        if (currentTask != null) {
            currentTask.cancelAll();
        }
    }

    public void dispatchState() {
        AppState status = MainPageManager.getInstance().getStatus();
        Log.d("TaskDelayManager", "beginDelayWrap.. task cur status is " + status.name());
        // Any status other than idle or play_cartoon, and any play_cartoon case not matched below,
        // stays none, for which getTaskFor has no chain.
        TaskState s = TaskState.none;
        switch (status) {
            case idle:
                s = TaskState.idle;
                break;
            case play_cartoon:
                // While a book change is in progress in page mode, the book-change timer is started.
                if (CartoonPlayer.isChangingBook() && MainPageManager.getInstance().isCheckPageMode()) {
                    s = TaskState.read_change;
                    break;
                }
                // Order matters: the download wait wins over page end and pause. For example, with
                // online reading off and mode check_reading (not local), the result is
                // wait_downloading even if the page has ended.
                if (MainPageManager.getInstance().isCheckPageMode()) {

                    if (!CameraFragment.IS_USE_ONLINE_READ && !MainPageManager.getInstance().isCheckLocalMode()) {
                        MessageUtils.showToast("wait_downloading");
                        s = TaskState.wait_downloading;
                        break;
                    }
                    if (CartoonPlayer.isReadPageEnd()) {
                        if (MainPageManager.getInstance().getMainFragment() != null) {
                            MainPageManager.getInstance().getMainFragment().sendWaitMessage();
                        }
                        MessageUtils.showToast("页面阅读结束");
                        s = TaskState.read;
                        break;
                    }
                    // While the player is playing or buffering, s stays none and no chain runs.
                    if (!CartoonPlayer.isPlaying() && !CartoonPlayer.isBuffering()) {
                        s = TaskState.read_pause;
                        MessageUtils.showToast("isPlaying");
                    }
                } else if (MainPageManager.getInstance().isCheckDownloadMode()) {
                    // In the download-check mode the progress watchdog is used instead.
                    s = TaskState.wait_download_progress;
                }
                break;
            default:
                break;
        }
        applyState(s);
    }

    private void applyState(TaskState s) {
        // The state is stored even when no chain exists for it, so isDuplicateTask sees it next
        // time.
        this.state = s;
        currentTask = getTaskFor(state);
        if (currentTask != null) {
            currentTask.start();
        } else {
            Log.e("TaskDelayManager", "beginDelay cur is null");
        }
    }

    private boolean isDuplicateTask() {
        //缺卡，看看是不是又在读了，如果是，就无需提示了
        if (state == TaskState.read_reg_fail) {
            if (MainPageManager.getInstance().getCameraFragment() != null && MainPageManager.getInstance().getCameraFragment().isFailChecked()) {
                Log.d("TaskDelayManager", "miss read_reg_fail");
                return true;
            }
        }
        // 常规情况，看看是不是页面刚刚读结束，如果是，无需再开启
        if (state == TaskState.read) {
            // A read chain is kept running while page mode continues and the page is still at its
            // end.
            if (MainPageManager.getInstance().isCheckPageMode() && CartoonPlayer.isReadPageEnd()) {
                Log.d("TaskDelayManager", "miss read");
                return true;
            }
        }
        return false;
    }

    private TaskChain.TaskChainBuilder getTaskFor(TaskState s) {
        switch (s) {
            case idle:
                if (idleTask == null) {
                    // Two steps of 60000 ms each; the first returns early during the no-ring
                    // period.
                    idleTask = TaskChain.newChain(new Runnable() {
                        @Override
                        public void run() {
                            if (SdkCore.getSettings().isNoRingTime()) {
                                Log.d("TaskDelayManager", "免打扰时段，空闲不提醒");
                                return;
                            }
                        }
                    }, 60000)
                            .then(new Runnable() {
                                @Override
                                public void run() {
                                }
                            }, 60000)
                    ;
                }
                return idleTask;
            case read:
                if (readTask == null) {
                    // Three steps of 20000 ms: two timeout prompts, then an exit. Each prompt is
                    // posted and plays only while the status is still play_cartoon, choosing the
                    // card tip when the main fragment is in card mode.
                    readTask = TaskChain.newChain(new Runnable() {
                        @Override
                        public void run() {//20s重放语音-----!!!!
                            SdkCore.getSettings().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (MainPageManager.getInstance().getStatus() == AppState.play_cartoon) {//机器人屏幕还在阅读状态的话才进行提示
                                        if (!MainPageManager.getInstance().isMainFragmentBusy()) {
                                            ReadTip.L_READ_TIMTOUT.pickRandom();
                                            RingPlayer.getInstance().playRing(ReadTip.L_READ_TIMTOUT);
                                        } else {
                                            ReadTip.L_CARD_TIMTOUT.pickRandom();
                                            RingPlayer.getInstance().playRing(ReadTip.L_CARD_TIMTOUT);
                                        }
                                    } else {
                                        // If the status has left play_cartoon by the first step,
                                        // the whole chain is cancelled, so the later prompt and
                                        // the exit never run.
                                        readTask.cancelAll();
                                    }
                                }
                            });
                        }
                    }, 20000)
                            .then(new Runnable() {
                                @Override
                                public void run() {//20s再次语音提示音频位置！-----!!!!*2
                                    SdkCore.getSettings().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (MainPageManager.getInstance().getStatus() == AppState.play_cartoon) {
                                                if (!MainPageManager.getInstance().isMainFragmentBusy()) {
                                                    ReadTip.L_READ_TIMTOUT.pickRandom();
                                                    RingPlayer.getInstance().playRing(ReadTip.L_READ_TIMTOUT);
                                                } else {
                                                    ReadTip.L_CARD_TIMTOUT.pickRandom();
                                                    RingPlayer.getInstance().playRing(ReadTip.L_CARD_TIMTOUT);
                                                }
                                            }
                                        }
                                    });
                                }
                            }, 20000)
                            .then(new Runnable() {
                                @Override
                                public void run() {//20s退出阅读状态-----!!!!*3
                                    // When canExitToHome returns true, the exit tip is not played;
                                    // otherwise going home and rebooting wait until the tip has
                                    // finished.
                                    if (CartoonBookFragment.canExitToHome()) {
                                        Log.d("TaskDelayManager", "CartoonBookFragment has exit ... ");
                                        return;
                                    }
                                    SdkCore.getSettings().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            RingPlayer.getInstance().playRingWithListener(ReadTip.L_READING_FAIL_TIP5, new SoundPlayer.EndCallback() {
                                                @Override
                                                public void onEnd() {
                                                    MessageUtils.showToast("超时阅读流程退出");
                                                    MainPageManager.getInstance().pressHome();
                                                    MainPageManager.getInstance().rebootApp();
                                                }

                                            });
                                        }
                                    });
                                }
                            }, 20000)
                    ;
                }
                return readTask;
            case read_pause:
                if (readPauseTask == null) {//阅读暂停
                    readPauseTask = TaskChain.newChain(new Runnable() {
                        @Override
                        public void run() {
                            SdkCore.getSettings().post(new Runnable() {
                                public void run() {
                                }
                            });
                        }
                    }, 20*3000).then(new Runnable() {
                        @Override
                        public void run() {
                            SdkCore.getSettings().post(new Runnable() {
                                public void run() {
                                }
                            });
                        }
                    }, 60000).then(new Runnable() {
                        @Override
                        public void run() {
                            if (CartoonBookFragment.canExitToHome()) {
                                Log.d("TaskDelayManager", "CartoonBookFragment has exit ... ");
                                return;
                            }
                            CartoonBookFragment.exitToHome(CartoonBookFragment.ExitReason.pause_overtime);
                        }
                    }, 60000);
                }
                return readPauseTask;
            case wait_downloading:
                if (waitDownloadingTask == null) { //等待下载以阅读--3分钟没有等到下载就退回首页
                    waitDownloadingTask = TaskChain.newChain(new Runnable() {
                        @Override
                        public void run() {
                            CartoonBookFragment.exitToHome(CartoonBookFragment.ExitReason.download_fail);
                        }
                    }, 180000);
                }
                return waitDownloadingTask;
            case wait_download_progress:
                //等待本书下载进度提示（查询状态中）
                if (waitProgressTask == null) {
                    // Single 20000 ms step that rearms itself through startDelay. Trace: first
                    // firing with errorCount 0 raises it to 1; the next firing finds 1 and exits
                    // home. If the mode is no longer download-check, it returns before rearming.
                    waitProgressTask = TaskChain.newChain(new Runnable() {
                        @Override
                        public void run() {
                            if (!MainPageManager.getInstance().isCheckDownloadMode()) {
                                SystemLogger.logWithTag("TaskDelayManager", "now status is not right ... ");
                                return;
                            }
                            if (MainPageManager.getInstance().getErrorCount() < 1) {
                                SystemLogger.logWithTag("TaskDelayManager", "now net status is not right ... will add error count ... " + MainPageManager.getInstance().getErrorCount());
                                MainPageManager.getInstance().setErrorCount(MainPageManager.getInstance().getErrorCount() + 1);
                            } else {
                                SystemLogger.logWithTag("TaskDelayManager", "now net status is not right ... will exit ... ");
                                if (MainPageManager.getInstance().getCameraFragment() != null) {
                                    MainPageManager.getInstance().getCameraFragment().exitToHome();
                                } else {
                                    MainPageManager.getInstance().pressHome();
                                    MainPageManager.getInstance().rebootApp();
                                }
                            }
                            // Rearming goes through startDelay, which cancels this chain and
                            // dispatches again from the current status.
                            SdkCore.getBookTasks().post(new Runnable() {
                                @Override
                                public void run() {
                                    TaskDelayManager.getInstance().startDelay();
                                }
                            });
                        }
                    }, 20000);
                }
                return waitProgressTask;
            case read_reg_fail://缺卡
                if (readRegFailTask == null) {
                    // The book is paused after 5000 ms and exited with reg_failed_overtime after a
                    // further 13000 ms.
                    readRegFailTask = TaskChain.newChain(new Runnable() {
                        @Override
                        public void run() {
                            CartoonBookFragment.pauseBook();
                        }
                    }, 5000).then(new Runnable() {
                        @Override
                        public void run() {
                            CartoonBookFragment.exitToHome(CartoonBookFragment.ExitReason.reg_failed_overtime);
                        }
                    }, 13000);
                }
                return readRegFailTask;
            case read_change:
                if (readChangeTask == null) {//换书状态
                    readChangeTask = TaskChain.newChain(new Runnable() {
                        @Override
                        public void run() {
                            SdkCore.getSettings().post(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }
                    }, 20000).then(new Runnable() {
                        @Override
                        public void run() {//15s后返回首页
                            // The changing-book flag is cleared before the exit so the next
                            // dispatch does not pick read_change again.
                            CartoonPlayer.setChangingBook(false);
                            CartoonBookFragment.exitToHome(CartoonBookFragment.ExitReason.changeBook);
                        }
                    }, 15000);
                }
                return readChangeTask;
            default:
                return null;
        }
    }

    /**
     * none has no chain in getTaskFor; read_reg_fail is never produced by dispatchState, only
     * assigned through the public state field.
     */
    public enum TaskState {
        idle,
        read,
        read_pause,
        wait_downloading,
        wait_download_progress,
        read_change,
        read_reg_fail,
        none,
    }
}
