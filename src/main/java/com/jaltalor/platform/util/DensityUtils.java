/*
 * Stateless static helpers used across the UI: manifest meta-data lookup, lenient number parsing,
 * dp-to-pixel conversion, resource and bitmap access, paging arithmetic, URL-encoding of search
 * keywords and soft keyboard control. The resource helpers go through the context that
 * StoragePaths.getContext() returns. The dp helpers use the system display metrics and take no
 * context.
 */
package com.jaltalor.platform.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;

/**
 * Small helpers of the platform: manifest meta-data.
 */
public class DensityUtils {

    /** The manifest's application meta-data value under key, or null. */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // A missing meta-data bundle or key gives null rather than an exception.
            if (metaData == null || !metaData.containsKey(key)) {
                return null;
            }
            Object value = metaData.get(key);
            // Values that are not strings are turned into text, so an integer meta-data entry of 5
            // comes back as "5".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.warn("DensityUtils", "getMetaData()", e);
            return null;
        }
    }

    /** The number in text, or 0 when it is none. */
    public static int parseInt(String text) {
        // A null text throws on trim() and is caught with everything else. Null, blank,
        // non-numeric and out-of-range input all give 0, while " 42 " gives 42.
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    // Used by the audio platform UI: sizes, resources, keyboard, lists and search keywords.

    /** dp to pixels at the screen's density. */
    public static int dp(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. 3 dp at density 1.5 is 4.5 +
        // 0.5 = 5.0, giving 5 px; at density 2.75 it is 8.25 + 0.5 = 8.75, giving 8 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(float dp) {
        return dp(dp);
    }

    public static int dpToPx(float dp) {
        return dp(dp);
    }

    public static int toPx(float dp) {
        return dp(dp);
    }

    public static float getDimensionPx(int resId) {
        return StoragePaths.getContext().getResources().getDimension(resId);
    }

    public static Drawable getDrawable(int resId) {
        return StoragePaths.getContext().getResources().getDrawable(resId);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable hands back its own bitmap rather than a new one.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, and createBitmap rejects sizes of 0 or less,
        // so max(1, ...) keeps the bitmap at least 1x1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /** Pages needed for total items at pageSize a page. */
    public static int getPageCount(int total, int pageSize) {
        // Ceiling division: 21 items at 10 a page gives (21 + 9) / 10 = 3 pages, 20 items give 2
        // and 0 items give 0. A page size of 0 or less gives 0 instead of dividing by zero.
        return pageSize <= 0 ? 0 : (total + pageSize - 1) / pageSize;
    }

    /** The text URL-encoded as UTF-8, for a query that is sent as is. */
    public static String encode(String text) {
        try {
            // URLEncoder turns a space into "+" and other unsafe characters into %XX of their
            // UTF-8 bytes, so "a b" becomes "a+b". A null text stays null.
            return text == null ? null : URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /** A search keyword, trimmed and URL-encoded. */
    public static String formatKeyword(String keyword) {
        // Null becomes the empty string before encoding, so this never returns null; "  rock music
        // " gives "rock+music".
        return encode(keyword == null ? "" : keyword.trim());
    }

    public static void showSoftInput(EditText editText) {
        // Focus comes first because the input method opens only for the focused view.
        // SHOW_IMPLICIT asks for the keyboard without forcing it.
        editText.requestFocus();
        InputMethodManager manager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftInput(EditText editText) {
        InputMethodManager manager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding goes by the field's window token, so the keyboard closes for the window that the
        // field belongs to.
        if (manager != null) manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void hideKeyboard(EditText editText) {
        hideSoftInput(editText);
    }

    /** Whether id is a catalogue id: a positive number. */
    public static boolean isValidId(String id) {
        try {
            // Needs a positive long after trimming: "12" and " 7 " are valid, while "0", "-3", ""
            // and "abc" are not. A null id gives false before any parsing.
            return id != null && Long.parseLong(id.trim()) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The number in text, or 0 when it is none. */
    public static long parseLong(String text) {
        try {
            // Same rules as parseInt, but over the long range, so "3000000000" gives 3000000000
            // instead of 0.
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Whether the list is null or holds nothing. */
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /** Whether the context's screen reports a density, i.e. the app runs on a screen. */
    public static boolean isDensityValid(Context context) {
        // A density of 0 or less counts as no usable screen.
        return context.getResources().getDisplayMetrics().density > 0;
    }
}
