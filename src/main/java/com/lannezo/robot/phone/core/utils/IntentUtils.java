package com.lannezo.robot.phone.core.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.lannezo.robot.phone.core.CoreProvider;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

/**
 * Small checks and intent helpers of the screens. Each put has the get that its receiving screen
 * calls: both use the same extra key. The int extra "fromType" is the one that WebViewActivity
 * also reads by name; "param_int_1"/"param_int_2" come back to ClockInActivity in the result.
 */
public class IntentUtils {
    private static final String BOOK_ID = "book_id";
    private static final String RECORD_ID = "record_id";
    private static final String FROM_TYPE = "fromType";
    private static final String NUM = "num";
    private static final String SOURCE = "source";
    private static final String SOURCE_TYPE = "source_type";
    private static final String COVER_URL = "cover_url";
    private static final String KEY = "key";
    private static final String PAGE = "page";
    private static final String PAGE_INDEX = "page_index";
    private static final String PAGE_COUNT = "page_count";
    private static final String PAGE_MODE = "page_mode";
    private static final String HAS_RECORDED = "has_recorded";
    private static final String DATA = "data";
    private static final String EXTRA = "extra";
    private static final String OBJECT_EXTRA = "object_extra";
    private static final String SECOND_OBJECT_EXTRA = "second_object_extra";
    private static final String STRING_EXTRA = "string_extra";
    private static final String SECOND_STRING_EXTRA = "second_string_extra";
    private static final String BOOLEAN_EXTRA = "boolean_extra";
    private static final String AUDIO_ID = "audio_id";
    private static final String BOOK_LIST_TYPE = "book_list_type";
    private static final String SCAN_SOURCE = "scan_source";

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(Object[] array) {
        return !isEmpty(array);
    }

    public static boolean isEmptyArray(Object[] array) {
        return isEmpty(array);
    }

    public static boolean isNotEmptyArray(Object[] array) {
        return !isEmpty(array);
    }

    public static boolean isEmptyList(Collection<?> list) {
        return isEmpty(list);
    }

    // ---- puts

    public static void putBookId(Intent intent, int bookId) {
        intent.putExtra(BOOK_ID, bookId);
    }

    public static void putBookId(Intent intent, String bookId) {
        intent.putExtra(BOOK_ID, bookId);
    }

    public static void putRecordId(Intent intent, String recordId) {
        intent.putExtra(RECORD_ID, recordId);
    }

    public static void putType(Intent intent, int type) {
        intent.putExtra(FROM_TYPE, type);
    }

    public static void putRequestCode(Intent intent, int code) {
        intent.putExtra(FROM_TYPE, code);
    }

    public static void setFromType(Intent intent, int type) {
        intent.putExtra(FROM_TYPE, type);
    }

    public static void putExtra(Intent intent, int value) {
        intent.putExtra(FROM_TYPE, value);
    }

    public static void putExtra(Intent intent, String source) {
        intent.putExtra(SOURCE, source);
    }

    public static void putExtra(Intent intent, Serializable data) {
        intent.putExtra(EXTRA, data);
    }

    public static void putNum(Intent intent, int num) {
        intent.putExtra(NUM, num);
    }

    public static void putSource(Intent intent, String source) {
        intent.putExtra(SOURCE, source);
    }

    public static void putSourceType(Intent intent, int sourceType) {
        intent.putExtra(SOURCE_TYPE, sourceType);
    }

    public static void putImageUrl(Intent intent, String url) {
        intent.putExtra(COVER_URL, url);
    }

    public static void putCoverUrl(Intent intent, String url) {
        intent.putExtra(COVER_URL, url);
    }

    public static void putKey(Intent intent, String key) {
        intent.putExtra(KEY, key);
    }

    public static void putPage(Intent intent, int page) {
        intent.putExtra(PAGE, page);
    }

    public static void putPageIndex(Intent intent, int pageIndex) {
        intent.putExtra(PAGE_INDEX, pageIndex);
    }

