/* Stand-in for xUtils3 (org.xutils.x): only x.Ext.init and x.Ext.setDebug, which XMLYFunction calls.
 * Nothing of xUtils is used afterwards, so they only keep the application and the debug flag. */
package org.xutils;

import android.app.Application;

public final class x {
    public static class Ext {
        private static Application app;
        private static boolean debug;

        public static void init(Application application) {
            app = application;
        }

        public static void setDebug(boolean on) {
            debug = on;
        }
    }
}
