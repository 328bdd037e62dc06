/*
 * Builds hex strings from bytes. The first method MD5-hashes its input and hex-encodes the 16-byte
 * digest with no separator, giving 32 characters in lower or upper case.
 */
package com.baidu.a.a.a;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class c_2 {
    public static String a(byte[] input, boolean isUpper) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(input);
            byte[] md5Bytes = md.digest();
            return a(md5Bytes, "", isUpper);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    public static String a(byte[] bytes, String separator, boolean isupper) {
        StringBuilder hexString = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF turns a negative byte into 0..255, so -1 gives "ff". One-digit
            // results get a leading '0'. The separator follows every byte, including the last.
            String h1 = Integer.toHexString(0xFF & b);
            if (isupper) {
                h1 = h1.toUpperCase();
            }
            if (h1.length() == 1) {
                hexString.append('0');
            }
            hexString.append(h1).append(separator);
        }
        return hexString.toString();
    }
}
