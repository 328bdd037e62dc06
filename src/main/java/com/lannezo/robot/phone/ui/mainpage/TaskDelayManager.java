/*
 * Chooses and runs one inactivity timeout at a time for the robot's current screen, then acts when
 * it expires. begin() reads the task status from TaskCenter, along with cartoon-reading and player
 * state, and maps them to a DelayType. It stops the previously started runner and starts the
 * DelayRunner cached for the new type. Runners are built on first use in initDelay and reused
 * afterwards, and their chained steps play rings, pause or leave the book, or call pressHomeLong
 * to return. startStoryAlarmTimer runs its own timer, which is never stored in curChange, so
 * begin() does not stop it.
 */
package com.lannezo.robot.phone.ui.mainpage;

import com.lannezo.robot.app.debug.DocSys;
import com.lannezo.robot.app.enums.TaskStatus;
import com.lannezo.robot.phone.core.Task;
import com.lannezo.robot.phone.core.utils.DelayTricks;
import com.lannezo.robot.phone.core.utils.MediaTricks;
import com.lannezo.robot.phone.core.utils.Msg;
import com.lannezo.robot.phone.ui.alarm.Ring;
import com.lannezo.robot.phone.ui.alarm.RingManager;
import com.lannezo.robot.sdk.phone.ui.capture.CameraFragment;
import com.lannezo.robot.sdk.phone.ui.cartoon.CartoonBookFragment;
import com.lannezo.robot.phone.ui.cartoonbook.CartoonManager;
import com.lannezo.robot.phone.ui.hard.TAStatusManagerV2;
import com.lannezo.robot.phone.ui.hard.face.FaceStatus;
import com.lannezo.robot.phone.ui.listen.BaseLocalPlayerFragment;
import com.lannezo.robot.phone.ui.listen.ChineseFragment;
import com.lannezo.robot.phone.ui.listen.EnglishFragment;
import com.lannezo.robot.phone.ui.listen.MorningFragment;
import com.lannezo.robot.phone.ui.listen.NightFragment;
import com.lannezo.robot.phone.ui.listen.SongsFragment;
import com.lannezo.robot.phone.ui.listen.StoryFragment;
import com.lannezo.robot.utils.Log;

import java.util.TimerTask;

/**
 * 定时，定长的任务处理
 */

public class TaskDelayManager {

    private static final String TAG = "TaskDelayManager";
    /**
     * Created eagerly when the class loads and handed out by use(), so all callers share one
     * instance and one set of cached runners.
     */
    static TaskDelayManager taskDelayManager = new TaskDelayManager();
    /**
     * Both constants are in milliseconds and are multiplied in the delay arguments, e.g. 2 * 60 *
     * SECOND = 120000 ms for the setting timeout and 90 * SECOND = 90000 ms for the player
     * screens.
     */
    public static final int SECOND = 1000;
    public static final int MINUTE = 60 * 1000;


    /**
     * Each value names one timeout that initDelay can build. none means no runner is started, and
     * the value's toString() is what gets passed to TaskCenter.setDelayType.
     */
    public enum DelayType {
        menu,
        idle,
        read,
        read_pause,
        wait_downloading,
        wait_download_progress,
        read_change,
        read_reg_fail,


        record,

        msg,
        story,
        songs,
        chinese,
        english,

        morning,
        night,

        setting,
        none;
    }

    public static TaskDelayManager use() {
        return taskDelayManager;
    }


    /**
     * Holds the runner that beginDelayOnly last assigned. endDelay stops only this one, so a new
     * begin() cancels only the timeout that was chosen last.
     */
    private DelayTricks.DelayRunner curChange;
    /**
     * This field and the ones below stay null until initDelay first needs their type. After that
     * the same runner object is returned for every later begin() of that type.
     */
    private DelayTricks.DelayRunner menuChange;//菜单页延时
    private DelayTricks.DelayRunner idleChange;//空闲
    private DelayTricks.DelayRunner readChange;//阅读绘本
    private DelayTricks.DelayRunner readOtherChange;//第二本
    private DelayTricks.DelayRunner readPause;//阅读暂停状态
    private DelayTricks.DelayRunner readRegFail;//检测失败
    private DelayTricks.DelayRunner readWaitDownloading;//下载状态下进行阅读
    private DelayTricks.DelayRunner readWaitDownloadProgress;//等待下载进度

