/* Stand-in for SimpleCropView (com.isseiaoki.simplecropview) in the form the app calls (its fork adds
 * the frame rectangle and angle to the crop result): an ImageView that crops its picture to a frame
 * (the whole picture unless one is set) turned by the rotation, and saves the crop. Dragging the
 * frame by touch is not included. */
package com.isseiaoki.simplecropview.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Utils {
    /** Where crops are saved. */
    public static final String SAVE_DIR = Environment.getExternalStorageDirectory() + File.separator + "simplecropview";

    /** Saves the bitmap as SAVE_DIR/name.jpg at the quality given; null when it cannot be written. */
    public static String saveBitmap(Bitmap bitmap, String name, int quality) {
        File file = new File(SAVE_DIR, name + ".jpg");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
