/*
 * Computes a file's MD5 by streaming it in 8 KB chunks, so a large file never sits whole in
 * memory, and compares the hex digest with an expected value. The verify and check variants all
 * end in fileMd5.
 */
package com.lannezo.robot.sdk.phone.core.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/** MD5 checks of downloaded and copied files. */
public class Md5Utils {
    /** The file's MD5 in hex (lower case), or null when it can't be read. */
    public static String fileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) digest.update(buffer, 0, n);
            StringBuilder sb = new StringBuilder();
            // Masking with 0xff keeps negative bytes from printing sign bits. Each byte gives two
            // digits, so the 16-byte digest becomes 32 characters.
            for (byte b : digest.digest()) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** True when the file's MD5 equals md5 (either case). */
    public static boolean verifyMd5(File file, String md5) {
        String real = fileMd5(file);
        // Whitespace around the expected value is ignored. A null on either side, including an
        // unreadable file, gives false.
        return real != null && md5 != null && real.equalsIgnoreCase(md5.trim());
    }

    public static boolean verifyMd5(String path, String md5) {
        return verifyMd5(new File(path), md5);
    }

    public static boolean checkMd5(File file, String md5) {
        return verifyMd5(file, md5);
    }
}
