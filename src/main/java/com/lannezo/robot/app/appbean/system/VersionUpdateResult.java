/*
 * Version-check response. needupdate is compared with the three constants (0 none, 1 optional, 2
 * forced), and the server's version code arrives as a String that getVersionCode turns into an
 * int.
 */
package com.lannezo.robot.app.appbean.system;

import com.lannezo.robot.app.appbean.base.Result;

public class VersionUpdateResult extends Result {

    public static final int NO_NEED_UPDATE_VERSION = 0;
    public static final int NEED_UPDATE_VERSION = 1;
    public static final int FORCE_UPDATE_VERSION = 2;

    //需要升级，强制升级
    public int needupdate;
    public String version;
    public String versioncode;
    public String updatenote;
    public String downloadlink;

    public String msg;

    /**
     * A null or non-numeric versioncode such as "1.2" throws NumberFormatException, which is
     * caught and its stack trace printed, and then 0 is returned. A caller therefore cannot tell
     * bad input from a real code of 0.
     */
    public int getVersionCode() {
        int code = 0;
        try {
            code = Integer.parseInt(versioncode);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * msg is left out of this string.
     */
    @Override
    public String toString() {
        return "VersionUpdateResult{" +
                "needupdate=" + needupdate +
                ", version='" + version + '\'' +
                ", versioncode='" + versioncode + '\'' +
                ", updatenote='" + updatenote + '\'' +
                ", downloadlink='" + downloadlink + '\'' +
                '}';
    }
}
