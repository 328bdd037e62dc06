/*
 * Runs the Fengmian update check as soon as the fragment is created. Without a network it plays a
 * download-failure ring, sends a long Home press and exits. Otherwise it registers a listener on
 * SystemManager, plays a checking ring and, when that ring ends, calls getAllMyBookToSP. The
 * listener announces progress, errors and completion, and hands off to TaskCenter's cartoon mode
 * when no update is needed or when the update finishes. onDestroy unregisters both listeners by
 * passing null.
 */
package com.lannezo.robot.phone.ui.setting.update;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.lannezo.robot.app.biz.SystemManager;
import com.lannezo.robot.app.debug.DocSys;
import com.lannezo.robot.phone.core.Task;
import com.lannezo.robot.phone.core.utils.MediaTricks;
import com.lannezo.robot.phone.core.utils.Msg;
import com.lannezo.robot.phone.core.utils.NetTricks;
import com.lannezo.robot.phone.ui.alarm.Ring;
import com.lannezo.robot.phone.ui.alarm.RingManager;
import com.lannezo.robot.phone.ui.hard.TAStatusManagerV2;
import com.lannezo.robot.phone.ui.hard.face.FaceStatus;
import com.lannezo.robot.phone.ui.mainpage.TaskCenter;
import com.lannezo.robot.utils.Log;

public class UpdateFragment extends Fragment {

    private static final String TAG = "UpdateFragment";

    /**
     * Returns a new fragment on each call, not a shared instance.
     */
    public static UpdateFragment getInstance() {
        UpdateFragment fmSet = new UpdateFragment();
        return fmSet;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ls("onCreate");

        initUpdateSet();
    }


    private void initUpdateSet() {
        if (!NetTricks.use().isNetWork(getContext())) {
            RingManager.getInstance().playRing(Ring.L_UPDATE_DOWNLOAD_FAIL, new MediaTricks.OnEnd() {
                @Override
                public void onEnd() {
                    Log.d("pressHomeLong", "pressHomeLong2 UpdateFragment");
                    TaskCenter.use().pressHomeLong();
                    System.exit(0);
                }
            });
        } else {
            beginFengmianSync();
        }

    }

    private void readyFengmianUpdate() {
        SystemManager.getInstance().regFMUpdateListen(new SystemManager.FMRefreshListen() {

            @Override
            public void progress(String taskId, int progress, int tatol) {
                // Progress stays silent until receive has played the begin ring and that ring's
                // end has set fmInit.
                if (!fmInit) {
                    Log.d(TAG, "no say for fengmian progress... not init ...");
                    return;
                }
                Msg.keepScreenOn(getActivity());


                // Announces progress at most once every 4000 ms. time starts at 0 and is never
                // reset, so the first report after fmInit plays at once. For example, if the first
                // announced report comes at 0 s, reports at 1 s and 3 s stay silent and one at 6 s
                // plays.
                if (System.currentTimeMillis() - time > 4000) {
                    time = System.currentTimeMillis();
                    // The progress value is passed to the ring through its index before the ring
                    // is played.
                    Ring.L_UPDATE_PROGRESS.setIndex(progress);
                    RingManager.getInstance().playRing(Ring.L_UPDATE_PROGRESS);
                }
            }

            @Override
            public void error(int type, int errorCount, boolean isEnd, String errorMsg) {
                Log.d(TAG, "type: " + type + " errorCount " + errorCount + " isEnd " + isEnd + " errorMsg " + errorMsg);
                // A final error shows the not-ok face and exits once the failure ring has
                // finished.
                if (isEnd) {
                    TAStatusManagerV2.getInstance().showFace(FaceStatus.show_icon_notok);
                    RingManager.getInstance().playRing(Ring.L_UPDATE_DOWNLOAD_FAIL, new MediaTricks.OnEnd() {
                        @Override
                        public void onEnd() {
                            Log.d("pressHomeLong", "pressHomeLong6 UpdateFragment");
                            System.exit(0);
                        }
                    });
                } else {
                    // Non-final errors are limited to one every 10000 ms. Because
                    // beginFengmianSync sets errTime to 0, the first such error always plays the
                    // check-failure ring and exits right after starting it.
                    if (System.currentTimeMillis() - errTime > 10000) {
                        errTime = System.currentTimeMillis();
                        TAStatusManagerV2.getInstance().showFace(FaceStatus.show_icon_notok);
                        RingManager.getInstance().playRing(Ring.L_UPDATE_CHECK_FAIL);
                        System.exit(0);
                    }
                }
            }

            @Override
            public void receive(int newFMVersion, boolean isNeedUpdate) {
                if (isNeedUpdate) {
                    // say need to update tips

                    RingManager.getInstance().playRing(Ring.L_UPDATE_FENGMIAN_BEGIN, new MediaTricks.OnEnd() {
                        @Override
                        public void onEnd() {
                            // fmInit becomes true only here, after the begin ring ends, and it is
                            // what allows progress to be announced.
                            fmInit = true;
                        }
                    });


                } else {
                    // no update needed, start cartoon
                    TaskCenter.use().goCartoon();
                }
            }

            @Override
            public void ok() {
                // Releases the keep-screen-on that progress turned on, before the success ring
                // plays.
                Msg.clearScreenOn(getActivity());
                RingManager.getInstance().playRing(Ring.L_UPDATE_FENGMIAN_OK, new MediaTricks.OnEnd() {
                    @Override
                    public void onEnd() {
                        TaskCenter.use().goCartoon();
                    }
                });
            }
        });
    }

    private void clearFengmianUpdate() {
        SystemManager.getInstance().regFMUpdateListen(null);
    }

    private void clearUpdate() {
        SystemManager.getInstance().regCheckUpdateListener(null);
    }

    /**
     * Only unregisters the Fengmian listener; isTip is never read.
     */
    private void beginUpdate(boolean isTip) {
        clearFengmianUpdate();
    }

    boolean fmInit = false;

    boolean updateInit = false;

    private long time, errTime;// 防止重复播放

    private int vMode;

    /**
     * Clears the check-update listener and resets fmInit and errTime before registering the
     * Fengmian listener. A new run therefore starts with progress silent and the error throttle
     * open.
     */
    private void beginFengmianSync() {
        clearUpdate();

        fmInit = false;
        errTime = 0;

        readyFengmianUpdate();
        RingManager.getInstance().playRing(Ring.L_UPDATE_CHECKING, new MediaTricks.OnEnd() {
            @Override
            public void onEnd() {
                // getAllMyBookToSP is called only after the checking ring has finished.
                SystemManager.getInstance().getAllMyBookToSP(true);
            }
        });

    }


    /**
     * Sends a long Home press to TaskCenter 3000 ms later, on the UI thread.
     */
    private void exit() {
        Task.engine().runUIThreadDelay(new Runnable() {
            @Override
            public void run() {
                Log.d("pressHomeLong", "pressHomeLong UpdateFragment");

                TaskCenter.use().pressHomeLong();
            }
        }, 3000);
    }

    @Override
    public void onPause() {
        super.onPause();
        ls("onPause");
        Log.d("TAStatus", "onPause: WifiSet");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ls("onDestroy");
        clearFengmianUpdate();
        clearUpdate();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onresume");
    }

    private void ls(String msg) {
        Log.d(TAG, "" + msg);
        DocSys.logS(TAG + " " + msg);
    }


}
