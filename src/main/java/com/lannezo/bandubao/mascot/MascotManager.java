/*
 * Drives an animated mascot GIF and its sound clips, and also downloads and applies a skin zip.
 * bindView stores the context and view and starts the welcome: a speaking GIF plus a welcome ring.
 * When that ring ends, a random idle GIF plays, then a looping default GIF. If the welcome is
 * still active, a 10-second countdown starts and ends in a commend ring, after which a 20-second
 * idle loop begins. The shared fields context, gifView, welcomeActive, speakTimer and idleTimer
 * link these steps, and stopAll cuts the chain. downloadSkin renames, loads, unzips and applies
 * the skin package, then restarts MainActivity.
 */
package com.lannezo.bandubao.mascot;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lannezo.bandubao.AppContext;
import com.lannezo.bandubao.MainActivity;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.ui.ring.RingManager;
import com.lannezo.bandubao.ui.ring.RingType;
import com.lannezo.bandubao.user.UserApi;
import com.lannezo.bandubao.user.bean.SkinInfo;
import com.lannezo.bandubao.user.bean.User;
import com.lannezo.bandubao.util.PrefsUtil;
import com.lannezo.logging.Logger;
import com.lannezo.robot.app.utils.TagBase;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.MediaPlayerManager;
import com.lannezo.robot.utils.FileUtil;
import com.lannezo.robot.utils.SkinTool;
import com.lannezo.robot.utils.ZipSDCardLoader;
import com.lannezo.robot.utils.ZipUtils;
import com.jaltalor.platform.sdk.JaltalorAudioPlayer;

