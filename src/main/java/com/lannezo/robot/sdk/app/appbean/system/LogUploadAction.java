/*
 * Builds a log upload payload: a type, a url, a time, a user id, a fixed channel, and one message
 * object implementing the empty Log interface. ImageCheckLog reads the app version name, the
 * version code and the cpu id at construction from the SDK context, so SdkCore settings must
 * already hold a context when one is created. UserLog only records a hardware id, a log type and a
 * file name.
 */
package com.lannezo.robot.sdk.app.appbean.system;

import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.robot.sdk.phone.core.utils.MessageUtils;
import com.lannezo.robot.sdk.phone.core.utils.RequestFactory;

public class LogUploadAction {
    public String type;
    public Log msg;
    public String url;
    public Integer userid;
    public String time;
    public String  channel;

    public LogUploadAction(String type, String url, Log msg, String time, Integer userid) {
        this.type = type;
        this.url = url;
        this.time = time;
        this.userid = userid;
        this.msg = msg;
        // Every instance gets the same channel value, whatever the arguments.
        channel = "HUIDU_BABY_AND";
    }

    /**
     * Has no methods; it only lets msg hold either log kind.
     */
    public interface Log {
    }

    public static class ImageCheckLog implements Log {

        public String bookname;
        public String score;
        public String scanid;
        public String scnatype;
        public String cpuid;
        public String version;
        public String pageName;
        public String scoreScale;
        public String libVersion;
        public int versioncode;
        public String localFile;

        /**
         * version, cpuid and versioncode are not parameters but are read from the context; scanId
         * is stored in scanid, and localFile stays null.
         */
        public ImageCheckLog(String bookname, String score, String scanId, String scnatype, String pageName, String scoreScale, String libVersion) {
            this.bookname = bookname;
            this.score = score;
            this.scanid = scanId;
            this.version = MessageUtils.getVersionName(SdkCore.getSettings().getContext());
            this.scnatype = scnatype;
            this.cpuid = com.lannezo.robot.phone.core.utils.RequestUtils.getCpuId(SdkCore.getSettings().getContext());
            this.pageName = pageName;
            this.scoreScale = scoreScale;
            this.libVersion = libVersion;
            versioncode = MessageUtils.getVersionCode(SdkCore.getSettings().getContext());
        }
    }

    public static class UserLog implements Log {
        public String filename;
        public String logtype;
        public String hardwareid;

        /**
         * Stores its three arguments as given, with no checks.
         */
        public UserLog(String hardwareid, String logtype, String filename) {
            this.hardwareid = hardwareid;
            this.logtype = logtype;
            this.filename = filename;
        }
    }
}
