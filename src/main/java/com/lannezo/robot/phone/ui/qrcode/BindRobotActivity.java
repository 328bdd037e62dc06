/*
 * Startup screen that checks chip verification before moving on to MainActivity. An unverified
 * chip plays the unauthorized ring, shows the unbonding face and leaves the user on this screen. A
 * verified chip schedules the switch to MainActivity after one second. When the network is up, it
 * also downloads two online files and logs the device in. Each downloaded file is renamed onto a
 * fixed local path. A login that reports failed authorization plays the unauthorized ring and then
 * exits the process.
 */
package com.lannezo.robot.phone.ui.qrcode;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lannezo.dooba.R;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.config.MachineType;
import com.lannezo.robot.phone.core.Task;
import com.lannezo.robot.phone.core.utils.MediaTricks;
import com.lannezo.robot.phone.core.utils.Msg;
import com.lannezo.robot.phone.core.utils.NetTricks;
import com.lannezo.robot.phone.ui.MainActivity;
import com.lannezo.robot.phone.ui.alarm.Ring;
import com.lannezo.robot.phone.ui.alarm.RingManager;
import com.lannezo.robot.phone.ui.hard.TAStatusManager;
import com.lannezo.robot.phone.ui.hard.TAStatusManagerV2;
import com.lannezo.robot.phone.ui.hard.face.FaceStatus;
import com.lannezo.robot.utils.HandlerCfg;
import com.lannezo.robot.utils.ImageHandle;
import com.lannezo.robot.utils.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 绑定机器人的界面
 */
public class BindRobotActivity extends FragmentActivity {
    private static final String TAG = BindRobotActivity.class.getSimpleName();
    private static final String DOWNSOUSE = "down_record";
    public TextView mVersion;
    /**
     * Set to true by gotoMain before it posts the screen switch.
     */
    private boolean isGotoMain = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biind_robot);

        ButterKnife.bind(this);
        mVersion = (TextView) findViewById(R.id.version);
        mVersion.setText("版本号：" + Msg.getVersion(this) + "--" + Msg.getVersionCode(this));
        // Initializes the status manager and registers its receiver on every creation, whether or
        // not the chip verifies.
        TAStatusManager.getInstance().init();
        TAStatusManager.getInstance().regisReciver();
        if (!ImageHandle.isVerify()) {
            RingManager.getInstance().playRing(Ring.L_UNAUTHORIZED_CHIP);
            TAStatusManagerV2.getInstance().showFace(FaceStatus.show_idle_unbonding);
        } else {
            // Runs no matter what the network check or the login returns. A verified device
            // therefore reaches MainActivity after about 1000 ms, even while downloads and login
            // are still pending.
            Task.engine().runUIThreadDelay(new Runnable() {
                @Override
                public void run() {
                    gotoMain();
                }
            }, 1000);

            if (NetTricks.use().isNetWork(this)) {
                // Each URL ends with a query string holding the time to the second, so every run's
                // request URL differs. The camera file name also includes the hardware type and
                // the device model.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA);
                Date date = new Date(System.currentTimeMillis());
                Log.e(TAG, "https://camera.files.example/" + MachineType.HardWareType + "_" + Build.MODEL + "_camera_cv.cfg?" + format.format(date));
                Task.start().taskId("https://camera.files.example/" + MachineType.HardWareType + "_" + Build.MODEL + "_camera_cv.cfg?" + format.format(date)).setFilePath(Environment.getExternalStorageDirectory().getAbsolutePath()).download().setHttpListener(new Task.OnHttp<File>() {
                    @Override
                    public void taskOk(String taskId, File obj) {

                        // Replaces the online camera config. The old copy is deleted first, then
                        // the download is renamed onto its path. If the rename fails, the
                        // downloaded file is deleted as well.
                        File file = new File(HandlerCfg.ONLINECFG_PATH);
                        Log.e(TAG, "obj.length()==" + obj.length() + "   obj==" + obj.getPath() + "    file==" + file.getPath());
                        if (file.exists()) {
                            file.delete();
                        }
                        boolean b = obj.renameTo(file);
                        if (!b) {
                            if (obj.exists()) {
                                obj.delete();
                            }
                        }
                        Log.e(TAG, "线上camera_cv.cfg==" + b);
                    }

                    @Override
                    public void taskFail(String taskId, int httpStatus, Object msg) {
                        Log.e(TAG, "线上camera_cv.cfg请求失败");
                    }
                }).fire();

                // Same download-and-rename steps as the camera config, but the target is a fixed
                // file name in the external storage root.
                Task.start().taskId("https://camera.files.example/lannezo_mistake_books.info?" + format.format(date)).setFilePath(Environment.getExternalStorageDirectory().getAbsolutePath()).download().setHttpListener(new Task.OnHttp<File>() {
                    @Override
                    public void taskOk(String taskId, File obj) {

                        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/online_lannezo_mistake_books.info");
                        Log.e(TAG, "obj.length()==" + obj.length() + "   obj==" + obj.getPath() + "    file==" + file.getPath());
                        if (file.exists()) {
                            file.delete();
                        }
                        boolean b = obj.renameTo(file);
                        if (!b) {
                            if (obj.exists()) {
                                obj.delete();
                            }
                        }
                        Log.e(TAG, "线上everobo_mistake_books==" + b);
                    }

                    @Override
                    public void taskFail(String taskId, int httpStatus, Object msg) {
                        Log.e(TAG, "线上everobo_mistake_books请求失败");
                    }
                }).fire();
                // Only an authorization failure is acted on here. Any other successful response
                // leaves the earlier one-second switch to MainActivity to go ahead.
                Task.getAccountManagerV2().ta_Login(new Task.OnHttp<Response<?>>() {
                    @Override
                    public void taskOk(String taskId, Response<?> obj) {
                        if (obj.isAuthorizedFail()) {
                            Msg.t("该设备未授权");
                            RingManager.getInstance().playRing(Ring.L_UNAUTHORIZED_CHIP, new MediaTricks.OnEnd() {
                                @Override
                                public void onEnd() {
                                    // The process exits only after the unauthorized ring has
                                    // finished playing.
                                    System.exit(0);
                                }
                            });
                        }
                    }

                    @Override
                    public void taskFail(String taskId, int httpStatus, Object msg) {
                        // A failed login request schedules gotoMain again, two seconds later. This
                        // comes on top of the one-second call already scheduled.
                        Task.engine().runUIThreadDelay(new Runnable() {
                            @Override
                            public void run() {
                                gotoMain();
                            }
                        }, 2000);
                    }
                });
            }
        }
    }

    /**
     * Posts the switch to the UI thread, so MainActivity is started and this activity is finished
     * there even when gotoMain is called from a network callback.
     */
    private void gotoMain() {
        isGotoMain = true;
        Task.engine().runUIThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.gotoThis(BindRobotActivity.this);
                Log.d(TAG, "run: finish");
                BindRobotActivity.this.finish();
            }
        });
    }
}
