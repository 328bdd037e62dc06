/*
 * Drives a mascot GIF and its voice prompts on one shared GifImageView, held by a lazily created
 * singleton. welcome() plays the default GIF once; a one-shot Timer then shows the speaking GIF
 * during the welcome ring, then a random idle GIF, and after that a 10-second countdown. When the
 * countdown finishes, the commend ring plays and startAnim() begins a 20-second cycle that
 * alternates between two pools of idle GIFs. The isRunning flag gates the two points where the
 * chain would start a timer, and cancelTask() clears it, stops any ring and cancels every timer.
 */
package com.lannezo.bandubao.model;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.ImageView;

import com.lannezo.bandubao.R;
import com.lannezo.bandubao.ui.alarm.Ring;
import com.lannezo.bandubao.ui.alarm.RingManager;
import com.lannezo.robot.app.utils.LogBase;
import com.lannezo.robot.phone.core.Task;
import com.lannezo.robot.phone.core.utils.MediaTricks;
import com.lannezo.robot.utils.Log;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class MainModel extends LogBase {

    /**
     * Created on the first getBiz call and then reused, so the fields below keep their values
     * between welcome and cancelTask calls.
     */
    private static MainModel instance;
    public final String TAG = MainModel.class.getSimpleName();

    private MainModel() {

    }

    public static MainModel getBiz() {
        if (instance == null) {
            instance = new MainModel();
        }
        return instance;
    }


    /**
     * Countdown created in TaskTimer after the idle GIF; cancelTask cancels it so its onFinish
     * cannot play the commend ring.
     */
    private TimeCount timeCount;
    /**
     * Set only by welcome; TimeCount and TaskTimer read these, so welcome must run before either
     * of them fires.
     */
    private Context context;
    private GifImageView gifImageView;
    /**
     * One-shot timer that runs TaskTimer once the first welcome GIF completes.
     */
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Repeating timer from startAnim that swaps idle GIFs every 20 seconds.
     */
    private Timer timerFix;
    /**
     * Holds 0 or 1 and chooses the pool for the next tick; each tick flips it.
     */
    private int begin_index;
    private boolean isRunning = true;
    /**
     * firstRandom is indexed by nextInt(2) and secondRandom by nextInt(3), so each bound must
     * match its array length.
     */
    private int[] firstRandom = new int[]{R.drawable.pig_default_02, R.drawable.pig_default_05};
    private int[] secondRandom = new int[]{R.drawable.pig_default_01, R.drawable.pig_default_03, R.drawable.pig_default_04};
    private Random random = new Random();

    public void welcome(Context context, GifImageView imageView) {
        this.context = context;
        this.gifImageView = imageView;
        isRunning = true;
        gifImageView.setImageResource(R.drawable.pig_default);
        final GifDrawable gifDrawable = (GifDrawable) gifImageView.getDrawable();
        // Loop count 1 makes the GIF play once, so the completion listener fires a single time.
        gifDrawable.setLoopCount(1);
        gifDrawable.start();
        gifDrawable.addAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationCompleted(int loopNumber) {
                if (!isRunning) {
                    return;
                }
                timer = new Timer();
                timerTask = new TaskTimer();
                // Zero delay runs TaskTimer at once on the Timer's own thread; TaskTimer then
                // posts its work to the UI thread.
                timer.schedule(timerTask, 0);
            }
        });
    }

    public void startAnim(Context mContext, final ImageView imageView) {
        // A random start means the first tick may use either pool.
        begin_index = random.nextInt(2);
        timerFix = new Timer();
        // Initial delay 0 and period 20000 ms: the first swap happens at once, and later swaps
        // follow every 20 seconds.
        timerFix.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Timer callbacks run off the main thread, so the view is changed on the UI
                // thread.
                Task.engine().runUIThread(new Runnable() {
                    @Override public void run() {
                        GifDrawable gifDrawable = (GifDrawable) imageView.getDrawable();
                        if (gifDrawable.isPlaying()) {
                            gifDrawable.stop();
                        }
                        // Example: if begin_index is 0, this tick shows a firstRandom GIF and sets
                        // it to 1, so the next tick picks from secondRandom and sets it back to 0.
                        if (begin_index == 0) {
                            begin_index = 1;
                            int r = random.nextInt(2);
                            imageView.setImageResource(firstRandom[r]);
                            GifDrawable gd = (GifDrawable) imageView.getDrawable();
                            gd.addAnimationListener(new AnimationListener() {
                                @Override
                                public void onAnimationCompleted(int i) {
                                    // After the chosen idle GIF completes, the view returns to the
                                    // default drawable until the next tick.
                                    imageView.setImageResource(R.drawable.pig_default);
                                }
                            });
                        } else {
                            begin_index = 0;
                            int r = random.nextInt(3);
                            imageView.setImageResource(secondRandom[r]);
                            GifDrawable gd = (GifDrawable) imageView.getDrawable();
                            gd.addAnimationListener(new AnimationListener() {
                                @Override
                                public void onAnimationCompleted(int i) {
                                    imageView.setImageResource(R.drawable.pig_default);
                                }
                            });
                        }
                    }
                });
            }
        }, 0, 20000);
    }

    public void cancelTask() {
        // Stops any ring first, so no onEnd callback goes on with the chain after cancellation.
        RingManager.getInstance().stopForce();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        // Cleared on every call, so a welcome animation still playing does not start the timers.
        isRunning = false;
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
        if (timerFix != null) {
            timerFix.cancel();
            timerFix = null;
        }
    }

    /**
     * Only onFinish does work; onTick is empty, so the tick interval has no visible effect.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The countdown is created inside TaskTimer's UI-thread runnable, so this callback
            // runs on that thread.
            gifImageView.setImageResource(R.drawable.pig_default_speak);
            final GifDrawable gd = (GifDrawable) gifImageView.getDrawable();
            gd.start();
            RingManager.getInstance().playRing(Ring.L_LOAD_COMMEND, new MediaTricks.OnEnd() {
                @Override
                public void onEnd() {
                    gd.stop();
                    // Once the commend ring ends, the speaking GIF stops and the repeating idle
                    // cycle begins.
                    startAnim(context, gifImageView);
                }
            }, true);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

    /**
     * Run once by the welcome timer; it plays the welcome ring over the speaking GIF, then one
     * idle GIF.
     */
    public class TaskTimer extends TimerTask {

        @Override
        public void run() {
            Task.engine().runUIThread(new Runnable() {
                @Override
                public void run() {


                    gifImageView.setImageResource(R.drawable.pig_default_speak);
                    final GifDrawable gd = (GifDrawable) gifImageView.getDrawable();
                    gd.start();
                    Ring.L_LOAD_WELCOME.random();
                    RingManager.getInstance().playRing(Ring.L_LOAD_WELCOME, new MediaTricks.OnEnd() {
                        @Override
                        public void onEnd() {
                            Log.e(TAG, "welcome onEnd");
                            gd.stop();
                            // Picks one of the two firstRandom GIFs to show after the welcome
                            // ring.
                            gifImageView.setImageResource(firstRandom[random.nextInt(2)]);
                            final GifDrawable img = (GifDrawable) gifImageView.getDrawable();
                            img.addAnimationListener(new AnimationListener() {
                                @Override
                                public void onAnimationCompleted(int loopNumber) {
                                    gifImageView.setImageResource(R.drawable.pig_default);
                                    // 动画播放完成之后开始计时，10s 后播放 L_LOAD_COMMEND 提示音
                                    if (isRunning) {
                                        // 10 * 1000 = 10000 ms until onFinish, with a tick every
                                        // 1000 ms that is ignored.
                                        timeCount = new TimeCount(10 * 1000, 1000);
                                        timeCount.start();
                                    }
                                }
                            });
                        }
                    }, true);
                }
            });
        }
    }
}
