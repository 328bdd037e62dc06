/*
 * Reflection helpers: one builds an object from a class name and constructor signature, returning
 * null on any failure, and one reports whether a class name resolves.
 */
package com.jaltalor.util;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.Arrays;

/**
 * Class相关操作工具类
 *
 */
public class ClassUtil {
    public static <T> T createFromClass(String className) {
        // Empty arrays select the public no-argument constructor.
        return createFromClass(className, new Class[0], new Object[0]);
    }

    @SuppressWarnings("unchecked")
    public static <T> T createFromClass(String className, Class[] paramTypes, Object[] params) {
        Log.v("JaltalorPlatformTAG","ClassUtil createFromClass() "+className+"   params "+ Arrays.toString(params));
        try {
            Class cls = Class.forName(className);
            Constructor<?> con = cls.getConstructor(paramTypes);
            con.setAccessible(true);
            // The cast is unchecked; a wrong type only fails when the caller uses the result.
            return (T) con.newInstance(params);
        } catch (Exception e) {
            Log.w("JaltalorPlatformTAG","ClassUtil createFromClass() params "+className+e.getClass().getName());
        }
        return null;
    }

    /**
     * Checks whether the specified class exists in the class loader.
     */
    public static boolean classExists(final String className) {
        try {
            // forName returns a class or throws, so only ClassNotFoundException yields false; the
            // class also gets initialized.
            return Class.forName(className) != null;
        } catch (final ClassNotFoundException ignore) {
            Log.v("JaltalorPlatformTAG", "exist() ClassNotFoundException " + className);
            return false;
        }
    }
}
