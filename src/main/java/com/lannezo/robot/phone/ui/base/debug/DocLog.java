/*
 * Collects the .log files found exactly one folder level below the default storage directory. Each
 * one becomes a line giving its folder/name and its length in bytes, and all lines come back as
 * one string.
 */
package com.lannezo.robot.phone.ui.base.debug;

import com.lannezo.robot.phone.core.Task;
import com.lannezo.robot.phone.core.utils.FileUtils;

import java.io.File;

/** The robot's log files (written through Msg.f), one line each: folder/name and size. */
public class DocLog {

    public static String print() {
        StringBuilder out = new StringBuilder();
        File root = new File(FileUtils.getDefaultStorageDir(Task.engine().getContext()));
        File[] dirs = root.listFiles();
        // listFiles returns null for a missing directory or a plain file, so both levels are
        // checked; .log files directly in the root are not listed.
        if (dirs != null) for (File dir : dirs) {
            File[] logs = dir.listFiles();
            if (logs != null) for (File log : logs) {
                if (log.getName().endsWith(".log")) out.append(dir.getName()).append('/').append(log.getName()).append(' ').append(log.length()).append('\n');
            }
        }
        return out.toString();
    }
}
