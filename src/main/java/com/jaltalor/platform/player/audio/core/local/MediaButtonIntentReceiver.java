/*
 * Turns headphone-unplug and media-key broadcasts into player command strings and hands each one
 * to PlayerServiceLauncher, tagged with a "from" extra. An unplug always becomes a pause. Media
 * keys are mapped to a command by key code, and only the key-down event sends it. Headset-hook
 * presses go through dispatchWithDebounce, which counts taps in 300 ms windows using static fields
 * and one static Handler, so a burst of taps turns into a single delayed command. Ordered
 * broadcasts are aborted for every mapped key.
 */
package com.jaltalor.platform.player.audio.core.local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.view.KeyEvent;

import com.jaltalor.platform.player.audio.launcher.PlayerServiceLauncher;
import com.jaltalor.platform.util.LogUtil2;

import java.util.HashMap;
import java.util.Map;

/**
 * 接收耳机拔出与媒体按键的广播，并转为播放器指令
 */
public class MediaButtonIntentReceiver extends BroadcastReceiver {

    /**
     * Static, so the tap count and the time of the last tap carry over from one receiver instance
     * to the next; the first tap always starts a new count because the gap from 0 is far above 300
     * ms.
     */
    private static long lastPressTime = 0;
    private static int pressCount = 1;
    /**
     * Created during class initialization, so it posts to the looper of the thread that first
     * loads this class; all pending tap commands share it, which lets one
     * removeCallbacksAndMessages call cancel them.
     */
    private static Handler handler = new Handler();

    @Override
    public void onReceive(final Context context, Intent intent) {
        String intentAction = intent.getAction();
        LogUtil2.debug("MediaBtnReceiver","onReceive()",intentAction);
        // An unplug needs no key event, so it pauses and returns before any key handling.
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intentAction)) {
            sendCommand(context, "com.jaltalor.player.pause");
            return;
        }
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intentAction)){
            return;
        }
        // A media-button broadcast without a key event is ignored.
        KeyEvent intentKeyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (intentKeyEvent == null){
            return;
        }
        String action;
        int keyCode = intentKeyEvent.getKeyCode();
        int keyAction = intentKeyEvent.getAction();
        // Volume keys and unlisted keys leave action null, so they are only logged; they send
        // nothing and the broadcast is not aborted.
        switch (keyCode){
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_HEADSETHOOK:
                action = "com.jaltalor.player.toggle";
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                action = "com.jaltalor.player.play";
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                action = "com.jaltalor.player.pause";
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                action = "com.jaltalor.player.stop";
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                action = "com.jaltalor.player.next";
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                action =  "com.jaltalor.player.pre";
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                LogUtil2.debug("MediaBtnReceiver","volume_up");
                action = null;
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                LogUtil2.debug("MediaBtnReceiver","volume_down");
                action = null;
                break;
            default:
                action = null;
                break;
        }

        LogUtil2.error("MediaBtnReceiver","KeyEvent",keyCode , keyAction , intentKeyEvent.getRepeatCount());
        if (null == action){
            return;
        }

        // Only ACTION_DOWN sends a command; the matching ACTION_UP still reaches the abort below,
        // so one press gives one command.
        if (keyAction == KeyEvent.ACTION_DOWN){
            // The headset hook is the only key that goes through the tap counter; other mapped
            // keys send their command at once.
            if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
                dispatchWithDebounce(action, new CommandCallback() {
                    @Override
                    public void onCommand(String command) {
                        sendCommand(context,command);
                        LogUtil2.error("MediaBtnReceiver","onCommand()",command);
                    }
                });
            } else {
                sendCommand(context, action);
            }
        }

        // Reached only for mapped keys, both down and up, so receivers after this one in an
        // ordered broadcast do not also react to them.
        if (isOrderedBroadcast()) {
            abortBroadcast();
        }
    }

    /**
     * Lets the delayed runnable in dispatchWithDebounce call back into sendCommand with the
     * context captured in onReceive.
     */
    public interface CommandCallback {
        void onCommand(String command);
    }

    /**
     * Trace: a tap at t=0 sets pressCount to 1 and posts toggle for t=300; a tap at t=200 makes it
     * 2, clears the pending toggle and posts next for t=500; a tap at t=400 makes it 3, clears
     * that and posts pre for t=700. Only the last command posted runs. A tap more than 300 ms
     * after the previous one resets the count to 1 and does not cancel anything still pending.
     */
    private void dispatchWithDebounce(String action, final CommandCallback callback) {
        //300毫秒内连续两次click事件，判断为“下一首”
        //300毫秒内连续三次及以上click事件，判断为“上一首”
        //一次click事件，按原指令处理
        final long settingTime = 300;
        if ((System.currentTimeMillis() - lastPressTime) < settingTime){
            pressCount++;
        } else {
            pressCount = 1;
        }
        lastPressTime = System.currentTimeMillis();
        if (pressCount == 2) {
            action = "com.jaltalor.player.next";
            handler.removeCallbacksAndMessages(null);
        } else if (pressCount >= 3){
            action = "com.jaltalor.player.pre";
            handler.removeCallbacksAndMessages(null);
        }
        final String pending = action;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onCommand(pending);
            }
        }, settingTime);
    }

    /**
     * Each command starts a service call through the launcher, with the extra "from" set to
     * "MediaBtnReceiver" so the receiving side can tell where the command came from.
     */
    protected void sendCommand(Context context, String action) {
        PlayerServiceLauncher launcher = PlayerServiceLauncher.getInstance(context);
        Map<String, Object> extras = new HashMap<>();
        extras.put("from", "MediaBtnReceiver");
        launcher.startServiceWithExtras(action, extras);
    }

}