    public static void putPageCount(Intent intent, int pageCount) {
        intent.putExtra(PAGE_COUNT, pageCount);
    }

    public static void putPageMode(Intent intent, boolean countPage) {
        intent.putExtra(PAGE_MODE, countPage);
    }

    public static void putHasRecorded(Intent intent, boolean hasRecorded) {
        intent.putExtra(HAS_RECORDED, hasRecorded);
    }

    public static void putData(Intent intent, Serializable data) {
        intent.putExtra(DATA, data);
    }

    public static void putObjectExtra(Intent intent, Serializable object) {
        intent.putExtra(OBJECT_EXTRA, object);
    }

    public static void putSecondObjectExtra(Intent intent, Serializable object) {
        intent.putExtra(SECOND_OBJECT_EXTRA, object);
    }

    public static void putStringExtra(Intent intent, String value) {
        intent.putExtra(STRING_EXTRA, value);
    }

    public static void putSecondStringExtra(Intent intent, String value) {
        intent.putExtra(SECOND_STRING_EXTRA, value);
    }

    public static void setIntParam1(Intent intent, int value) {
        intent.putExtra("param_int_1", value);
    }

    public static void setIntParam2(Intent intent, int value) {
        intent.putExtra("param_int_2", value);
    }

    /** Marks a web page opened from the coupon list: its back key returns the page's address. */
    public static void setBooleanParam(Intent intent, boolean value) {
        intent.putExtra("param_boolean", value);
    }

    // ---- gets (from the activity's own intent)

    private static Bundle extras(Activity activity) {
        if (activity == null || activity.getIntent() == null || activity.getIntent().getExtras() == null) {
            return new Bundle();
        }
        return activity.getIntent().getExtras();
    }

    /**
     * The book id as it was put, an int or a String (the callers take it as either); a detail page
     * started with only the int extra (the ISBN search) gets that; -1 when there is none.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getBookId(Activity activity) {
        Bundle b = extras(activity);
        Object id = b.get(BOOK_ID);
        if (id == null) id = b.get(FROM_TYPE);
        return (T) (id == null ? Integer.valueOf(-1) : id);
    }

    /** The title that the feedback page is opened with (the first string of startTargetActivity). */
    public static String getPageType(Activity activity) {
        Object value = extras(activity).get(BOOK_ID);
        return value == null ? null : String.valueOf(value);
    }

    public static String getReadMode(Activity activity) {
        String mode = extras(activity).getString(RECORD_ID);
        return mode == null ? "" : mode;
    }

    public static int getScanType(Activity activity) {
        return extras(activity).getInt(FROM_TYPE, -1);
    }

    public static int getCurPage(Activity activity) {
        return extras(activity).getInt(FROM_TYPE, 0);
    }

    public static int getScanSource(Activity activity) {
        return extras(activity).getInt(SCAN_SOURCE, -1);
    }

    public static int getPageNumber(Activity activity) {
        return extras(activity).getInt(NUM, 0);
    }

    public static String getEntrySource(Activity activity) {
        return extras(activity).getString(SOURCE, "");
    }

    public static int getSourceType(Activity activity) {
        return extras(activity).getInt(SOURCE_TYPE, -1);
    }

    public static String getCoverUrl(Activity activity) {
        return extras(activity).getString(COVER_URL);
    }

    public static String getKey(Activity activity) {
        return extras(activity).getString(KEY);
    }

    public static int getPage(Activity activity) {
        return extras(activity).getInt(PAGE, 0);
    }

    public static int getPageIndex(Activity activity) {
        return extras(activity).getInt(PAGE_INDEX, -1);
    }

    public static int getPageCount(Activity activity) {
        return extras(activity).getInt(PAGE_COUNT, -1);
    }

    public static boolean getLaunchMode(Activity activity) {
        return extras(activity).getBoolean(PAGE_MODE, false);
    }

