/*
 * Converts between bytes and Base64 text with '=' padding. a(byte[], int) decodes the first end
 * bytes, skipping whitespace and returning null on any other byte outside the alphabet, and
 * a(byte[]) decodes the whole array. a(byte[], String) encodes, adding a newline after each 76
 * output characters, and builds the String in the named charset. The static table maps a 6-bit
 * value to its output byte and is read only by the encoder.
 */
package com.baidu.a.a.a;

import java.io.UnsupportedEncodingException;

public final class b_2 {
    private static final byte[] a = new byte[] {
            (byte) 65, (byte) 66, (byte) 67, (byte) 68, (byte) 69, (byte) 70, (byte) 71, (byte) 72,
            (byte) 73, (byte) 74, (byte) 75, (byte) 76, (byte) 77, (byte) 78, (byte) 79, (byte) 80,
            (byte) 81, (byte) 82, (byte) 83, (byte) 84, (byte) 85, (byte) 86, (byte) 87, (byte) 88,
            (byte) 89, (byte) 90, (byte) 97, (byte) 98, (byte) 99, (byte) 100, (byte) 101,
            (byte) 102, (byte) 103, (byte) 104, (byte) 105, (byte) 106, (byte) 107, (byte) 108,
            (byte) 109, (byte) 110, (byte) 111, (byte) 112, (byte) 113, (byte) 114, (byte) 115,
            (byte) 116, (byte) 117, (byte) 118, (byte) 119, (byte) 120, (byte) 121, (byte) 122,
            (byte) 48, (byte) 49, (byte) 50, (byte) 51, (byte) 52, (byte) 53, (byte) 54, (byte) 55,
            (byte) 56, (byte) 57, (byte) 43, (byte) 47
    };

    public static byte[] a(byte[] in) {
        return a(in, in.length);
    }

    public static byte[] a(byte[] in, int end) {
        // The buffer size is an upper bound of 3 bytes per 4 input bytes, so end 8 allows 6. Fewer
        // than 4 bytes return an empty array before any decoding.
        int oDataLen = (end / 4) * 3;
        if (oDataLen == 0) {
            return new byte[0];
        }
        byte[] out = new byte[oDataLen];
        int eof = 0;
        // skip trailing whitespace and count '=' padding
        while (true) {
            // A nonzero oDataLen means end is at least 4 here. The loop walks back over whitespace
            // and '=' until it reaches any other byte.
            byte last = in[end - 1];
            if (last != (byte) 10 && last != (byte) 13 && last != (byte) 32 && last != (byte) 9) {
                if (last != (byte) 61) {
                    break;
                }
                eof++;
            }
            end--;
        }
        int bits = 0;
        int o1 = 0;
        int charCount = 0;
        for (int i = 0; i < end; i++) {
            // Bytes are signed, so a byte above 127 becomes negative, matches no range below, and
            // makes the method return null.
            int c = in[i];
            if (c == 10 || c == 13 || c == 32 || c == 9) {
                continue;
            }
            if (c >= 65 && c <= 90) {
                c -= 65;
            } else if (c >= 97 && c <= 122) {
                c -= 71;
            } else if (c >= 48 && c <= 57) {
                c += 4;
            } else if (c == 43) {
                c = 62;
            } else if (c == 47) {
                c = 63;
            } else {
                return null;
            }
            // Each character adds 6 bits. After the fourth character of a group, the low 24 bits
            // hold three bytes, which are written high byte first.
            bits = ((byte) c) | (bits << 6);
            if (charCount % 4 == 3) {
                out[o1++] = (byte) ((bits & 0xff0000) >> 16);
                out[o1++] = (byte) ((bits & 0xff00) >> 8);
                out[o1++] = (byte) (bits & 0xff);
            }
            charCount++;
        }
        if (eof > 0) {
            // The leftover bits are shifted as if the padded characters were zero. For "TWE=", eof
            // is 1 and three characters give 18 bits. A shift of 6 fills 24 bits, and two bytes
            // are written. Two '=' write one byte.
            int shifted = bits << (6 * eof);
            out[o1++] = (byte) ((shifted & 0xff0000) >> 16);
            if (eof == 1) {
                out[o1++] = (byte) ((shifted & 0xff00) >> 8);
            }
        }
        byte[] rOut = new byte[o1];
        System.arraycopy(out, 0, rOut, 0, o1);
        return rOut;
    }

    public static String a(byte[] in, String charsetName) throws UnsupportedEncodingException {
        int dataLen = (in.length * 4) / 3;
        byte[] out = new byte[dataLen + (dataLen / 76 + 3)];
        // d is the length of the longest prefix made of whole 3-byte groups. The switch below
        // encodes the 1 or 2 bytes left over.
        int d = in.length - (in.length % 3);
        int o = 0;
        int lineBreaks = 0;
        for (int i = 0; i < d; i += 3) {
            out[o++] = a[(in[i] & 0xff) >> 2];
            out[o++] = a[((in[i] & 3) << 4) | ((in[i + 1] & 0xff) >> 4)];
            out[o++] = a[((in[i + 1] & 0xf) << 2) | ((in[i + 2] & 0xff) >> 6)];
            out[o++] = a[in[i + 2] & 0x3f];
            // line break after every 76 encoded characters
            if ((o - lineBreaks) % 76 == 0 && o != 0) {
                // The test uses o - lineBreaks so inserted newlines are not counted. After 19
                // groups o is 76, a newline goes at index 76 and o becomes 77. The next newline
                // comes when o reaches 153.
                out[o] = (byte) 10;
                lineBreaks++;
                o++;
            }
        }
        switch (in.length % 3) {
            case 1:
                out[o++] = a[(in[d] & 0xff) >> 2];
                out[o++] = a[(in[d] & 3) << 4];
                out[o++] = (byte) 61;
                out[o++] = (byte) 61;
                break;
            case 2:
                out[o++] = a[(in[d] & 0xff) >> 2];
                out[o++] = a[((in[d] & 3) << 4) | ((in[d + 1] & 0xff) >> 4)];
                out[o++] = a[(in[d + 1] & 0xf) << 2];
                out[o++] = (byte) 61;
                break;
            default:
                break;
        }
        return new String(out, 0, o, charsetName);
    }
}
