/*
 * Integer status codes for the book-reading flow: two negative setup and unknown values, then a
 * run from 30001 to 30011 covering cover checks, downloads, playback, page turns, timeouts and
 * exit.
 */
package com.lannezo.robot.sdk;

public class ReadBookCode {

    public static final int INIT_FILE = -1000;

    /**
     * Unlike the other codes, UNKNOW_CODE is not final, so it can be reassigned at runtime.
     */
    public static int UNKNOW_CODE = -10001;

    public static final int ERP_READ_COVER_CHECKING = 30001;

    public static final int ERP_READ_CHECK_LOCAL_SUCCESS = 30002;

    public static final int ERP_READ_CHECK_ONLINE_SUCCESS = 30003;

    public static final int ERP_READ_DOWNLOADING = 30004;

    public static final int ERP_READ_DOWNLOAD_SUCCESS = 30005;

    public static final int ERP_READ_PLAYING =30006;

    public static final int ERP_READ_WAITING_TURN = 30007;

    public static final int ERP_READ_CHECK_PAGE_SUCCESS = 30008;

    /**
     * The two OVERTIME codes, 30009 and 30010, sit next to the success codes, so callers must
     * compare exact values and not ranges.
     */
    public static final int ERP_READ_CHECK_COVER_OVERTIME = 30009;

    public static final int ERP_READ_CHECK_CONTENT_OVERTIME = 30010;

    public static final int ERP_READ_EXIT = 30011;

}
