/*
 * Extends BaseActionData with a list of Audio entries, each pairing an audioid with a long time
 * and an integer times count.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

import java.util.List;


public class AudioCountAction extends BaseActionData {
    public List<Audio> audiolist;

    public static class Audio {
        public int audioid;
        public long time;
        public int times;

    }
}
