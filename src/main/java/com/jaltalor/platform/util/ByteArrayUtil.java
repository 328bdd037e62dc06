/*
 * Builds a String from integer codes: each code is cut to its low byte, the two halves of the byte
 * array are swapped in place, and the bytes are decoded with the platform default charset.
 */
package com.jaltalor.platform.util;

public class ByteArrayUtil {
    public static String fromCodes(int... codes) {
        byte[] arr = new byte[codes.length];
        int i = 0;
        for (int value : codes) {
            arr[i++] = (byte) value;
        }
        return new String(reverse(arr));
    }

    /**
     * 原地交换数组的前半部分与紧随其后的后半部分
     */
    public static byte[] reverse(byte[] arr) {
        if (arr == null || arr.length < 2) return arr;
        // Only the first 2n bytes take part, so with an odd length the last byte stays put:
        // {1,2,3,4,5} becomes {3,4,1,2,5}.
        int n = arr.length / 2;
        for (int i = 0; i < n; i++) {
            final byte b = arr[i];
            arr[i] = arr[n + i];
            arr[n + i] = b;
        }
        return arr;
    }
}