    private DelayTricks.DelayRunner recordChange;//录音页
    private DelayTricks.DelayRunner msgChange;//消息天气页

    private DelayTricks.DelayRunner storyChange;//故事
    private DelayTricks.DelayRunner songsChange;//儿歌
    private DelayTricks.DelayRunner chineseChange;//国学
    private DelayTricks.DelayRunner englishChange;//英语
    private DelayTricks.DelayRunner morningChange;//早安音乐会
    private DelayTricks.DelayRunner nightChange;//晚安故事
    private DelayTricks.DelayRunner settingChange;//设置



    /**
     * The single entry point for restarting the timeout. It is synchronized because stopping
     * curChange and reassigning it must not interleave with another caller doing the same.
     */
    public synchronized void begin() {
        // When the timeout already running still fits the situation, it is left alone so its
        // countdown is not reset.
        if (removeDuplicateDelayTask()) {
            Log.d(TAG, "remove Duplicate DelayTask:" + lastDelayType);
            return;
        }
        // The old runner is stopped before a new one is chosen, so steps of the previous type
        // cannot fire after the screen or state has changed.
        endDelay();
        beginDelayWrap();
        Log.d(TAG, "begin....." + "type:" + lastDelayType);
    }

    /**
     * The type chosen by the last begin() that got past the duplicate check. It is null before the
     * first call, which matches neither case in removeDuplicateDelayTask.
     */
    private DelayType lastDelayType;

    private void endDelay() {
        if (curChange != null) {
            curChange.stop();
        }
    }

    /**
     * Maps the current TaskStatus to a DelayType and hands it to beginDelayOnly. Any status, or
     * any sub-case that no branch matches, leaves type as none, so no timeout runs.
     */
    private void beginDelayWrap() {
        TaskStatus ts = TaskCenter.use().getTaskStatus();
        Log.d(TAG, "beginDelayWrap.. task cur status is " + ts.name());
        DelayType type = DelayType.none;
        BaseLocalPlayerFragment.State state;
        switch (ts) {
            case idle:
                type = DelayType.idle;
                break;
            case play_cartoon:
                // During change-book time in page-check mode, the change-book timeout runs.
                if (CartoonManager.isChangeBookTime() && TaskCenter.use().isCheckPageMode()) {
                    type = DelayType.read_change;//换本时间
                } else if (TaskCenter.use().isCheckPageMode()) {//在页面检测状态中
                    // Reading is possible only with the online flag or local page-check mode.
                    // Otherwise the branch below picks wait_downloading, which allows up to three
                    // minutes for the download.
                    if (CameraFragment.IS_USE_ONLINE_READ || TaskCenter.use().isLocalCheckPageMode()) {
                        //阅读完毕
                        if (CartoonManager.isPageOver()) {
                            if (TaskCenter.use().getMainFragment() != null) {
                                TaskCenter.use().getMainFragment().stopReadBookAnimation();
                            }
                            Msg.t("页面阅读结束");
                            type = DelayType.read;
                        } else if (!CartoonManager.isPlaying() && !CartoonManager.isReparing()) {
                            type = DelayType.read_pause;
                            Msg.t("isPlaying");
                        }
                    } else {
                        Msg.t("wait_downloading");
                        type = DelayType.wait_downloading;//下载状态下，兼容离线阅读模式
                    }
                } else if (TaskCenter.use().isWaitDownloadProgress()) {//等待下载进度中
                    type = DelayType.wait_download_progress;
                }
                break;
            // On each player screen a timeout is chosen only when the fragment reports
            // State.Pause. While playing, type stays none and the music is never interrupted by
            // this manager.
            case play_story:
                state = StoryFragment.getState();
                if (state == BaseLocalPlayerFragment.State.Pause) {
                    type = DelayType.story;
                }
                break;
            case songs:
                state = SongsFragment.getState();
                if (state == BaseLocalPlayerFragment.State.Pause) {
                    type = DelayType.songs;
                }
                break;
            case chinese:
                state = ChineseFragment.getState();
                if (state == BaseLocalPlayerFragment.State.Pause) {
                    type = DelayType.chinese;
                }
                break;
            case english:
                state = EnglishFragment.getState();
                if (state == BaseLocalPlayerFragment.State.Pause) {
                    type = DelayType.english;
                }
                break;
            case morning:
                state = MorningFragment.getState();
                if (state == BaseLocalPlayerFragment.State.Pause) {
                    type = DelayType.morning;
                }
                break;
            case night:
                state = NightFragment.getState();
                if (state == BaseLocalPlayerFragment.State.Pause) {
                    type = DelayType.night;
                }
                break;
            // The menu and setting screens always get their timeout, whatever the player state.
            case menu_selecting:
                type = DelayType.menu;
                break;
            case setting:
                type = DelayType.setting;
                break;
            default:
                break;
        }
        beginDelayOnly(type);
    }

