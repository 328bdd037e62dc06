/*
 * Holds two unrelated static helpers, a line logger to external storage and a hex digest; neither
 * keeps state between calls.
 */
package com.lannezo.imlib.util;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * File log and digest helpers of the IM layer.
 */
public class Util {

    /**
     * Appends (or writes) one line to <external storage>/dir/fileName; a failure only loses the line.
     */
    public static void saveInfo2File(String dir, String fileName, String text, boolean append) {
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        // The folder is made on first use. If it is missing and cannot be made, the call returns
        // without writing anything.
        if (!folder.exists() && !folder.mkdirs()) {
            return;
        }
        FileWriter writer = null;
        try {
            writer = new FileWriter(new File(folder, fileName), append);
            // Each line starts with the write time in milliseconds and a space. With append false,
            // the file is replaced by this one line.
            writer.write(System.currentTimeMillis() + " " + text + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the file even when the write fails.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The digest of text by the given algorithm ("MD5", "SHA-1" ...), as lower-case hex.
     */
    public static String encode(String text, String algorithm) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0 to 255, so -1 prints as ff. %02x pads
                // every byte to two digits, giving 32 characters for MD5 and 40 for SHA-1.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // An unknown algorithm name comes out as an unchecked IllegalArgumentException that
            // carries the name.
            throw new IllegalArgumentException(algorithm, e);
        }
    }
}
