/*
 * Plays short ReadTip prompt sounds one at a time, using a FIFO queue of RingWorker entries held
 * by a singleton. enqueueRing adds a worker and, when no ring is running, playNextWorker polls it
 * and startRing checks SoundPlayer's status. Local rings play through SoundPlayer.playRing and
 * preloaded ones through SoundManager. finishWork clears the running flag, calls the caller's
 * listener and moves on to the next worker. The running flag is the gate: startRing re-queues
 * while it is set, and a 30 second timer clears it if no end is reported. initSoundResource has to
 * run before any non-local ring plays, because playSound uses the soundManager it assigns.
 */
package com.lannezo.robot.sdk.phone.ui.dialog;

import android.media.MediaPlayer;

import com.lannezo.robot.sdk.phone.audio.SoundManager;
import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.robot.sdk.phone.core.utils.SoundPlayer;
import com.lannezo.robot.sdk.phone.core.utils.TaskChain;
import com.lannezo.robot.utils.Log;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class RingPlayer {

    private static final String TAG = "b";
    private static RingPlayer instance = new RingPlayer();


    private static Map<Integer, MediaPlayer> mediaPlayers = new HashMap<>();


    /**
     * Created by the constructor through clearWorkers; every read or change goes through the
     * synchronized helpers.
     */
    private Queue<RingWorker> workQueue;


    public static RingPlayer getInstance() {
        if (instance == null) {
            instance = new RingPlayer();
        }
        return instance;
    }

    private static SoundManager soundManager;

    public static void initSoundResource() {
        logDebug("=========>>>initSoundResource");
        SdkCore.getInstance().post(new Runnable() {
            @Override
            public void run() {
                soundManager = SoundManager.getInstance().setContext(SdkCore.getInstance().getContext());
                // When SoundPlayer reports a ring prepared, the current ring is stopped even if it
                // is remote, the queue is emptied and the current worker is finished.
                SoundPlayer.setRingPreparedCallback(new SoundPlayer.RingPreparedCallback() {
                    @Override
                    public void onRingPrepared() {
                        interruptIfNeeded(true);
                    }
                });
                SoundPlayer.setRingReadyCallback(new SoundPlayer.RingPreparedCallback() {
                    @Override
                    public void onRingPrepared() {
                        SoundPlayer.releaseAll();
                    }
                });
                // Each non-local ReadTip is loaded into soundManager in the background, so later
                // play calls find a sound id already loaded.
                SdkCore.getInstance().postBackground(new Runnable() {
                    @Override
                    public void run() {
                        /**
                         * 开始初始化媒体资源
                         */
                        for (ReadTip ring : ReadTip.values()) {
                            //资源文件加载进去
                            if (!ring.isLocal())
                                soundManager.getSoundId(ring.getResId());
                        }
                    }
                });
                logDebug("=========>>>initSoundResource end......" + soundManager);

            }
        });
    }

    private ReadTip currentRing;
    /**
     * Static so that the static interrupt methods can reach it. It becomes null when
     * playNextWorker finds the queue empty.
     */
    private static RingWorker currentWorker;//当前在执行的task
    private TaskChain.TaskChainBuilder timeoutTimer;//超过此设定时间，就强制结束

    private RingPlayer() {
        clearWorkers();
    }

    /**
     * 播放自建的声音;
     */
    public void playRing(ReadTip ring) {
        playRingWithFlag(ring, false);
    }

    public void playRingWithFlag(ReadTip ring, boolean isPlayTogether) { //并列播放的提示音
        playRingFull(ring, null, isPlayTogether);
    }

    public void playRingWithListener(ReadTip ring, SoundPlayer.EndCallback listener) {
        playRingFull(ring, listener, false);
    }

    /**
     * 并列播放的提示音,插队播放
     */
    public void playRingFull(ReadTip ring, SoundPlayer.EndCallback listener, boolean isPlayTogether) {
        // When isPlayTogether is true, pending workers are dropped and the current ring is
        // interrupted, even a remote one, so the new ring plays next. When it is false, the ring
        // is just appended to the queue.
        if (isPlayTogether) {
            clearWorkers();
            interruptIfNeeded(isPlayTogether);
        }
        enqueueRing(ring, listener, 0);
    }

    public void cancelRing() {
        // Uses isPlayTogether false, so a current ring whose isRemote() is true is left playing.
        interruptCurrent();
    }

    public void stopRing() {
        // Passes isNeedListener true, so finishWork is not called: the current listener gets no
        // onEnd and the running flag is not cleared here.
        interrupt(true, true);
    }

    public void interruptRing() {
        interruptIfNeeded(true);
    }

    public ReadTip getCurrentRing() {
        return currentRing;
    }

    /**
     * 取出队首的一个
     */
    private synchronized RingWorker pollWorker() {

        // Returns null when the queue is empty.
        RingWorker worker = workQueue.poll();
        logDebug("getWorker:" + worker);
        return worker;
    }


    /**
     * 插入一个新的工作
     *
     * @param ringWorker 工作
     */
    private synchronized void addWorker(RingWorker ringWorker) {
        logDebug("addWorker..." + ringWorker);
        workQueue.offer(ringWorker);
    }

    private synchronized void clearWorkers() {
        if (workQueue == null) {
            workQueue = new LinkedList<>();
        } else {
            workQueue.clear();
        }
        logDebug("clearWorker...");
    }


    /**
     * One queued ring request. A delay above zero defers the start through postDelayed.
     */
    private class RingWorker {
        public RingWorker(ReadTip ring, SoundPlayer.EndCallback listener, long delay) {
            this.ring = ring;
            this.listener = listener;
            this.delay = delay;
        }

        public ReadTip ring;
        public long delay = -1;
        public SoundPlayer.EndCallback listener;

        @Override
        public String toString() {
            return "RingWorker{" +
                    "ring=" + ring +
                    ", delay=" + delay +
                    ", listener=" + listener +
                    '}';
        }
    }

    private void enqueueRing(ReadTip ring, SoundPlayer.EndCallback listener, long delay) {
        addWorker(new RingWorker(ring, listener, delay));
        if (!running) {//若当前没有正在执行的工作任务，立即开始执行下一个
            playNextWorker();
        } else {
            logDebug("playRingWrapper ... ringWorker is isRunning...");
        }
    }


    /**
     * 执行下一个task
     */
    private void playNextWorker() {
        RingWorker ringWorker = pollWorker();
        // Assigned even when null, so interrupt later sees no current worker and does nothing.
        currentWorker = ringWorker;
        if (ringWorker == null) {
            logDebug("checkTask ... ringWorker is null...");
        } else {
            playWorker(ringWorker);
        }
    }

    /**
     * 播放下一个工作
     *
     * @param work 工作对象
     */
    private void playWorker(final RingWorker work) {
        logDebug("=========>>>playRingInner :" + work);
        // Every enqueueRing call in this class passes 0, so those workers start immediately.
        if (work.delay <= 0) {
            startRing(work.ring, work.listener);
        } else {
            SdkCore.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startRing(work.ring, work.listener);
                }
            }, work.delay);
        }
    }

    /**
     * 结束工作，执行下一个
     */
    private void finishWork(SoundPlayer.EndCallback listener) { //结束的时候调用
        // The flag must be cleared before playNextWorker, or startRing would re-enqueue the next
        // worker instead of playing it. A listener that started a ring has already taken the next
        // worker.
        setRunning(false);
        // The listener runs after the flag is cleared, so it may itself start a ring.
        if (listener != null) {
            listener.onEnd();
        }
        logDebug("doNextWork...");
        if (!running) {
            playNextWorker();//执行下一个
        }
    }

    private void startRing(ReadTip ring, SoundPlayer.EndCallback listener) {
        // The ring goes to the tail of the queue. For example, a delayed worker that fires while
        // another ring plays is queued again instead of overlapping.
        if (running) {//还在运行，继续排队
            logDebug("now other ring is playing ... will wait for next ...");
            enqueueRing(ring, listener, 0);
            return;
        }
        // Set before the status check. Every branch below either plays, and finishWork runs when
        // play ends, or calls finishWork at once, which clears the flag again.
        setRunning(true);//当前开始运行
        SoundPlayer.PlayerStatus status = SoundPlayer.init(SdkCore.getInstance().getContext()).getStatus();//查看音频运行状态
        // While SoundPlayer is playing other audio, a ring whose isRemote() is false is dropped,
        // but its listener still gets onEnd.
        if (status == SoundPlayer.PlayerStatus.playing && !ring.isRemote()) {
            logDebug("run: 正在读绘本故事等，提示音被拦截" + ring.toString() + ";playing?" + SoundPlayer.PlayerStatus.playing +
                    ";isPlayTogether:" + ring.isRemote());
            finishWork(listener);
        } else if (status != SoundPlayer.PlayerStatus.stop) {//能够开始播放
            if (ring.isLocal()) {//播放本地资源文件
                playRealRing(ring, listener);
            } else {//播放使用soundManager预加载的提示音
                playSound(ring, listener);
            }
        } else {
            finishWork(listener);
        }
    }

    private void playRealRing(ReadTip ring, final SoundPlayer.EndCallback listener) {
        logDebug("==>playRealRing:" + ring.name());
        currentRing = ring;
        // The wrapper advances the queue when play ends and passes the caller's listener on to
        // finishWork.
        SoundPlayer.playRing(ring.getResId(), new SoundPlayer.EndCallback() { //播放提示音，并额外设置一个结束回调
            @Override
            public void onEnd() {
                logDebug("mediaPlayer play end...");
                finishWork(listener);
            }
        });
    }

    private void playSound(ReadTip ring, final SoundPlayer.EndCallback listener) {
        logDebug("==>playSound:" + ring.name() + " soundManager " + soundManager);
        currentRing = ring;
        // No end callback is available here, so the ring is treated as finished after a fixed 500
        // ms.
        soundManager.play(ring.getResId());
        // The worker is captured so that a timer from a ring that was already interrupted does
        // nothing. For example, ring A starts at t=0 and is interrupted at t=200. The queue is
        // cleared and currentWorker becomes null, so at t=500 null != A and finishWork is skipped.
        final RingWorker worker = currentWorker;
        SdkCore.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (worker == currentWorker) {
                    finishWork(listener);
                }
            }
        }, 500);
    }

    /**
     * 打断提示音
     */
    private static void interruptCurrent() {
        interruptIfNeeded(false);

    }

    /**
     * 必要的时候打断提示音
     *
     * @param isPlayTogether 为true时，并列播放的提示音也会被打断
     */
    private static void interruptIfNeeded(boolean isPlayTogether) {
        interrupt(isPlayTogether, false);
    }

    /**
     * 是否需要打断提示音
     *
     * @param isPlayTogether 为true时，并列播放的提示音也会被打断
     * @param isNeedListener 是否需要end监听，若为true，就强制不检测end,所以置为false
     */
    private static void interrupt(boolean isPlayTogether, boolean isNeedListener) {
        logDebug(RingPlayer.instance + " ");
        // Nothing is done when there is no current worker, when the current ring is remote and
        // isPlayTogether is false, or when nothing is running.
        if (currentWorker == null || (currentWorker.ring.isRemote() && !isPlayTogether) || !RingPlayer.getInstance().running) {
            if (currentWorker == null) {
                logDebug("interrupt,but no fire....isRunning: currentWorker is null....");
            } else {
                if (currentWorker.ring == null) {
                    logDebug("interrupt,but no fire....isRunning: currentWorker.ring is null....");
                } else {
                    logDebug("interrupt,but no fire....isRunning:" + RingPlayer.getInstance().running + ";isPlayTogether():" + currentWorker.ring.isRemote());
                }
            }
            return;
        }
        logDebug("=========>>>interrupt: 打断当前提示音" + currentWorker.toString());
        // The queue is cleared first, so the finishWork below finds it empty and leaves
        // currentWorker null instead of starting another ring.
        RingPlayer.getInstance().clearWorkers();
        SoundPlayer.releaseRing();//停止正在播放的提示音
        // When isNeedListener is false, the current worker is finished: the flag is cleared and
        // its listener is called.
        if (!isNeedListener && currentWorker != null)
            RingPlayer.getInstance().finishWork(currentWorker.listener);
    }

    private static void logDebug(String log) {
        Log.d(TAG, "lm:" + log);
    }


    /**
     * Volatile because the timeout runnable and the playback callbacks write it outside the
     * synchronized queue helpers.
     */
    private volatile boolean running = false;

    private void setRunning(boolean isRunning) {
        // Only a change of value has any effect, so setting true again while already running does
        // not restart the timeout.
        if (this.running == isRunning) {
            return;
        }
        this.running = isRunning;
        logDebug("isRunning change..." + this.running);
        if (!this.running) {
            return;
        }
        //若30s中内没有反馈，就强制结束
        if (timeoutTimer == null) {
            // Built once, lazily, with a 30 000 ms delay.
            timeoutTimer = TaskChain.newChain(new Runnable() {
                @Override
                public void run() {
                    // The timeout only clears the flag. The queue does not move on until the next
                    // enqueueRing or finishWork.
                    RingPlayer.this.running = false;
                    logDebug("isRunning change time out ...now change:" + RingPlayer.this.running);

                }
            }, 30 * 1000);
        }
        // Cancelling before starting restarts the countdown on each false-to-true change.
        timeoutTimer.cancelAll();
        timeoutTimer.start();
    }

}
