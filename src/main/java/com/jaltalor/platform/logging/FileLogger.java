/*
 * Appends text log lines to numbered CSV files on the thread of a Looper, with one LogWriteHandler
 * message per line. handleMessage takes the String in msg.obj and asks getLogFile for the current
 * target in a directory named by tag. It then opens that file in append mode, writes, flushes and
 * closes it, so no writer stays open between messages. Files roll over by number (logs_0.csv,
 * logs_1.csv and so on), and the newest one is reused until it reaches maxFileSize bytes.
 * FileLogger itself only holds a non-null Handler.
 */
package com.jaltalor.platform.logging;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Description: 将日志写入本地文件。
 */

public class FileLogger {

    /**
     * The constructor rejects null, so this is never null once an instance exists.
     */
    private final Handler handler;

    public FileLogger(Handler handler) {
        this.handler = requireNonNull(handler);
    }

    /**
     * Checks that the specified object reference is not {@code null}. Use this method to validate
     * internal invariants of methods.
     *
     * @param obj the object reference to check for nullity
     * @return the non-null reference that was validated
     */
    public static <T> T requireNonNull(T obj) {
        // Throws a NullPointerException with no message; returning the argument lets callers check
        // and assign in one expression, as the constructors do.
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }

    /**
     * Runs every message on the given Looper's thread, so file access through one handler is
     * serialized on that thread. tag is the directory path and maxFileSize the roll-over threshold
     * in bytes; at zero or below, every existing file counts as full and each message starts a new
     * file.
     */
    static class LogWriteHandler extends Handler {

        private final String tag;
        private final int maxFileSize;

        LogWriteHandler(Looper looper, String tag, int maxFileSize) {
            super(requireNonNull(looper));

            this.tag = requireNonNull(tag);
            this.maxFileSize = maxFileSize;
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be a non-null String: another type fails this cast with
            // ClassCastException, and null fails in writeLine with NullPointerException; only
            // IOException is caught below.
            String logLine = (String) msg.obj;

            File logFile = getLogFile(tag, "logs");
            FileWriter fileWriter = null;
            try {
                // 每次打开时都得设置为true，否则原文件会被清空
                fileWriter = new FileWriter(logFile, true);
                writeLine(fileWriter, logLine);
                fileWriter.flush();
                fileWriter.close();
            } catch (IOException e) {
                if (fileWriter != null) {
                    try {
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e1) {
                    }
                }
            }
        }

        private void writeLine(FileWriter fileWriter, String logLine) throws IOException {
            requireNonNull(fileWriter);
            requireNonNull(logLine);

            // The line is appended exactly as given with no terminator added, so callers must
            // include their own line separator.
            fileWriter.append(logLine);
        }

        private File getLogFile(String saveDir, String logPrefix) {
            requireNonNull(saveDir);
            requireNonNull(logPrefix);

            // tag is used as a path as it stands, so a relative tag resolves against the process
            // working directory; if mkdirs cannot create it, opening the writer throws IOException
            // and handleMessage drops the line.
            File logDir = new File(saveDir);
            if (!logDir.exists()) {
                logDir.mkdirs();
            }

            File logFile = new File(logDir, String.format("%s_%s.csv", logPrefix, 0));
            File latestLogFile = null;

            int no = 0;
            // Scans upward from index 0 until a number has no file, leaving latestLogFile on the
            // highest contiguous existing file and logFile on the next free name. Example: with
            // logs_0.csv and logs_1.csv present, latestLogFile is logs_1.csv and logFile is
            // logs_2.csv; if only logs_1.csv exists the scan stops at once and logs_0.csv is
            // returned.
            while (logFile.exists()) {
                latestLogFile = logFile;
                logFile = new File(logDir, String.format("%s_%s.csv", logPrefix, ++no));
            }

            if (latestLogFile != null) {
                // The comparison is in bytes and inclusive, so in the example above a logs_1.csv
                // of exactly maxFileSize bytes is already full and the next line starts
                // logs_2.csv.
                if (latestLogFile.length() >= maxFileSize) {
                    // 当前最新日志文件已写满
                    return logFile;
                } else {
                    return latestLogFile;
                }
            } else {
                // 初始化不存在任何日志文件的情况
                return logFile;
            }
        }
    }
}
