/*
 * Queues ring requests and plays them one at a time. playRing and playRingDelay add a RingWorker
 * and start it when idle; checkTask takes the next worker and playRingInner runs it, after an
 * optional UI-thread delay. Language rings play through MediaTricks with an end callback, and all
 * other rings play through the SoundManager sound pool and count as done 500 ms later. Each ring's
 * end goes through doNextWork, which clears isRunning, calls the caller's listener and starts the
 * next queued worker. isRunning is shared by all threads and has a 30-second watchdog, and
 * initSoundResource must run first because it sets soundManager.
 */
package com.lannezo.robot.phone.ui.alarm;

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

/**
 * 提示音播放控制和委派
 *
 */

public class RingManager {
    private static final String RING_PREFIX = "L_";
    private static final String TAG = RingManager.class.getSimpleName();
    /**
     * Created eagerly; getInstance only builds a new one if this is null.
     */
    private static RingManager instance = new RingManager();
    private static Map<Integer, MediaPlayer> MEDIA_CACHE = new HashMap<>();
    private static SoundManager soundManager;

    /**
     * FIFO of pending rings; every access goes through the synchronized getWorker, addWorker and
     * clearWorker.
     */
    private Queue<RingWorker> workers;
    /**
     * Volatile because UI-thread delayed tasks, background threads and the watchdog all read or
     * write it.
     */
    private  volatile boolean isRunning = false;
    private Ring curRing;

    /**
     * Worker most recently taken from the queue, or null when the queue was empty. interrupt reads
     * it, and playSound compares against it to detect that it has been replaced.
     */
    private static RingWorker currentWorker;

    private RingManager() {
        // Creates the empty queue on first use.
        clearWorker();
    }

    public static RingManager getInstance() {
        if (instance == null) {
            instance = new RingManager();
        }
        return instance;
    }

