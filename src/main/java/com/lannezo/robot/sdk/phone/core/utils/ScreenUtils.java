/*
 * Small helpers shared across the screens: dp-to-pixel conversion and screen size from the display
 * metrics, emptiness and digit checks that accept null, a count formatter, and the Bundle and
 * Intent keys that carry a book id, page and scan type.
 */
package com.lannezo.robot.sdk.phone.core.utils;

import android.support.v4.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Collection;

/** Screen sizes and dp conversion, with the small checks and extras the screens share. */
public class ScreenUtils {
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // which becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isListEmpty(Collection<?> list) {
        return isEmpty(list);
    }

    public static boolean isNumeric(String text) {
        // Null and empty give false. A sign or decimal point also fails, so "-1" and "1.5" are not
        // numeric.
        return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text);
    }

    /** Counts above ten thousand as "1.2万". */
    public static String formatCount(int count) {
        // Ten thousand itself already switches format: 10000 shows "1.0万" and 12345 shows "1.2万".
        // The pattern uses the default locale.
        return count >= 10000 ? String.format("%.1f万", count / 10000f) : String.valueOf(count);
    }

    public static void putBookId(Bundle args, int bookId) { args.putInt("bookId", bookId); }
    public static void putPage(Bundle args, int page) { args.putInt("page", page); }
    /**
     * Gives zero when the fragment has no arguments or the key was never put.
     */
    public static int getBookId(Fragment fragment) { return fragment.getArguments() == null ? 0 : fragment.getArguments().getInt("bookId", 0); }
    public static int getPage(Fragment fragment) { return fragment.getArguments() == null ? 0 : fragment.getArguments().getInt("page", 0); }
    /** The scan screen reads it as its scan type (IntentUtils.getScanType). */
    public static void setRequestCode(Intent intent, int requestCode) { intent.putExtra("fromType", requestCode); }
}
