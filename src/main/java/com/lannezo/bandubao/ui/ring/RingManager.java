/*
 * Plays prompt sounds one at a time from a queue of workers. playRing adds a worker, and if
 * nothing is running, the next worker is polled and played: through MediaPlayerManager for types
 * counted as real rings, otherwise through SoundManager. Each playback ends in onWorkFinished,
 * which clears the running flag, calls the caller's listener and starts the next worker, so the
 * queue drains in arrival order. A 30-second timer resets the running flag if a playback never
 * finishes. interrupt clears the queue and stops the media ring.
 */
package com.lannezo.bandubao.ui.ring;

import android.media.MediaPlayer;

import com.lannezo.logging.Logger;
import com.lannezo.robot.app.log.MediaLog;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.MediaPlayerManager;
import com.lannezo.robot.phone.core.utils.TaskQueues;
import com.lannezo.robot.sdk.phone.audio.SoundManager;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class RingManager {
    private static final String TAG = "b";
    private static Map<Integer, MediaPlayer> mediaPlayers = new HashMap<>();
    /**
     * FIFO of pending plays, touched only through the synchronized add, poll and clear methods.
     */
    private Queue<RingWorker> workers;
    private static SoundManager soundManager = SoundManager.getInstance();
    private RingType currentRing;
    /**
     * True from the start of a worker until its onWorkFinished or the 30-second timeout; volatile
     * so that a write from the timeout task or a posted runnable is seen on other threads.
     */
    private volatile boolean running = false;
    private TaskQueues.TaskQueue timeoutTask;
    /**
     * Static, and set to null by runNextWorker when the queue is empty, which is how interrupt
     * tells that nothing is playing.
     */
    private static RingWorker currentWorker;
    private static RingManager instance = new RingManager();

    private class RingWorker {
        public RingType ring;
        public MediaPlayerManager.CompletionListener listener;
        /**
         * Milliseconds to wait before the ring starts; zero or less plays it at once.
         */
        public long delay = -1L;

        @Override
        public String toString() {
            return "RingWorker{" +
                    "ring=" + ring +
                    ", delay=" + delay +
                    ", listener=" + listener +
                    '}';
        }

        public RingWorker(RingType ring, MediaPlayerManager.CompletionListener listener, long delay) {
            this.ring = ring;
            this.listener = listener;
            this.delay = delay;
        }
    }

    public static RingManager getInstance() {
        if (instance == null) {
            instance = new RingManager();
        }
        return instance;
    }

    private RingManager() {
        clearWorkers();
    }


    /**
     * Queues the ring with no delay; the listener runs once the ring finishes, is skipped or is
     * disabled.
     */
    public void playRing(RingType ring, MediaPlayerManager.CompletionListener listener, boolean islog) {
        enqueue(ring, listener, 0);
    }

    public void play(RingType ring, MediaPlayerManager.CompletionListener listener) {
        playRing(ring, listener, false);
    }

    private boolean released = false;

    /**
     * Forces a stop even of a play-together ring, but passes requeue as true, so it clears the
     * queue and stops the media ring without calling onWorkFinished itself.
     */
    public void interrupt() {
        interrupt(true, true);
    }

    /** Stops the ring that plays and drops the queued ones. */
    public void stop() {
        interrupt();
    }

    /** The mascot's voice stops when its tab is left. */
    public void hide() {
        interrupt();
    }

    private synchronized RingWorker pollWorker() {
        final RingWorker worker = workers.poll();
        log("getWorker:" + worker);
        return worker;
    }

    private synchronized void addWorker(RingWorker ringWorker) {
        log("addWorker..." + ringWorker);
        workers.offer(ringWorker);
    }

    private synchronized void clearWorkers() {
        if (workers == null) {
            workers = new LinkedList<>();
        } else {
            workers.clear();
        }
        log("clearWorker...");
    }

    private void enqueue(RingType ring, MediaPlayerManager.CompletionListener listener, long delay) {
        addWorker(new RingWorker(ring, listener, delay));
        // When a worker is already running, the new one only waits; the running worker's
        // onWorkFinished will poll it.
        if (!running) {
            runNextWorker();
        } else {
            log("playRingWrapper ... ringWorker is isRunning...");
        }
    }

    private void runNextWorker() {
        RingWorker worker = pollWorker();
        // Assigned before the null check, so an empty queue leaves currentWorker null and a later
        // interrupt does nothing.
        currentWorker = worker;
        if (worker == null) {
            log("checkTask ... ringWorker is null...");
        } else {
            playRingInner(worker);
        }

    }

    private void playRingInner(final RingWorker w) {
        log("=========>>>playRingInner :" + w);
        if (w.delay <= 0) {
            playRingNow(w.ring, w.listener);
        } else {
            CoreProvider.getPreferences().postDelayed(new Runnable() {
                @Override
                public void run() {
                    playRingNow(w.ring, w.listener);
                }
            }, w.delay);
        }
    }

    /**
     * 涉及设置running状态
     */
    private void onWorkFinished(MediaPlayerManager.CompletionListener completionListener){
        // running must be cleared before runNextWorker; otherwise playRingNow would see it still
        // set and push the next ring back onto the queue instead of playing it.
        setRunning(false);
        if (completionListener != null) {
            completionListener.onCompletion();
        }
        log("doNextWork...");
        runNextWorker();
    }

    private void playRingNow(final RingType ring, final MediaPlayerManager.CompletionListener listener) {
        if (released) {
            log("playRing,has release...." + ring);
            return;
        }
        // A ring that reaches this point while another plays goes to the back of the queue instead
        // of overlapping it.
        if (running) {
            log("now other ring is playing ... will wait for next ...");
            enqueue(ring, listener, 0);
            return;
        }
        setRunning(true);
        if (ring.isEnabled()) {
            CoreProvider.getPreferences().post(new Runnable() {
                public void run() {
                    // While MediaPlayerManager is playing other audio, a ring that may not play
                    // together is skipped, but it is still finished so its listener runs and the
                    // queue moves on.
                    if (MediaPlayerManager
                            .getInstance(CoreProvider.getPreferences().getAppContext())
                            .getStatus() == MediaPlayerManager.PlayStatus.playing && !ring.isPlayTogether()) {
                        log("run: 正在读绘本故事等，提示音被拦截" + ring.toString() + ";playing?" +
                                MediaPlayerManager.PlayStatus.playing +
                                ";isPlayTogether:" + ring.isPlayTogether());
                        onWorkFinished(listener);
                        return;
                    }
                    if (ring.isRealRing()) {
                        playRealRing(ring, listener);
                    } else {
                        playSound(ring, listener);
                    }
                }
            });
        } else {
            log("the ring is not open ......" + ring);
            // A disabled ring still finishes through onWorkFinished, so its listener runs and the
            // next worker starts.
            onWorkFinished(listener);
        }
    }

    private void playRealRing(final RingType ring, final MediaPlayerManager.CompletionListener listener) {
        log("==>playRealRing:" + ring.name());
        currentRing = ring;
        // The queue advances only when this completion callback fires. If it never fires, the
        // timeout in setRunning clears running, but the listener is never called and the next
        // worker waits for the next enqueue.
        MediaPlayerManager.playRingtone(ring.getResId(), new MediaPlayerManager.CompletionListener() {
            public void onCompletion() {
                log("mediaPlayer play end...");
                onWorkFinished(listener);
            }
        });
    }


    private void playSound(final RingType ring, final MediaPlayerManager.CompletionListener listener) {
        log("==>playSound:" + ring.name() + " soundManager " + soundManager);
        currentRing = ring;
        // play takes no completion listener, so the 500 ms wait below is what frees the queue,
        // whatever the length of the sound.
        soundManager.play(ring.getResId());
        // Finish the work after a fixed delay
        CoreProvider.getPreferences().postDelayed(new Runnable() {
            @Override
            public void run() {
                onWorkFinished(listener);
            }
        }, 500);
    }


    private static void interrupt(boolean forceStop, boolean requeue) {
        log(instance + " ");
        // Returns without acting when no worker is current, when nothing is running, or when the
        // current ring may play together and forceStop is false; through interrupt() forceStop is
        // always true, so only the first two cases apply.
        if (currentWorker == null
                || (currentWorker.ring.isPlayTogether() && !forceStop)
                || !getInstance().running) {
            if (currentWorker == null) {
                log("interrupt,but no fire....isRunning: currentWorker is null....");
            } else if (currentWorker.ring == null) {
                log("interrupt,but no fire....isRunning: currentWorker.ring is null....");
            } else {
                log("interrupt,but no fire....isRunning:" +
                        getInstance().running + ";isPlayTogether():" + currentWorker.ring.isPlayTogether());
            }
            return;
        }

        log("=========>>>interrupt: 打断当前提示音" + currentWorker.toString());
        getInstance().clearWorkers();
        MediaPlayerManager.stopRing();
        // Only with requeue false is the current worker finished here, which runs its listener and
        // polls the queue; after the clear above, that poll finds nothing.
        if (!requeue) {
            getInstance().onWorkFinished(currentWorker.listener);
        }
    }


    private static void log(String msg) {
        Logger.debug(TAG, "lm:" + msg);
        MediaLog.logPlay(msg);
    }

    private void setRunning(boolean run) {
        // A write of the same value is ignored, so the timer restarts only on a change from false
        // to true.
        if (running == run) {
            return;
        }
        running = run;
        log("isRunning change..." + running);
        if (!running) {
            return;
        }
        // Created once and reused. Each start cancels any pending run, so the 30 seconds count
        // from the latest ring. Setting running to false does not cancel the timer, so it may
        // still fire later and write false again.
        if (timeoutTask == null) {
            timeoutTask = TaskQueues.create(new Runnable() {
                @Override
                public void run() {
                    running = false;
                    log("isRunning change time out ...now change:" + running);
                }
            }, 30000);
        }
        timeoutTask.cancelAll();
        timeoutTask.start();
    }
}
