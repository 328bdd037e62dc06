/*
 * Wraps a LogUtil tagged StatisticsLog in one lazily created shared instance, so statistics code
 * logs under a single tag through e, w, d and i. The private constructor creates the logger and
 * switches its debug mode on before any caller can use it.
 */
package com.lannezo.robot.utils.statistics.func;

import com.lannezo.robot.app.utils.LogUtil;

public class StatisticsLog {

    public static StatisticsLog _inst ;

    private LogUtil mLog ;
    public static String TAG = "StatisticsLog" ;

    public static StatisticsLog use() {
        if (_inst == null) {
            _inst = new StatisticsLog() ;
        }
        return _inst ;
    }

    private StatisticsLog() {
        getLog();
        setDebugMode(true);
    }

    private LogUtil getLog() {
        if (mLog == null)  {
            mLog = new LogUtil(TAG) ;
        }
        return mLog ;
    }

    private void setDebugMode(boolean on_off) {
        getLog().setDebugMode(on_off);
    }

    public void e(String msg) {
        getLog().e(msg);
    }

    public void w(String msg) {
        getLog().w(msg);
    }

    public void d(String msg) {
        getLog().d(msg);
    }

    public void i(String msg) {
        getLog().i(msg);
    }
}
