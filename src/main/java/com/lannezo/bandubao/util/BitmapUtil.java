/*
 * Encodes a bitmap to in-memory JPEG bytes at quality 100, optionally recycling the source
 * afterwards.
 */
package com.lannezo.bandubao.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {

  /**
   * 直接JPEG压缩图片，质量100
   *
   * @return jpeg
   */
  public static byte[] compressToJpegBytes(Bitmap source, boolean recycleSource) {
    byte[] bytes = null;
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    source.compress(Bitmap.CompressFormat.JPEG, 100, baos);
    // Recycling comes after compress has written every byte, so the output is intact; the caller
    // must not draw source again when recycleSource is true.
    if (recycleSource) {
      source.recycle();
    }
    bytes = baos.toByteArray();
    try {
      baos.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return bytes;
  }
}
