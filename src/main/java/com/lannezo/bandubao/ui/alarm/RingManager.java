/*
 * Serializes playback of Ring clips: each request becomes a RingWorker in a FIFO queue, and only
 * one worker plays while isRunning is set. The playRing methods enqueue and call checkTask() when
 * idle; checkTask() polls the head into currentWorker, and playRingInner() applies any delay,
 * marks running and, via runAsnyThread, plays spoken clips through MediaTricks or short effects
 * through SoundManager. Finishes, skips and interrupts go through doNextWork(), which clears
 * isRunning, calls the caller's OnEnd and pulls the next worker. The stop methods use interrupt()
 * to clear the queue and stop a running clip; initSoundResource() must run before effect clips are
 * played.
 */
package com.lannezo.bandubao.ui.alarm;

import android.media.MediaPlayer;

import com.lannezo.robot.app.debug.DocMedia;
import com.lannezo.robot.phone.core.Task;
import com.lannezo.robot.phone.core.utils.DelayTricks;
import com.lannezo.robot.phone.core.utils.MediaTricks;
import com.lannezo.robot.phone.util.SoundManager;
import com.lannezo.robot.utils.Log;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class RingManager {

    private static final String TAG = RingManager.class.getSimpleName();
    /**
     * Assigned only in initSoundResource(); playSound() dereferences it, so an effect clip played
     * before that call throws.
     */
    private static SoundManager soundManager;

    /**
     * Volatile because it is written from the caller's thread, the async playback task, UI-thread
     * timers and the timeout runnable.
     */
    private volatile boolean isRunning = false;
    private boolean isRelaese = false;
    private Queue<RingWorker> workers;
    private DelayTricks.DelayRunner resetPlayingDelayer;
    /**
     * Static so the static interrupt() can reach it; playSound() compares against it to tell
     * whether its 500 ms timer is stale.
     */
    private static RingWorker currentWorker;
    private Ring curRing;
    private static final String RING_PREFIX = "L_";// 区分语音资源和音效资源
    private static Map<Integer, MediaPlayer> MEDIA_CACHE = new HashMap<>();
    private static RingManager instance = new RingManager();

    private RingManager() {
        clearWorker();
    }

    /**
     * instance is created eagerly, so the null branch only serves as a fallback.
     */
    public static RingManager getInstance() {
        if (instance == null) {
            instance = new RingManager();
        }
        return instance;
    }

    /**
     * 初始化提示音资源，并注册全局播放监听
     */
    public static void initSoundResource() {
        ll("=========>>>initSoundResource");
        Task.engine().runUIThread(new Runnable() {
            @Override
            public void run() {
                soundManager = SoundManager.getInstance().init(Task.engine().getContext());
                // When MediaTricks reports other playback, any current clip is force-stopped; the
                // second listener instead pauses all MediaTricks playback on its notification.
                MediaTricks.regGlobalListener(new MediaTricks.GlobalOnPlayListener() {
                    @Override
                    public void globalOnPlay() {
                        interrupt(true);
                    }
                });
                MediaTricks.regRingGlobalListener(new MediaTricks.GlobalOnPlayListener() {
                    @Override
                    public void globalOnPlay() {
                        MediaTricks.allPause();
                    }
                });
                Task.engine().runAsnyThread(new Runnable() {
                    @Override
                    public void run() {
                        // 初始化提示音效
                        for (Ring ring : Ring.values()) {
                            // Only effect clips without the L_ prefix are preloaded; spoken clips
                            // are played by id through MediaTricks when requested.
                            if (!ring.isLanguage()) {
                                soundManager.readyFor(ring.getId());
                            }
                        }
                    }
                });

                ll("=========>>>initSoundResource end......" + soundManager);
            }
        });

    }

    public void playRing(Ring ring) {
        playRing(ring, false);
    }

    /**
     * @param ring       录音对象
     * @param isNowPlay  暂时无效
     */
    public void playRing(Ring ring, boolean isNowPlay) {
        playRing(ring, null, isNowPlay);
    }

    public void playRing(Ring ring, MediaTricks.OnEnd listener) {
        playRing(ring, listener, false);
    }

    /**
     *
     * @param ring      录音对象
     * @param listener  播放完成的回调
     * @param isNowPlay 暂时无效
     */
    public void playRing(Ring ring, MediaTricks.OnEnd listener, boolean isNowPlay) {
        playRingWrapper(ring, listener, 0);
    }

    /**
     * @param ring   录音对象
     * @param delay  延迟多少毫秒播放
     */
    public void playRingDelay(Ring ring, long delay) {
        playRingWrapper(ring, null, delay);
    }

    /**
     *  停止当前录音(允许叠加播放的录音不打断)
     */
    public void stop() {
        interrupt();
    }

    /**
     * 强制停止所有录音,清空等待队列
     */
    public void stopAll() {
        interrupt(true, false);
    }

    /**
     * 打断朗读,但ui层注册的录音播放完成还会回调
     */
    public void stopForce() {
        interrupt(true);
    }

    public void release() {
        // Once set, a worker that reaches playRingInner() is dropped without calling its listener;
        // nothing in this class clears the flag.
        this.isRelaese = true;
    }

    public boolean isPlaying() {
        return isRunning;
    }

    public Ring getCurRing() {
        return curRing;
    }

    private synchronized RingWorker getWorker() {
        RingWorker w = workers.poll();
        ll("getWorker:" + w);
        return w;
    }

    private synchronized void addWorker(RingWorker w) {
        ll("addWorker..." + w);
        workers.offer(w);
    }

    private synchronized void clearWorker() {
        if (workers == null) {
            workers = new LinkedList<>();
        } else {
            workers.clear();
        }
        ll("clearWorker...");
    }

    private void playRingWrapper(Ring ring, MediaTricks.OnEnd listener, long delay) {
        RingWorker rwork = new RingWorker(ring, listener, delay);
        addWorker(rwork);
        // While a clip plays the new worker just waits; for A then B requested together, A plays,
        // B queues, and A's end pulls B through doNextWork().
        if (!isRunning) {
            checkTask();
        } else {
            ll("playRingWrapper ... ringWorker is isRunning...");
        }
    }

    private void checkTask() {
        RingWorker ringWorker = getWorker();
        // Becomes null when the queue is empty, which interrupt() treats as nothing playing.
        currentWorker = ringWorker;
        if (ringWorker == null) {
            ll("checkTask ... ringWorker is null...");
        } else {
            playRingInner(ringWorker);
        }
    }

    private void playRingInner(final RingWorker ringWorker) {
        ll("=========>>>playRingInner :" + ringWorker);
        if (ringWorker.delay <= 0) {
            playRingInner(ringWorker.ring, ringWorker.listener);
        } else {
            // The delay elapses before isRunning is set, so other requests can start meanwhile;
            // this worker then finds isRunning true and is re-queued at the tail with no delay.
            Task.engine().runUIThreadDelay(new Runnable() {
                @Override
                public void run() {
                    playRingInner(ringWorker.ring, ringWorker.listener);
                }
            }, ringWorker.delay);
        }
    }

    /**
     * Clears the running flag before calling the listener. This lets a listener that requests
     * another ring start it right away; otherwise the queue is drained.
     */
    private void doNextWork(MediaTricks.OnEnd listener) {
        refreshPlayer(false);

        if (listener != null) {
            listener.onEnd();
        }
        ll("doNextWork...");
        // If the listener started playback, isRunning is already true again and no second worker
        // is polled on top of it.
        if (!isRunning) {
            checkTask();
        }
    }

    private void playRingInner(final Ring ring, final MediaTricks.OnEnd listener) {
        if (isRelaese) {
            ll("playRing,has release...." + ring);
            return;
        }
        if (isRunning) {
            ll("now other ring is playing ... will wait for next ...");
            playRingWrapper(ring, listener, 0L);
            return;
        }
        // Marks running before the async check so later requests queue behind this one; each
        // branch below ends in doNextWork(), or the 30 s timeout in refreshPlayer() clears the
        // flag.
        refreshPlayer(true);
        if (ring.isOpen()) {
            Task.engine().runAsnyThread(new Runnable() {
                @Override
                public void run() {
                    //其它媒体正在播放且本录音不允许叠加时，本次提示音跳过
                    MediaTricks.Status status = MediaTricks.init(Task.engine().getContext()).getCurStatus();
                    if (status == MediaTricks.Status.playing && !ring.isPlayTogether()) {
                        ll("run: 正在读绘本故事等，提示音被拦截" + ring.toString() + ";playing?" + MediaTricks.Status.playing + ";isPlayTogether:" + ring.isPlayTogether());
                        // A skipped clip still calls its listener, so callers see a skip the same
                        // way as a finished clip.
                        doNextWork(listener);
                        return;
                    }

                    if (ring.isLanguage()) {
                        playRealRing(ring, listener);
                    } else {
                        playSound(ring, listener);
                    }
                }
            });
        } else {
            ll("the ring is not open ......" + ring);
            doNextWork(listener);
        }
    }

    private void playRealRing(final Ring ring, final MediaTricks.OnEnd listener) {
        ll("==>playRealRing:" + ring.name());
        curRing = ring;
        // The queue advances only when MediaTricks reports the end, so without that callback
        // isRunning stays set until the timeout.
        MediaTricks.playRing(ring.getId(), new MediaTricks.OnEnd() {

            @Override
            public void onEnd() {
                ll("mediaPlayer play end...");
                doNextWork(listener);
            }

        });
    }

    private void playSound(final Ring ring, final MediaTricks.OnEnd listener) {
        ll("==>playSound:" + ring.name() + " soundManager " + soundManager);
        curRing = ring;
        // No completion callback is used for effects, so a fixed 500 ms is treated as the effect's
        // length.
        soundManager.sound(ring.getId());

        final RingWorker worker = currentWorker;
        Task.engine().runUIThreadDelay(new Runnable() {
            @Override
            public void run() {
                // If an interrupt or a later worker has replaced currentWorker, this timer no
                // longer owns the queue and does nothing.
                if (currentWorker == worker) {
                    doNextWork(listener);
                }
            }
        }, 500);
    }

    private static void interrupt() {
        interrupt(false);
    }

    private static void interrupt(boolean force) {
        interrupt(force, false);
    }

    private static void interrupt(boolean force, boolean isAllstop) {
        ll("" + instance + " ");
        // Clips allowed to overlap other media are stopped only when forced, and nothing happens
        // unless a clip is marked running.
        if (currentWorker != null && (!currentWorker.ring.isPlayTogether() || force) && getInstance().isRunning) {
            ll("=========>>>interrupt: 打断当前提示音" + currentWorker.toString());
            // Clearing the queue first means doNextWork() finds nothing to poll, so only the
            // interrupted worker's listener runs and currentWorker ends null, unless that listener
            // queues a new clip.
            getInstance().clearWorker();
            MediaTricks.stopRing();
            if (!isAllstop) {
                getInstance().doNextWork(currentWorker.listener);
            }
        } else if (currentWorker == null) {
            ll("interrupt,but no fire....isRunning: currentWorker is null....");
        } else if (currentWorker.ring == null) {
            ll("interrupt,but no fire....isRunning: currentWorker.ring is null....");
        } else {
            ll("interrupt,but no fire....isRunning:" + getInstance().isRunning + ";isPlayTogether():" + currentWorker.ring.isPlayTogether());
        }
    }

    private static void ll(String msg) {
        Log.d(TAG, "lm:" + msg);
        DocMedia.logM(msg);
    }

    private void refreshPlayer(boolean b) {
        // Acts only on a change, so repeated calls with the same value do not restart the timer.
        if (isRunning != b) {
            isRunning = b;
            ll("isRunning change..." + isRunning);
            if (isRunning) {
                // Created once and restarted each time playback starts; if no end arrives within
                // 30 * 1000 ms the runnable clears isRunning so later requests are not blocked.
                if (resetPlayingDelayer == null) {
                    // 超时后自动复位播放状态
                    resetPlayingDelayer = DelayTricks.newDelayTask(new Runnable() {
                        @Override
                        public void run() {
                            isRunning = false;
                            ll("isRunning change time out ...now change:" + isRunning);
                        }
                    }, 30 * 1000);
                }
                resetPlayingDelayer.stop();
                resetPlayingDelayer.start();
            }
        }
    }

    /**
     * One queued request; interrupt() reads its listener to report an interrupted clip to the
     * caller.
     */
    private class RingWorker {
        public Ring ring;
        /**
         * Milliseconds before playback; zero or less plays at once.
         */
        public long delay = -1L;
        public MediaTricks.OnEnd listener;

        public RingWorker(Ring ring, MediaTricks.OnEnd listener, long delay) {
            this.ring = ring;
            this.listener = listener;
            this.delay = delay;
        }

        @Override
        public String toString() {
            return "RingWorker{" +
                    "ring=" + ring +
                    ", delay=" + delay +
                    ", listener=" + listener +
                    '}';
        }
    }
}