    /**
     * Runs on the UI thread. Any global MediaTricks playback force-interrupts the current ring,
     * and a global ring play pauses all other MediaTricks media. Non-language rings are preloaded
     * into the sound pool on a background thread so the first play has no load delay.
     */
    public static void initSoundResource() {
        ll("=========>>>initSoundResource");
        Task.engine().runUIThread(new Runnable() {
            @Override
            public void run() {
                soundManager = SoundManager.getInstance().init(Task.engine().getContext());
                MediaTricks.regGlobalListener(new MediaTricks.GlobalOnPlayListener() {
                    @Override
                    public void globalOnPlay() {
                        RingManager.interrupt(true);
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
                        for (Ring ring : Ring.values()) {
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

    public void playRing(Ring ring, boolean isNowPlay) {
        playRing(ring, null, isNowPlay);
    }

    public void playRing(Ring ring, MediaTricks.OnEnd listener) {
        playRing(ring, listener, false);
    }

    /**
     * 播放提示音
     */
    public void playRing(Ring ring, MediaTricks.OnEnd listener, boolean isNowPlay) {
        // An immediate request drops everything queued and interrupts the current ring before this
        // one is queued. The interrupt is skipped if the current ring plays together with other
        // media. The volume ring is exempt from this.
        if (isNowPlay && ring.getId() != Ring.R_VOLUME.getId()) {
            clearWorker();
            interrupt();
        }

        // The volume ring bypasses the queue, the isOpen and media checks, and isRunning, so a
        // listener passed with it is never called.
        if (ring.getId() == Ring.R_VOLUME.getId()) {
            soundManager.sound(ring.getId());
        } else {
            playRingWrapper(ring, listener, 0);
        }
    }

    /**
     * 延时播放提示音
     */
    public void playRingDelay(Ring ring, long delay) {
        // The delay starts when the worker is taken from the queue, not when it is added. For
        // example, a 1000 ms ring queued behind a playing one waits for that ring to end, then
        // 1000 ms more.
        playRingWrapper(ring, null, delay);
    }


    /**
     * 中断当前语音，干掉下一个语音
     */
    public void stop() {
        interrupt();
    }

    /**
     * 干掉正在播放的语音，干掉所有待播放
     */
    public void stopAll() {
        interrupt(true, false);
    }

    /**
     * 干掉所有待播放
     */
    public void stopForce(){
        interrupt(true);
    }

    /**
     * 释放播放器
     */
    public void release() {
        // After this, playRingInner drops each ring without calling its listener or moving on to
        // the next worker; the queue itself is kept.
        isRelaese = true;
    }

    /**
     * 是否正在播放
     */
    public boolean isPlaying() {
        return isRunning;
    }

    /**
     * 当前播放提示音
     */
    public Ring getCurRing() {
        return curRing;
    }

    ///////////////////inner//////////////////////////////

    private synchronized RingWorker getWorker() {
        RingWorker worker = workers.poll();
        ll("getWorker:" + worker);
        return worker;
    }

    private synchronized void addWorker(RingWorker worker) {
        ll("addWorker..." + worker);
        workers.offer(worker);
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
        final RingWorker ringWorker = new RingWorker(ring, listener, delay);
        addWorker(ringWorker);
        // While a ring is running the worker just waits; doNextWork takes it when the current ring
        // ends.
        if (!isRunning) {
            checkTask();
        } else {
            ll("playRingWrapper ... ringWorker is isRunning...");
        }
    }

    private void checkTask() {
        currentWorker = getWorker();
        if (currentWorker == null) {
            ll("checkTask ... ringWorker is null...");
        } else {
            final RingWorker ringWorker = currentWorker;
            playRingInner(ringWorker);
        }
    }

    private void playRingInner(final RingWorker rw) {
        ll("=========>>>playRingInner :" + rw);
        // With no delay the ring starts on the caller's thread right away.
        if (rw.delay <= 0) {
            playRingInner(rw.ring, rw.listener);
        } else {
            Task.engine().runUIThreadDelay(new Runnable() {
                @Override
                public void run() {
                    playRingInner(rw.ring, rw.listener);
                }
            }, rw.delay);
        }
    }

    /**
     * Clears the running flag before the listener and the next worker, so a listener that queues a
     * ring sees the manager idle and starts it; otherwise the next worker is taken from the queue.
     */
    private void doNextWork(MediaTricks.OnEnd listener) {
        refreshPlayer(false);
        if (listener != null) {
            listener.onEnd();
        }
        ll("doNextWork...");
        if (!isRunning) {
            checkTask();
        }
    }

    private void playRingInner(final Ring ring, final MediaTricks.OnEnd listener) {
        if (isRelaese) {
            ll("playRing,has release...." + ring);
            return;
        }

        // Checked again because another ring may have started during this worker's delay. The
        // worker is queued again at the tail with delay 0, so its delay is not applied a second
        // time.
        if (isRunning) {
            ll("now other ring is playing ... will wait for next ...");
            playRingWrapper(ring, listener, 0);
            return;
        }

        // Set before the background work so that any ring requested meanwhile is queued, not
        // started.
        refreshPlayer(true);
        // A closed ring still goes through doNextWork, so its listener fires and the queue
        // advances.
        if (!ring.isOpen()) {
            ll("the ring is not open ......" + ring);
            doNextWork(listener);
            return;
        }
        Task.engine().runAsnyThread(new Runnable() {
            @Override
            public void run() {
                MediaTricks mt = MediaTricks.init(Task.engine().getContext());
                MediaTricks.Status s = mt.getCurStatus();
                // A ring that cannot play together with other media is dropped while MediaTricks
                // reports playing; its listener still fires through doNextWork.
                if (s == MediaTricks.Status.playing && !ring.isPlayTogether()) {
                    ll("run: 正在读绘本故事等，提示音被拦截" + ring.toString() + ";playing?" + MediaTricks.Status.playing + ";isPlayTogether:" + ring.isPlayTogether());
                    doNextWork(listener);
                } else {
                    if (ring.isLanguage()) {
                        playRealRing(ring, listener);
                    } else {
                        playSound(ring, listener);
                    }

                }
            }
        });

    }

    private void playRealRing(final Ring ring, final MediaTricks.OnEnd listener) {
        ll("==>playRealRing:" + ring.name());
        // curRing is not cleared when the ring ends, so getCurRing returns the last ring started.
        curRing = ring;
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
        // Captured now so the delayed end check can tell whether this worker is still the current
        // one.
        final RingWorker worker = currentWorker;
        soundManager.sound(ring.getId());
        // Sound-pool playback reports no end, so the ring is treated as finished after a fixed 500
        // ms, unless an interrupt has already moved on to another worker.
        Task.engine().runUIThreadDelay(new Runnable() {
            @Override
            public void run() {
                if (currentWorker != worker) {
                    ll("playSound end skipped, worker already finished..." + ring);
                    return;
                }
                doNextWork(listener);
            }
        }, 500);
    }

    private static void interrupt() {
        interrupt(false);
    }

    private static void interrupt(boolean force) {
        interrupt(force, false);
    }

    private static void interrupt(boolean force, boolean isAllStop) {
        ll(instance + " ");
        // Fires only when a worker is current and running, and its ring is not play-together
        // unless force is set. The queue is emptied before stopping, so the doNextWork that
        // follows calls the interrupted worker's listener and then finds no next worker.
        if (currentWorker != null && (!currentWorker.ring.isPlayTogether() || force) && getInstance().isRunning) {
            ll("=========>>>interrupt: 打断当前提示音" + currentWorker.toString());
            getInstance().clearWorker();
            MediaTricks.stopRing();
            if (!isAllStop) {
                getInstance().doNextWork(currentWorker.listener);
            }
        } else if (currentWorker == null)  {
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

    private class RingWorker {
        public Ring ring;
        /**
         * The -1 default is always overwritten by the constructor.
         */
        public long delay = -1;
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

    private boolean isRelaese = false;

    private DelayTricks.DelayRunner resetPlayingDelayer;
    /**
     * Acts only on a change of state. Each false-to-true change restarts a 30 s timer that forces
     * isRunning back to false. The true-to-false change does not stop that timer.
     */
    private void refreshPlayer(boolean isRunningFrom) {
        if (isRunning != isRunningFrom) {
            isRunning = isRunningFrom;
            ll("isRunning change..." + isRunning);
            if(isRunning) {
                if(resetPlayingDelayer==null){
                    // resets the running flag if a ring never reports its end
                    resetPlayingDelayer = DelayTricks.newDelayTask(new Runnable() {
                        @Override
                        public void run() {
                            isRunning = false;
                            ll("isRunning change time out ...now change:" + isRunning);
                        }
                    }, 30000L);
                }
                resetPlayingDelayer.stop();
                resetPlayingDelayer.start();

            }
        }
    }
}
