/*
 * Small text-file helpers built on java.io readers and writers: writeFile replaces a file's
 * content, readLines streams lines to a callback, and readFile joins those lines. Failures go to
 * LogUtil.error and show up as a false result, an empty string or no callbacks, not as thrown
 * IOExceptions.
 */
package com.jaltalor.platform.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 功能描述 文件工具类
 */
public class FileHelper {
    public static boolean writeFile(File file, String text) {
        BufferedWriter writer = null;
        // Null text leaves the file empty, because FileWriter(File) overwrites and never appends.
        if (text == null) text = "";
        try {
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(text);
            writer.flush();
            // True is returned once the flush succeeds, and the finally block still closes the
            // writer afterwards.
            return true;
        } catch (IOException e) {
            LogUtil.error("FileHelper", "readFile()", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    LogUtil.error("FileHelper", "readFile()", e);
                }
            }
        }
        return false;
    }

    /**
     * Gets each line without its terminator, in file order.
     */
    public interface LineListener {
        void onLine(String line);
    }

    public static String readFile(File file) {
        final StringBuilder builder = new StringBuilder();
        readLines(file, new LineListener() {
            @Override
            public void onLine(String line) {
                // Every line, the last one included, gets the system line separator, so a file
                // holding "a\nb" comes back as "a\nb\n" where the separator is \n.
                builder.append(line).append(System.getProperty("line.separator"));
            }
        });
        return builder.toString();
    }

    public static void readLines(File file, LineListener listener) {
        // file must not be null. A missing file produces no callbacks, so readFile returns an
        // empty string.
        if (file.exists() == false) {
            LogUtil.error("FileHelper readFile() extraFile is not exist! " + file);
            return;
        }
        BufferedReader reader = null;
        try {
            String line;
            reader = new BufferedReader(new FileReader(file));
            while ((line = reader.readLine()) != null) {
                listener.onLine(line);
            }
        } catch (IOException e) {
            LogUtil.error("FileHelper", "readFile()", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    LogUtil.error("FileHelper", "readFile()", e);
                }
            }
        }
    }

    public static boolean deleteFile(File file) {
        if (file == null) return false;
        // A null file, a missing file and a failed delete all report false.
        if (file.exists()) return file.delete();
        return false;
    }
}
