/*
 * Sends analytics events for robot key presses. KeyCount puts the click time, the current task
 * status and the bound hardware id into a map. It then picks an event name from the key and the
 * task status and passes the map to StatisticsAgent with the engine context. UserStatistics is a
 * lazily created singleton reached through use(), and log() writes one message to the message log,
 * logcat and DocSys.
 */
package com.lannezo.robot.phone.ui.mainpage;

import com.lannezo.robot.app.debug.DocSys;
import com.lannezo.robot.app.enums.TaskStatus;
import com.lannezo.robot.phone.core.Task;
import com.lannezo.robot.phone.core.utils.DateUtils;
import com.lannezo.robot.phone.ui.play.record.biz.MsgLog;
import com.lannezo.robot.utils.statistics.StatisticsAgent;
import com.lannezo.robot.utils.Log;

import java.util.HashMap;

/**
 * 统计
 */
public class UserStatistics {
    /**
     * Creates the shared instance on the first call and returns that same instance on every later
     * call.
     */
    public static UserStatistics use() {
        if (_inst == null) {
            _inst = new UserStatistics();
        }
        return _inst;
    }

    private static UserStatistics _inst;

    /**
     * Builds a fresh map on each call, so fields from one event never carry into the next.
     * AIKeyLong matches no case and sends no event.
     */
    public void KeyCount(KeyStatus keyStatus) {
        HashMap<String, String> map = new HashMap<>();


        String clickTime = DateUtils.nowDateTime();
        map.put("ClickTime", clickTime);
        TaskStatus taskStatus = TaskCenter.use().getTaskStatus();
        map.put("TaskState", String.valueOf(taskStatus));

        map.put("RobotId", String.valueOf(Task.engine().getBoundHardWareId()));

        switch (keyStatus) {
            case HomeKeyLong:
                // A long Home press while the task status is chat is reported as TimeoutFromChat
                // instead of HomeLong.
                if (taskStatus == TaskStatus.chat) {
                    StatisticsAgent.use().customEvent(Task.engine().getContext(), "TimeoutFromChat", map);
                } else {
                    StatisticsAgent.use().customEvent(Task.engine().getContext(), "HomeLong", map);
                }
                break;
            case HomeKeyShort:
                // Only the listed statuses produce an event. For any other status, such as chat, a
                // short Home press reports nothing.
                switch (taskStatus) {
                    case play_story:
                    case english:
                    case chinese:
                    case songs:
                    case night:
                    case morning:
                        StatisticsAgent.use().customEvent(Task.engine().getContext(), "HomeShortPause", map);
                        map.clear();
                        break;
                    case sleep:
                        StatisticsAgent.use().customEvent(Task.engine().getContext(), "SleepHome", map);
                        map.clear();
                        break;
                    case idle:
                        StatisticsAgent.use().customEvent(Task.engine().getContext(), "HomeShortRead", map);
                        map.clear();
                        break;
                }
                // Returns instead of breaking, so the final clear is skipped; each inner case
                // clears the map itself.
                return;
            case MsgKeyLong:
                StatisticsAgent.use().customEvent(Task.engine().getContext(), "MsgLong", map);
                break;
            case MsgKeyShort:
                // The album title is added only during these playback statuses, but the MsgShort
                // event is sent for every status.
                switch (taskStatus) {
                    case play_story:
                    case english:
                    case chinese:
                    case songs:
                    case night:
                    case morning:
                        String listTitle = TaskCenter.use().getXMLYListTitle();
                        map.put("AlbumTitle", listTitle);
                        break;
                }
                StatisticsAgent.use().customEvent(Task.engine().getContext(), "MsgShort", map);
                break;
            case ChangeKeyShort:
                StatisticsAgent.use().customEvent(Task.engine().getContext(), "ChangeShort", map);
                break;
            case PowerKey:
                StatisticsAgent.use().customEvent(Task.engine().getContext(), "SleepPower", map);
                break;
        }
        map.clear();
    }

    private static final String TAG = "UserStatistics";

    /**
     * Writes the same message to three sinks; the DocSys copy is prefixed with the tag.
     */
    public void log(String msg) {
        MsgLog.use().logD(msg);
        Log.d(TAG, msg);
        DocSys.logS(TAG + " " + msg);
    }

    public enum KeyStatus {HomeKeyLong, HomeKeyShort, MsgKeyLong, MsgKeyShort, AIKeyLong, ChangeKeyShort, PowerKey}
}