    public static boolean getHasRecorded(Activity activity) {
        return extras(activity).getBoolean(HAS_RECORDED, false);
    }

    /** The reader gets the book's bought flag in the same extra: without it only the first pages turn. */
    public static boolean hasFullAccess(Activity activity) {
        return extras(activity).getBoolean(HAS_RECORDED, false);
    }

    public static Object getData(Activity activity) {
        return extras(activity).getSerializable(DATA);
    }

    public static Object getBookDetailExtra(Activity activity) {
        return getData(activity);
    }

    public static Object getExtra(Activity activity) {
        return extras(activity).getSerializable(EXTRA);
    }

    public static Object getObjectExtra(Activity activity) {
        return extras(activity).getSerializable(OBJECT_EXTRA);
    }

    public static Object getBookDetail(Activity activity) {
        return getObjectExtra(activity);
    }

    public static Object getSecondObjectExtra(Activity activity) {
        return extras(activity).getSerializable(SECOND_OBJECT_EXTRA);
    }

    public static Object getAudioInfo(Activity activity) {
        return getSecondObjectExtra(activity);
    }

    public static String getStringExtra(Activity activity) {
        return extras(activity).getString(STRING_EXTRA);
    }

    public static String getIsbnExtra(Activity activity) {
        return getStringExtra(activity);
    }

    public static String getSecondStringExtra(Activity activity) {
        return extras(activity).getString(SECOND_STRING_EXTRA);
    }

    public static boolean getBooleanExtra(Activity activity) {
        return extras(activity).getBoolean(BOOLEAN_EXTRA, false);
    }

    public static String getAudioId(Activity activity) {
        return extras(activity).getString(AUDIO_ID);
    }

    public static int getBookListType(Activity activity) {
        return extras(activity).getInt(BOOK_LIST_TYPE, -1);
    }

    public static boolean isFromCouponPage(Activity activity) {
        return extras(activity).getBoolean("param_boolean", false);
    }

    /** The bound robot's device id (kept by the preferences). */
    public static String getDeviceId(Context context) {
        return CoreProvider.getPreferences().getBindId();
    }

    // ---- screen and device

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The class name of the activity on top of this app's task, "" when there is none. */
    public static String getTopActivityName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) return "";
        return tasks.get(0).topActivity.getClassName();
    }

    /** Whether a task of this app still holds activities. */
    public static boolean isAppRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(100);
        if (tasks == null) return false;
        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (task.baseActivity != null && context.getPackageName().equals(task.baseActivity.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // ---- text checks

    public static boolean containsEmoji(String text) {
        if (TextUtils.isEmpty(text)) return false;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (cp >= 0x1F000 || (cp >= 0x2600 && cp <= 0x27BF) || (cp >= 0xFE00 && cp <= 0xFE0F)) return true;
            i += Character.charCount(cp);
        }
        return false;
    }

    /** An ISBN-10 or ISBN-13 whose check digit is right. */
    public static boolean isValidIsbn(String isbn) {
        if (isbn == null) return false;
        if (isbn.length() == 13 && isbn.matches("\\d{13}")) {
            int sum = 0;
            for (int i = 0; i < 12; i++) sum += (isbn.charAt(i) - '0') * (i % 2 == 0 ? 1 : 3);
            return (10 - sum % 10) % 10 == isbn.charAt(12) - '0';
        }
        if (isbn.length() == 10 && isbn.matches("\\d{9}[\\dXx]")) {
            int sum = 0;
            for (int i = 0; i < 9; i++) sum += (isbn.charAt(i) - '0') * (10 - i);
            char c = isbn.charAt(9);
            sum += (c == 'X' || c == 'x') ? 10 : c - '0';
            return sum % 11 == 0;
        }
        return false;
    }

    public static boolean isValid(String isbn) {
        return isValidIsbn(isbn);
    }

    public static boolean isIsbn(String isbn) {
        return isValidIsbn(isbn);
    }
}
