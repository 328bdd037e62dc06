/*
 * Repeats a Runnable on the main looper at a fixed interval until it is stopped. start posts a
 * delayed message whose what is the id. handleMessage runs the task and posts again while the
 * runningStates entry for that id is true, and stop removes pending messages and clears that flag.
 * The map is static and so shared by every engine.
 */
package com.lannezo.robot.sdk.phone.core.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lannezo.robot.utils.Log;

import java.util.HashMap;

public class RefreshEngine {
    private static HashMap<Integer,Boolean> runningStates = new HashMap<>();
    private long interval;
    private Handler handler;
    private Context context;
    private Runnable task;
    private int refreshId;

    public RefreshEngine(Context context,long interval){
        this.context = context;
        this.interval = interval;
        handler  = new Handler(this.context.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only the most recent id and task are kept per engine, so a still-queued message
                // for an earlier id on this handler is ignored.
                if (msg.what == refreshId){
                    Log.d("RefreshEngin","refreshed "+ refreshId);
                    task.run();
                    if (runningStates.get(refreshId)) {
                        handler.sendEmptyMessageDelayed(refreshId, interval);
                    }
                }
            }
        };

    }

    public void start(final Runnable task,int id){
        Log.d("RefreshEngin","start refresh "+ id);
        refreshId = id;
        this.task = task;
        // Stopping first removes any message already queued for this id, so a restart does not
        // leave two loops running.
        stop(id);
        handler.sendEmptyMessageDelayed(id,interval);
        runningStates.put(refreshId,true);
    }

    public void stop(int id){
        Log.d("RefreshEngin","releaseed "+ id);
        handler.removeMessages(id);
        runningStates.put(id,false);
    }

    public void stopAll(){
          // Because the map is static, this clears the flags of ids started by every engine but
          // removes queued messages only from this handler; other engines run their task once more
          // and then stop reposting.
          for (int mapId:runningStates.keySet()) {
              stop(mapId);
          }
        Log.d("RefreshEngin","released all");
    }
}
