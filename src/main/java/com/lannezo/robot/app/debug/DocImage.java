/*
 * Debug logging for image handling: the short methods write to Logger under the DocImage tag, most
 * with a prefix, and route the message through check, which passes it to Msg.f with a per-method
 * type such as lResult, lAnalisys, docTT, docFM or docImg, while ld only writes to Logger.
 */
package com.lannezo.robot.app.debug;

import com.lannezo.robot.phone.core.utils.LDoc;
import com.lannezo.robot.phone.core.utils.Msg;
import com.lannezo.logging.Logger;

public class DocImage {

    private static LDoc docD;
    public static String TAG="DocImage";
    private static boolean IS_OPEN_DEBUG=true;

    public static void lr(String msg) {
        // Sends to Msg.f first, then writes the Logger line through ld.
        check("lResult", msg);
        ld(msg);
    }

    public static void llr(String msg) {
        Logger.debug(TAG,""+msg);
        lr(msg);
    }

    public static void ld(String msg) {
        Logger.debug(TAG,""+msg);
    }

    public static void la(String msg) {
        Logger.debug(TAG,""+msg);
        check("lAnalisys", msg);
    }

    public static void ltt(String msg){
        Logger.debug(TAG,"ltt:"+msg);
        check("docTT", msg);
    }

    private static void check(String type,String msg) {
        Msg.f(TAG,type,msg);
    }

    public static void lfm(String msg){
        Logger.debug(TAG,"lfm:"+msg);
        check("docFM", msg);
    }

    public static void limg(String msg){
        Logger.debug(TAG,"limg:"+msg);
        check("docImg",""+msg);
    }
}
