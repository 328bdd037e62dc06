/*
 * Computes a file's MD5 digest as hex text and compares it with an expected value.
 */
package com.lannezo.robot.phone.core.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Utils {
    /** The lower-case hex MD5 of a file, or "" when it cannot be read. */
    public static String fileMd5(File file) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) md.update(buf, 0, n);
            in.close();
            StringBuilder sb = new StringBuilder();
            // %02x pads each byte to two hex digits, so a byte 0x0a gives "0a" and a digest always
            // gives 32 characters.
            for (byte b : md.digest()) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean checkFileMd5(File file, String md5) {
        // The case of the expected hash does not matter; a null md5 is always false.
        return md5 != null && md5.equalsIgnoreCase(fileMd5(file));
    }
}
