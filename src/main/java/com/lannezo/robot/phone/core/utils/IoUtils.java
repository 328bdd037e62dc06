package com.lannezo.robot.phone.core.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;

/**
 * Reading and writing whole files: text, and serialized objects for the upload caches.
 */
public class IoUtils {

    public static String readFileToString(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /** Writes text into file, appending when append; false when it fails. */
    public static boolean writeString(String text, File file, boolean append) {
        try {
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8");
            writer.write(text);
            writer.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Writes obj to file (its folder is made); a failure throws. */
    public static boolean saveObject(Serializable obj, File file) throws IOException {
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
        try {
            out.writeObject(obj);
        } finally {
            out.close();
        }
        return true;
    }

    /** The object saved in file; an unreadable file throws. */
    public static Object loadObject(File file) throws IOException, ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }
}
