/*
 * Version-check request carrying the installed version code and an OS identifier, chosen from the
 * two constants or any other string.
 */
package com.lannezo.robot.app.appbean.system;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class VersionUpdateAction extends BaseActionData {

    public static final String TYPE_OS_ANDROID = "ANDROID";
    public static final String TYPE_OS_NUMAN = "HUIDU_BABY_AND";
    public int versioncode;
    public String os;
    public String version;

    /**
     * Only versioncode and os are set here; version stays null unless it is assigned afterwards.
     */
    public VersionUpdateAction(int code, String os) {
        this.versioncode = code;
        this.os = os;
    }

}