    /**
     * Records the type and publishes its name to TaskCenter before building the runner. If
     * initDelay returns null, the published name is overwritten with "none", but lastDelayType
     * keeps the requested type.
     */
    private void beginDelayOnly(DelayType type) {
        lastDelayType = type;
        TaskCenter.use().setDelayType(type.toString());
        // initDelay may return a runner that was already used before. start() is called on that
        // same object, which endDelay stopped moments earlier when it was current.
        curChange = initDelay(type);
        if (curChange != null) {
            curChange.start();
        } else {
            Log.e(TAG, "beginDelay cur is null");
            TaskCenter.use().setDelayType("none");
        }
    }

    /**
     * 判断当前延时任务是否重复，重复时不重新开始
     *
     * @return true 表示跳过本次延时
     */
    private boolean removeDuplicateDelayTask() {
        // A read_reg_fail timeout is kept running while the camera fragment reports
        // isFailChecked(), so repeated begin() calls during a failed recognition do not push back
        // its pause and exit steps.
        if (lastDelayType == DelayType.read_reg_fail) {
            if (TaskCenter.use().getCameraFragment().isFailChecked()) {
                Log.d(TAG, "miss read_reg_fail");
                return true;
            }
        }

        // A finished page in page-check mode keeps the read timeout running instead of restarting
        // it. Its 20 s and 1 min steps therefore count from when the page first ended.
        if (lastDelayType == DelayType.read) {//在页面检测状态中
            if (TaskCenter.use().isCheckPageMode()) {
                if (CartoonManager.isPageOver()) {
                    Log.d(TAG, "miss read");
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * Returns the runner for the type, building and caching it the first time. It returns null for
     * none and for any type whose field is still unset.
     */
    private DelayTricks.DelayRunner initDelay(DelayType type) {
        DelayTricks.DelayRunner cur = null;
        switch (type) {
            case menu:
                // This player stop runs on every menu begin(), not only when the runner is first
                // built.
                if (Task.engine().isDoobaV2() && TaskCenter.use().getCurPlayer() != null) {
                    TaskCenter.use().getCurPlayer().stop();
                }

                // The 3 s (DoobaV2) or 10 s delay is chosen only when the runner is first built. A
                // later change in isDoobaV2 keeps the cached delay, though run() checks isDoobaV2
                // again when it fires.
                if (menuChange == null) {
                    menuChange = DelayTricks.newDelayTask(new Runnable() {
                        @Override
                        public void run() {
                            if (Task.engine().isDoobaV2()) {
                                Log.d(TAG, "dooba2 's menu will fire ...");
                                TaskCenter.use().fireListenKey();
                            } else {
                                Log.d("pressHomeLong", "pressHomeLong1 TaskDelayManager");
                                TaskCenter.use().pressHomeLong();
                            }

                        }
                    }, Task.engine().isDoobaV2() ? 3 * SECOND : 10 * SECOND);
                }

                cur = menuChange;
                break;
            case idle:
                if (idleChange == null) {
                    idleChange = DelayTricks.newDelayTask(new Runnable() {
                        @Override
                        public void run() {
                            // The do-not-disturb check happens when the minute expires, not when
                            // the timeout starts, so a timeout started earlier stays silent once
                            // that period begins.
                            if (Task.engine().isNoRingTime()) {
                                Log.d(TAG, "免打扰时段，空闲不提醒");
                                return;
                            }
                            Ring ring = Ring.L_IDLE_SLEEP;
                            if (Msg.getDayTime() == Msg.DayTime.NIGHT) {
                                ring = Ring.L_IDLE_SLEEP;
                            }
                            Ring.L_IDLE_SLEEP.random();
                        }
                    }, 1 * MINUTE).addFollowTask(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 1 * MINUTE);
                }
                cur = idleChange;
                break;
            // After 10 s on the message/weather page, pressHomeLong is called.
            case msg:
                if (msgChange == null) {
                    msgChange = DelayTricks.newDelayTask(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("pressHomeLong", "pressHomeLong2 TaskDelayManager");
                            TaskCenter.use().pressHomeLong();
                        }
                    }, 10 * SECOND);
                }
                cur = msgChange;
                break;
            case record:
                cur = recordChange;
                break;
            // Three chained steps, registered with delays of 20 s, 1 min and 1 min. The first two
            // replay the read-timeout ring, and the last plays a fail tip and leaves the book.
            case read:
                if (readChange == null) {
                    readChange = DelayTricks.newDelayTask(new Runnable() {
                        @Override
                        public void run() {
                            Task.engine().runUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The status is checked on the UI thread when the step fires.
                                    // If the task has left play_cartoon, the whole runner is
                                    // stopped so the later steps do not run.
                                    if (TaskCenter.use().getTaskStatus() == TaskStatus.play_cartoon) {
                                        Ring.L_READ_TIMTOUT.random();
                                        RingManager.getInstance().playRing(Ring.L_READ_TIMTOUT);
                                    } else {
                                        readChange.stop();
                                    }
                                }
                            });
                        }
                    }, 20 * SECOND).addFollowTask(new Runnable() {
                        @Override
                        public void run() {
                            Task.engine().runUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    // This step does not stop the runner when the status differs.
                                    // It only skips the ring, and the final step still runs.
                                    if (TaskCenter.use().getTaskStatus() == TaskStatus.play_cartoon) {
                                        Ring.L_READ_TIMTOUT.random();
                                        RingManager.getInstance().playRing(Ring.L_READ_TIMTOUT);
                                    }
                                }
                            });
                        }
                    }, 1 * MINUTE).addFollowTask(new Runnable() {
                        @Override
                        public void run() {
                            // Returns without the fail tip and without pressing home when
                            // canExitToHome() reports true.
                            if (CartoonBookFragment.canExitToHome()) {
                                Log.d(TAG, "CartoonBookFragment has exit ... ");
                                return;
                            }
                            Task.engine().runUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    RingManager.getInstance().playRing(Ring.L_READING_FAIL_TIP5, new MediaTricks.OnEnd() {
                                        @Override
                                        public void onEnd() {
                                            // These run only after the fail-tip ring ends, so the
                                            // tip is heard in full before pressHomeLong and
                                            // goSelectMenu move away from the book.
                                            Msg.t("超时阅读流程退出");
                                            TaskCenter.use().pressHomeLong();
                                            TaskCenter.use().goSelectMenu();
                                        }
                                    });
                                }
                            });

                        }
                    }, 1 * MINUTE);
                }
                cur = readChange;
                break;
            // Three steps, each registered with a 1-minute delay. The first two post empty work to
            // the UI thread, so only the third one acts, leaving the book with reason
            // pause_overtime.
            case read_pause:
                if (readPause == null) {
                    readPause = DelayTricks.newDelayTask(new Runnable() {
                        @Override
                        public void run() {
                            Task.engine().runUIThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }
                    }, 1 * MINUTE).addFollowTask(new Runnable() {

                        @Override
                        public void run() {
                            Task.engine().runUIThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }
                    }, 1 * MINUTE).addFollowTask(new Runnable() {
                        @Override
                        public void run() {
                            // The same guard as the read timeout: when canExitToHome() is true,
                            // exitToHome is not called again.
                            if (CartoonBookFragment.canExitToHome()) {
                                Log.d(TAG, "CartoonBookFragment has exit ... ");
                                return;
                            }
                            CartoonBookFragment.exitToHome(CartoonBookFragment.ExitReason.pause_overtime);
                        }
                    }, 1 * MINUTE);
                }
                cur = readPause;
                break;
            // A single 3-minute step that leaves the book with reason download_fail if no later
            // begin() has stopped it first.
            case wait_downloading:
                if (readWaitDownloading == null) {
                    readWaitDownloading = DelayTricks.newDelayTask(new Runnable() {
                        @Override
                        public void run() {
                            CartoonBookFragment.exitToHome(CartoonBookFragment.ExitReason.download_fail);
                        }
                    }, 3 * MINUTE);
                }
                cur = readWaitDownloading;
                break;

            // Polls every 20 s while download progress is awaited, allowing one miss before
            // exiting. The runner is restarted through begin() after each check.
            case wait_download_progress:
                if (readWaitDownloadProgress == null) {
                    readWaitDownloadProgress = DelayTricks.newDelayTask(new Runnable() {
                        @Override
                        public void run() {
                            // If the wait has already ended, it returns without calling begin()
                            // again, so the polling stops here.
                            if (!TaskCenter.use().isWaitDownloadProgress()) {
                                DocSys.logDelay(TAG, "now status is not right ... ");
                                return;
                            }
                            // Example: the count is 0 at the first firing, so it is raised to 1
                            // and polling continues. At the next firing the count is 1, which is
                            // not below 1, so the camera fragment exits.
                            if (TaskCenter.use().getWaitErrorCount() < 1) {
                                DocSys.logDelay(TAG, "now net status is not right ... will add error count ... " + TaskCenter.use().getWaitErrorCount());
                                TaskCenter.use().setWaitErrorCount(TaskCenter.use().getWaitErrorCount() + 1);
                            } else {
                                DocSys.logDelay(TAG, "now net status is not right ... will exit ... ");
                                TaskCenter.use().getCameraFragment().exitToHome();
                            }

                            // The restart is posted to bizCenter instead of calling begin()
                            // inline. begin() then re-evaluates the state, stops this same runner
                            // as curChange and starts it again for another 20 s.
                            Task.bizCenter().post(new Runnable() {
                                @Override
                                public void run() {
                                    TaskDelayManager.use().begin();
                                }
                            });

                        }
                    }, 20 * SECOND);
                }
                cur = readWaitDownloadProgress;
                break;
            // Two steps, registered with delays of 5 s and 13 s. The first pauses the book and the
            // second leaves it with reason reg_failed_overtime.
            case read_reg_fail://第一次识别失败
                if (readRegFail == null) {
                    readRegFail = DelayTricks.newDelayTask(new Runnable() {
                        @Override
                        public void run() {
                            CartoonBookFragment.pauseBook();
                        }
                    }, 5 * SECOND).addFollowTask(new Runnable() {
                        @Override
                        public void run() {
                            CartoonBookFragment.exitToHome(CartoonBookFragment.ExitReason.reg_failed_overtime);
                        }
                    }, 13 * SECOND);
                }
                cur = readRegFail;
                break;

            // The first step, at 20 s, posts empty work. The follow step, at 15 s, ends the
            // change-book window and leaves the book.
            case read_change://换本时间阅读
                if (readOtherChange == null) {
                    readOtherChange = DelayTricks.newDelayTask(new Runnable() {
                        @Override
                        public void run() {
                            Task.engine().runUIThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }
                    }, 20 * SECOND).addFollowTask(new Runnable() {
                        @Override
                        public void run() {
                            // The flag is cleared before exiting, so a later beginDelayWrap no
                            // longer sees change-book time and does not pick read_change again.
                            CartoonManager.setIsChangeBookTime(false);
                            CartoonBookFragment.exitToHome(CartoonBookFragment.ExitReason.changeBook);
                        }
                    }, 15 * SECOND);
                }
                cur = readOtherChange;
                break;
            // The story, chinese, english, songs, morning and night timeouts share one shape: a
            // single 90 s (1.5 min) step that calls pressHomeLong. They only start while their
            // player is paused.
            case story:
                if (storyChange == null) {
                    storyChange = DelayTricks.newDelayTask(new Runnable() {//进入故事页面 1.5分钟没有操作返回菜单
                        @Override
                        public void run() {
                            Log.d("pressHomeLong", "pressHomeLong3 TaskDelayManager");
                            TaskCenter.use().pressHomeLong();
                        }
                    }, 90 * SECOND);
                }
                cur = storyChange;
                break;
            case chinese:
                if (chineseChange == null) {
                    chineseChange = DelayTricks.newDelayTask(new Runnable() {//进入国学页面 1.5分钟没有操作返回菜单
                        @Override
                        public void run() {
                            Log.d("pressHomeLong", "pressHomeLong4 TaskDelayManager");
                            TaskCenter.use().pressHomeLong();
                        }
                    }, 90 * SECOND);
                }
                cur = chineseChange;
                break;
            case english:
                if (englishChange == null) {
                    englishChange = DelayTricks.newDelayTask(new Runnable() {//进入英语页面 1.5分钟没有操作返回菜单
                        @Override
                        public void run() {
                            Log.d("pressHomeLong", "pressHomeLong5 TaskDelayManager");
                            TaskCenter.use().pressHomeLong();
                        }
                    }, 90 * SECOND);
                }
                cur = englishChange;
                break;
            case songs:
                if (songsChange == null) {
                    songsChange = DelayTricks.newDelayTask(new Runnable() {//进入儿歌页面 1.5分钟没有操作返回菜单
                        @Override
                        public void run() {
                            Log.d("pressHomeLong", "pressHomeLong6 TaskDelayManager");
                            TaskCenter.use().pressHomeLong();
                        }
                    }, 90 * SECOND);
                }
                cur = songsChange;
                break;
            case morning:
                if (morningChange == null) {
                    morningChange = DelayTricks.newDelayTask(new Runnable() {//进入早安音乐会 1.5分钟没有操作返回菜单
                        @Override
                        public void run() {
                            Log.d("pressHomeLong", "pressHomeLong7 TaskDelayManager");
                            TaskCenter.use().pressHomeLong();
                        }
                    }, 90 * SECOND);
                }
                cur = morningChange;
                break;
            case night:
                if (nightChange == null) {
                    nightChange = DelayTricks.newDelayTask(new Runnable() {//进入晚安故事 1.5分钟没有操作返回菜单
                        @Override
                        public void run() {
                            Log.d("pressHomeLong", "pressHomeLong8 TaskDelayManager");
                            TaskCenter.use().pressHomeLong();
                        }
                    }, 90 * SECOND);
                }
                cur = nightChange;
                break;
            // After 120000 ms on the setting screen, the Wi-Fi-overtime ring plays and the robot
            // returns home.
            case setting:
                if (settingChange == null) {
                    settingChange = DelayTricks.newDelayTask(new Runnable() {
                        @Override
                        public void run() {
                            // On DoobaV2 a failure face is shown and home is pressed only when the
                            // ring ends. Otherwise the ring is scheduled one second later and home
                            // is pressed at once, without waiting for it.
                            if(Task.engine().isDoobaV2()) {
                                TAStatusManagerV2.getInstance().showFace(FaceStatus.show_wifi_connect_failed_always);
                                RingManager.getInstance().playRing(Ring.L_INIT_WIFI_OVERTIME, new MediaTricks.OnEnd() {
                                    @Override
                                    public void onEnd() {

                                        Log.d("pressHomeLong", "pressHomeLong9 TaskDelayManager");
                                        TaskCenter.use().pressHomeLong();
                                    }
                                });
                            }else {
                                RingManager.getInstance().playRingDelay(Ring.L_INIT_WIFI_OVERTIME, SECOND);
                                Log.d("pressHomeLong", "pressHomeLong9 TaskDelayManager");
                                TaskCenter.use().pressHomeLong();
                            }

                        }
                    }, 2 * 60 * SECOND);
                }
                cur = settingChange;
                break;
            // none and any other unmatched type leave cur null, which beginDelayOnly logs and
            // publishes as "none".
            default:
                break;
        }

        return cur;
    }


    /**
     * Starts a close timer for a morning or night story session from a duration label. Labels
     * other than the three listed start nothing and return early.
     */
    public void startStoryAlarmTimer(int contentType, String des) {
        long time = 0L;
        // The label is turned into milliseconds: "一小时" gives 3600000, "20分钟" gives 1200000 and
        // "半小时" gives 1800000.
        if ("一小时".equals(des)) {
            time = 60 * 60 * 1000;
        } else if ("20分钟".equals(des)) {
            time = 20 * 60 * 1000;
        } else if ("半小时".equals(des)) {
            time = 30 * 60 * 1000;
        } else {
            //不限时间
            Log.d("StoryFragment", "不限时间 des ：" + des);
            return;
        }
        Log.d("StoryFragment", "开始计时:" + des);

        // Three CloseStoryTask copies are chained with delays of time, 15 s and 30 s. Each copy
        // rechecks the status, so one that fires after the session has ended does nothing. The
        // runner is not kept in any field, so nothing in this class can stop it.
        DelayTricks.newDelayTask(
                new CloseStoryTask(contentType, contentType == 5 ? Ring.L_STORY_NIGHT_END : Ring.L_STORY_MORNING_END), time)
                .addFollowTask(
                        new CloseStoryTask(contentType, contentType == 5 ? Ring.L_STORY_NIGHT_END : Ring.L_STORY_MORNING_END),
                        15 * SECOND)
                .addFollowTask(
                        new CloseStoryTask(contentType, contentType == 5 ? Ring.L_STORY_NIGHT_END : Ring.L_STORY_MORNING_END),
                        15 * 2 * SECOND)
                .start();
    }

    /**
     * The step run when the story timer expires. It stops playback, plays an end ring, and presses
     * home when the ring finishes, but only while the task is still in the matching morning or
     * night status.
     */
    private class CloseStoryTask extends TimerTask {
        private Ring playRing;
        private int contentType;

        public CloseStoryTask(int contentType, Ring ring) {
            this.playRing = ring;
            this.contentType = contentType;
        }

        @Override
        public void run() {
            Task.engine().runUIThread(new Runnable() {
                @Override
                public void run() {
                    // contentType 5 maps to TaskStatus.night and the night end ring; every other
                    // value maps to morning.
                    TaskStatus handleStatus = TaskStatus.morning;
                    if (contentType == 5) {
                        handleStatus = TaskStatus.night;
                    } else {
                        handleStatus = TaskStatus.morning;
                    }
                    // Returns without any action if the user has already left that status, e.g.
                    // the task is back in menu_selecting when the timer fires.
                    if (TaskCenter.use().getTaskStatus() != handleStatus) {
                        Log.d(TAG, "now not in alarm sory status ... "
                                + "getTaskStatus: " + TaskCenter.use().getTaskStatus()
                                + " ; ..."
                                + " now handle status :" + handleStatus);
                        return;
                    }
                    Log.d(TAG, "now in alarm sory status ..."
                            + "will go back ...  contentype: " + contentType);
                    // The current player is stopped first so the end ring does not play over the
                    // story.
                    if (TaskCenter.use().getCurPlayer() != null) {
                        TaskCenter.use().getCurPlayer().stop();
                    }
                    // The ring starts 2000 ms later on a background thread. pressHomeLong is
                    // called from the ring's onEnd, so home is pressed only after the ring has
                    // finished.
                    Task.engine().runAsnyThreadDelay(new Runnable() {
                        @Override
                        public void run() {
                            RingManager.getInstance().playRing(playRing, new MediaTricks.OnEnd() {
                                @Override
                                public void onEnd() {
                                    Log.d("pressHomeLong", "pressHomeLong10 TaskDelayManager");
                                    TaskCenter.use().pressHomeLong();
                                }
                            });
                        }
                    }, 2000);
                }
            });
        }
    }
}
