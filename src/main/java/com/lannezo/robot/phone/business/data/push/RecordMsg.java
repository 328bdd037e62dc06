/*
 * Message record sent to the device. It is either a recording given by url and duration, or a text
 * message, and each kind carries a time.
 */
package com.lannezo.robot.phone.business.data.push;

import android.text.TextUtils;

import com.lannezo.robot.phone.core.utils.DateUtils;

import java.io.Serializable;

/**
 * 向设备 接口提交的发送消息类型 RecordMsg
 */
public class RecordMsg implements Serializable {
    public RecordMsg(long duration, String url, long time) {
        this.duration = duration;
        this.url = url;
        this.time = time;
    }

    public long time;
    public String url;
    //textMsg 包含字段 text
    public String text;
    public long duration;


    public RecordMsg() {
    }

    public RecordMsg(String text, long time) {
        this.text = text;
        this.time = time;
    }

    @Override
    public String toString() {
        return "  url  " + url + " time " + DateUtils.formatMillisDefault(time);
    }

    /**
     * Text and recording are told apart only by url. A null or empty url counts as text, whatever
     * text holds.
     */
    public boolean isTextMsg() {
        return TextUtils.isEmpty(url);
    }


    /**
     * Stand-alone holder for text alone. It does not extend RecordMsg, so it has no url or time.
     */
    public static class RecordTextMsg implements Serializable {
        public String text;

        public RecordTextMsg(String text) {
            this.text = text;
        }
    }

}
