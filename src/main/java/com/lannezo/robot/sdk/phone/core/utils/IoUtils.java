/*
 * Reads and writes whole files on top of java.io streams, using Java serialization for objects and
 * UTF-8 for text. The writers create missing parent folders and overwrite the target. Every stream
 * is closed by try-with-resources, even when an exception leaves the method.
 */
package com.lannezo.robot.sdk.phone.core.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

/** Reads and writes whole files: text and serialized objects. */
public class IoUtils {
    public static void saveObject(Serializable object, File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) parent.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(object);
        }
    }

    public static Object loadObject(File file) throws IOException, ClassNotFoundException {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // Reads exactly one object, which the caller casts. A class missing from this process
            // raises ClassNotFoundException.
            return in.readObject();
        }
    }

    public static String readFileToString(File file) throws FileNotFoundException {
        // The buffer is sized from the file's length at the start. The loop fills it across short
        // reads and stops at end of stream, and an empty file gives an empty string.
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int off = 0, n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) off += n;
        } catch (FileNotFoundException e) {
            // A missing file keeps its checked exception. Other read errors leave as an unchecked
            // UncheckedIOException.
            throw e;
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return new String(data, StandardCharsets.UTF_8);
    }

    public static void writeString(String text, File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) parent.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
