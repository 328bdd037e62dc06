/*
 * Debug logging for downloads: when the debug flag is set, each method writes the message to
 * Logger under one tag and passes it to Msg.f with a channel name such as logBook, logDIYBook or
 * logDIYFM. docD lazily builds one shared LDoc on first use and hands the JSON to it.
 */
package com.lannezo.robot.app.debug;

import com.lannezo.robot.phone.core.utils.LDoc;
import com.lannezo.robot.phone.core.utils.Msg;
import com.lannezo.logging.Logger;

public class DocDownload {

    private static LDoc docD;
    public static String TAG="DocDownload";
    /**
     * Gates every method except logDetail; nothing in this class reassigns it.
     */
    private static boolean IS_OPEN_DEBUG=true;
    private static boolean IS_OPEN_DETAIL_DEBUG = false;//是否打印详细的下载队列过程日志

    public static void logD(String msg,boolean checkNum) {
        if(IS_OPEN_DEBUG){
            Logger.debug(TAG,""+msg);
            Msg.f(TAG,"logBook",msg,checkNum);
        }
    }
    public static void logD(String msg){
        // Defaults checkNum to true.
        logD(msg,true);
    }

    public static void logDIY(String msg) {
        if(IS_OPEN_DEBUG){
            Logger.debug(TAG,""+msg);
            Msg.f(TAG,"logDIYBook",msg);
        }
    }


    public static void logDIY(String msg,boolean isDIYFM) {
        if(IS_OPEN_DEBUG){
            Logger.debug(TAG,""+msg);
            // true picks the logDIYFM channel, false the logDIYBook channel that the
            // single-argument overload uses.
            if(isDIYFM){
                Msg.f(TAG,"logDIYFM",msg);
            }else{
                Msg.f(TAG,"logDIYBook",msg);
            }
        }
    }

    public static void logDIYFM(String msg) {
        if(IS_OPEN_DEBUG){
            Logger.debug(TAG,""+msg);
            Msg.f(TAG,"logDIYFM",msg);
        }
    }

    /**
     * 输出细节日志
     * @param msg
     */
    public static void logDetail(String msg) {
        if(IS_OPEN_DETAIL_DEBUG){
            Msg.f(TAG,"logDetail",msg);
        }
    }

    public static String docD(String json) {
        if(IS_OPEN_DEBUG){
            // Created once and then reused; with the flag off the JSON is returned unchanged.
            if(docD==null){
                docD=new LDoc(TAG,"downBook");
            }
            return docD.l(json);
        }
        return json;
    }
}