import java.io.File;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import skin.loader.SkinLoader;
import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class MascotManager extends TagBase {
    /**
     * Created on the first getInstance call; every caller shares this one object's view and
     * timers.
     */
    public static MascotManager instance;

    private MascotManager() {
    }

    public static MascotManager getInstance() {
        if (instance == null) {
            instance = new MascotManager();
        }
        return instance;
    }

    public final String TAG = MascotManager.class.getSimpleName();

    private Timer idleTimer;

    /**
     * There are three idle GIFs. The welcome path draws only from the first two, while the idle
     * loop draws from all three.
     */
    private int[] pigDrawables = {R.drawable.pig_default_01, R.drawable.pig_default_02, R.drawable.pig_default_03};
    private Random random = new Random();
    /**
     * Checked before the speak countdown is created, so clearing it in stopAll during the welcome
     * prevents the commend step.
     */
    private boolean welcomeActive = true;

    private Context context;
    private GifImageView gifView;
    private SpeakCountDown speakTimer;


    /**
     * Must be called before playWelcome or SpeakCountDown can run, because both use the context
     * and gifView stored here.
     */
    public void bindView(Context mContext, GifImageView mGifView) {
        this.context = mContext;
        this.gifView = mGifView;
        playWelcome();
    }

    public void playWelcome() {
        welcomeActive = true;
        CoreProvider.getPreferences().post(new Runnable() {
            @Override
            public void run() {
                // Every GIF swap follows this pattern: use the skin's GIF when SkinTool has one,
                // otherwise the built-in resource.
                if (SkinTool.init().isSkin(context, R.drawable.pig_default_speak)) {
                    GifDrawable mBed = SkinTool.init().getGifDrawable(context, R.drawable.pig_default_speak);
                    gifView.setImageDrawable(mBed);
                } else
                    gifView.setImageResource(R.drawable.pig_default_speak);
                ((GifDrawable) gifView.getDrawable()).start();


                RingType.L_LOAD_WELCOME.pickRandomResId();
                RingManager.getInstance().playRing(RingType.L_LOAD_WELCOME, new MediaPlayerManager.CompletionListener() {
                    @Override
                    public void onCompletion() {
                        Logger.error(TAG, "welcome onEnd");
                        //用于切换成加载小猪图片
                        int index = random.nextInt(2);
                        if (SkinTool.init().isSkin(context, pigDrawables[index])) {
                            GifDrawable mBed = SkinTool.init().getGifDrawable(context, pigDrawables[index]);
                            gifView.setImageDrawable(mBed);
                            mBed.start();
                        } else
                            gifView.setImageResource(pigDrawables[index]);
                        // The listener is attached to whichever drawable is now shown, in either
                        // branch.
                        final GifDrawable drawable = ((GifDrawable) gifView.getDrawable());
                        drawable.addAnimationListener(new AnimationListener() {
                            @Override
                            public void onAnimationCompleted(int i) {
                                if (SkinTool.init().isSkin(context, R.drawable.pig_default)) {
                                    GifDrawable mBed = SkinTool.init().getGifDrawable(context, R.drawable.pig_default);
                                    gifView.setImageDrawable(mBed);
                                    // A loop count of 0 makes the default GIF repeat indefinitely.
                                    mBed.setLoopCount(0);
                                    mBed.start();
                                } else
                                    gifView.setImageResource(R.drawable.pig_default);
                                if(welcomeActive){
                                    // Runs for 10,000 ms with 1,000 ms ticks. onTick is empty, so
                                    // only onFinish, ten seconds later, has an effect.
                                    speakTimer = new SpeakCountDown(10000, 1000);
                                    speakTimer.start();
                                }
                            }
                        });
                    }
                }, true);
            }
        });
    }

    /**
     * Uses its own context and view arguments rather than the bound ones. The first switch runs
     * immediately, then every 20 * 1000 = 20,000 ms.
     */
    public void startIdleLoop(final Context context, final ImageView imageView) {
        idleTimer = new Timer();
        idleTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                CoreProvider.getPreferences().post(new Runnable() {
                    @Override
                    public void run() {
                        final GifDrawable drawable = ((GifDrawable) imageView.getDrawable());
                        // The current GIF is stopped before being replaced.
                        if (drawable.isPlaying())
                            drawable.stop();
                        int index = random.nextInt(pigDrawables.length);
                        if (SkinTool.init().isSkin(context, pigDrawables[index])) {
                            GifDrawable mBed = SkinTool.init().getGifDrawable(context, pigDrawables[index]);
                            imageView.setImageDrawable(mBed);
                            mBed.start();
                            mBed.addAnimationListener(new AnimationListener() {
                                @Override
                                public void onAnimationCompleted(int i) {
                                    if (SkinTool.init().isSkin(context, R.drawable.pig_default)) {
                                        GifDrawable mBed = SkinTool.init().getGifDrawable(context, R.drawable.pig_default);
                                        // After a random clip finishes, the default GIF loops
                                        // indefinitely.
                                        mBed.setLoopCount(0);
                                        imageView.setImageDrawable(mBed);
                                        mBed.start();
                                    } else
                                        imageView.setImageResource(R.drawable.pig_default);
                                }
                            });
                        } else {
                            // In the non-skin branch, the listener reverts to the bundled default
                            // image when the clip completes.
                            imageView.setImageResource(pigDrawables[index]);
                            ((GifDrawable) imageView.getDrawable()).addAnimationListener(new AnimationListener() {
                                @Override
                                public void onAnimationCompleted(int i) {
                                    imageView.setImageResource(R.drawable.pig_default);
                                }
                            });
                        }
                    }
                });
            }
        },  0, 20 * 1000);
    }

    /**
     * The ring stops first. Clearing welcomeActive keeps a pending animation callback from
     * creating a new countdown, and then both timers are cancelled and dropped.
     */
    public void stopAll() {
        RingManager.getInstance().stop();
        welcomeActive = false;
        if (speakTimer != null) {
            speakTimer.cancel();
            speakTimer = null;
        }
        if (idleTimer != null) {
            idleTimer.cancel();
            idleTimer = null;
        }
    }

    /**
     * Inner class, so it reads and writes the manager's context, gifView and welcomeActive
     * directly.
     */
    class SpeakCountDown extends CountDownTimer {
        public SpeakCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Cleared so the welcome chain does not trigger the commend again.
            welcomeActive = false;
            if (SkinTool.init().isSkin(context, R.drawable.pig_default_speak)) {
                GifDrawable mBed = SkinTool.init().getGifDrawable(context, R.drawable.pig_default_speak);
                gifView.setImageDrawable(mBed);
                mBed.start();
            } else
                gifView.setImageResource(R.drawable.pig_default_speak);
            final GifDrawable drawable = ((GifDrawable) gifView.getDrawable());
            drawable.start();
            // The commend plays only when JaltalorAudioPlayer is idle. Otherwise the speaking GIF
            // stays and the idle loop never starts, because startIdleLoop is called only from this
            // completion.
            if (!JaltalorAudioPlayer.getInstance(CoreProvider.getPreferences().getContext()).isPlaying()) {
                RingManager.getInstance().playRing(RingType.L_LOAD_COMMEND, new MediaPlayerManager.CompletionListener() {
                    @Override
                    public void onCompletion() {
                        // The speaking GIF stops before the idle loop takes over the same view.
                        if (drawable.isPlaying()) {
                            drawable.stop();
                        }
                        Logger.error(TAG, "commend onEnd");
                        startIdleLoop(context, gifView);
                    }
                }, true);
            }
        }
    }

    /**
     * @param url      要下载的皮肤zip包Url
     * @param skinInfo 打开main的时候传参用的
     */
    public void downloadSkin(final Context context, String url, final SkinInfo skinInfo) {
        UserApi.getInstance().downloadFile(url, new CoreProvider.TaskCallbackWithCode() {

            @Override
            public void taskOk(String url, Object obj) {
                onSkinFile(url, (File) obj);
            }

            @Override
            public void taskFail(String url, int status, Object obj) {
                // On failure, the saved channel time is blanked and MainActivity is started
                // without skinInfo.
                Logger.error("skin", "下载皮肤失败" + status + "=msg=" + obj.toString());
                User.ChannelInfo channelInfo = PrefsUtil.loadChannelInfo();
                channelInfo.time = "";
                PrefsUtil.saveChannelInfo(channelInfo);
                Intent intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }

            public void onSkinFile(String url, File obj) {
                Logger.error("skin", "下载皮肤成功");
                File objChange = obj;
                // The downloaded file is moved to theme.zip inside the disk file directory.
                File newFile = new File(FileUtil.getDiskFileDir(AppContext.getInstance()) + File.separator
                        + "theme.zip");
                objChange.renameTo(newFile);
                try {
                    // The zip loader is registered and loaded before extraction.
                    SkinLoader.getInstance(AppContext.getInstance()).addLoader(new ZipSDCardLoader()).load();
                    String objS = FileUtil.getSkinZipPath(AppContext.getInstance());
                    // Extraction happens only when the skin zip path reported by FileUtil ends in
                    // "zip".
                    if (objS.endsWith("zip")) {
                        String des = FileUtil.getDiskFileDir(AppContext.getInstance()) + File.separator;
                        Logger.error("skin", "解压皮肤包=" + objS);
                        ZipUtils.UnZipFolder(objS, des);
                        // When a skin id is set, the extracted theme folder is renamed using the
                        // id's first five characters and the skin version. For example, id
                        // "abcdef12" with version 3 gives theme_abcde_3. An id shorter than five
                        // characters throws, which skips apply and cleanup.
                        if (!TextUtils.isEmpty(CoreProvider.getPreferences().getSkinId())) {

                            File file = new File(FileUtil.getDiskFileDir(AppContext.getInstance()) + File.separator
                                    + "theme");
                            File target = new File(FileUtil.getDiskFileDir(AppContext.getInstance()) + File.separator
                                    + "theme_"
                                    + CoreProvider.getPreferences().getSkinId().substring(0, 5) + "_"
                                    + CoreProvider.getPreferences().getSkinVersion());
                            file.renameTo(target);
                        }
                    } else {
                        Logger.error("skin", "找不到皮肤包zip");
                    }

                    SkinLoader.getInstance().apply("", 2147483646);


                    // After a successful rename the original file no longer exists, so usually
                    // only theme.zip is deleted.
                    if (objChange.exists()) {
                        objChange.delete();
                        Logger.error("skin", "obj.delete()");
                    }
                    if (newFile.exists()) {
                        newFile.delete();
                        Logger.error("skin", "theme.delete()");
                    }
                } catch (Exception e) {
                    // Any failure is only logged, and MainActivity is still started below.
                    Logger.error(TAG, "皮肤包解压失败=" + e.toString());
                }
                Intent intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // skinInfo is attached under the key "skinInfo" only when it is non-null.
                if (skinInfo != null) {
                    intent.putExtra("skinInfo", skinInfo);
                }
                context.startActivity(intent);
            }

        });
    }
}
