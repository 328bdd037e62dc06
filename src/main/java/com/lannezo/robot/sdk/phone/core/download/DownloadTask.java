/*
 * Streams an open connection's body into a temporary file beside the target and renames it into
 * place only when the read completes, so a partial file never carries the final name. Two shared
 * markers stop work, a global volatile flag and a set of URLs, both checked before each chunk is
 * written.
 */
package com.lannezo.robot.sdk.phone.core.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One file download of the reading SDK: reads a URL connection into a file (through a ".tmp" file
 * that is renamed when complete). setAllCancelled(true) stops every running download.
 */
public class DownloadTask {

    /**
     * Volatile so a flag set on one thread is seen by download loops on others.
     */
    private static volatile boolean allCancelled;
    private static final Set<String> stopped = ConcurrentHashMap.newKeySet();

    public interface Progress {
        void progress(int percent, int total);
    }

    public static void setAllCancelled(boolean cancelled) {
        allCancelled = cancelled;
    }

    /** Stops the running download of this URL. */
    public static void stop(String url) {
        stopped.add(url);
    }

    /** Writes the answer of the open connection into target; false when it was cancelled. */
    public static boolean download(String url, HttpURLConnection connection, File target, Progress progress) throws IOException {
        // Clears a stop mark left from before, so stop only reaches a download that is already
        // running.
        stopped.remove(url);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        File temp = new File(target.getPath() + ".tmp");
        // -1 when the length is unknown, and then percent stays 0.
        int total = connection.getContentLength();
        long done = 0;
        int lastPercent = -1;
        try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                // remove both tests and consumes the mark, so one stop ends one download.
                if (allCancelled || stopped.remove(url)) {
                    out.close();
                    temp.delete();
                    return false;
                }
                out.write(buffer, 0, n);
                done += n;
                // For example, 4096 of 8192 bytes gives 50; progress is reported only when this
                // number changes.
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                if (progress != null && percent != lastPercent) {
                    lastPercent = percent;
                    progress.progress(percent, total);
                }
            }
        }
        target.delete();
        // renameTo's result is returned, so a failed rename also yields false.
        return temp.renameTo(target);
    }
}
