/*
 * Started through a PendingIntent that carries the audio to play. It marks the shared static state
 * Ring and plays the audio through MediaTricks; the end callback sets the state back to Idle and
 * stops the service. It offers no binding.
 */
package com.lannezo.robot.phone.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lannezo.robot.phone.core.utils.MediaTricks;

/** Rings an alarm that BellManager set: plays its audio; the alarm state is Ring until it ends. */
public class AlarmService extends Service {
    public static final String EXTRA_AUDIO = "audio";

    public enum AlarmState {
        Idle, Ring
    }

    /**
     * Static, so getAlarmState answers for the whole process, not for one service instance.
     */
    private static AlarmState alarmState = AlarmState.Idle;

    public static AlarmState getAlarmState() {
        return alarmState;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String audio = intent == null ? null : intent.getStringExtra(EXTRA_AUDIO);
        // A null intent or one without audio stops at once and leaves alarmState unchanged.
        if (audio == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        alarmState = AlarmState.Ring;
        MediaTricks player = MediaTricks.init(this);
        player.regEndListener(new MediaTricks.OnEnd() {
            @Override
            public void onEnd() {
                alarmState = AlarmState.Idle;
                stopSelf();
            }
        });
        player.play(audio);
        // With NOT_STICKY, the system does not restart the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
