/*
 * Builds a log-upload request: an envelope with type, url, time, user id and channel, carrying one
 * payload that implements the empty Log interface. ImageCheckLog reads its version name, version
 * code and CPU id from the context in CoreProvider's preferences at construction time, so those
 * preferences must already be available. UserLog only stores the three values it is given.
 */
package com.lannezo.robot.app.appbean.system;

import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.RequestUtils;
import com.lannezo.robot.phone.core.utils.ToastUtils;

public class LogUploadAction {
    public String type;
    public String url;
    public String time;
    public Integer userid;
    public String channel;
    public Log msg;


    public LogUploadAction(String type, String url, Log msg, String time, Integer userId) {
        this.type = type;
        this.url = url;
        this.time = time;
        this.userid = userId;
        this.msg = msg;
        // The channel is not a constructor parameter, so every envelope gets this same constant.
        this.channel = "HUIDU_BABY_AND";
    }

    /**
     * The interface has no methods; it only limits which payload classes msg can hold.
     */
    public interface Log {
    }

    public static class ImageCheckLog implements Log {
        public String bookname;
        public String score;
        public String scanid;
        public String version;
        public String scnatype;
        public String cpuid;
        public String pageName;
        public String scoreScale;
        public String libVersion;
        public int versioncode;
        public String localFile;

        /**
         * sid is stored in scanid, stype in scnatype and name in pageName. version, cpuid and
         * versioncode come from the device context rather than from parameters.
         */
        public ImageCheckLog(String bookname, String score, String sid,
                             String stype, String name, String scoreScale, String libVersion) {
            this.bookname = bookname;
            this.score = score;
            this.scanid = sid;
            this.version = ToastUtils.getVersionName(CoreProvider.getPreferences().getContext());
            this.scnatype = stype;
            this.cpuid = RequestUtils.getCpuId(CoreProvider.getPreferences().getContext());
            this.pageName = name;
            this.scoreScale = scoreScale;
            this.libVersion = libVersion;
            this.versioncode = ToastUtils.getVersionCode(CoreProvider.getPreferences().getContext());
        }

    }

    public static class UserLog implements Log {

        public String hardwareid;
        public String logtype;
        public String filename;

        public UserLog(String hardwareid, String logtype, String filename) {
            this.hardwareid = hardwareid;
            this.logtype = logtype;
            this.filename = filename;
        }
    }

}
