package com.jaltalor.platform.context;

/**
 * 字符串比较。
 */
public class StringComparer {

    /**
     * 字符串比较。
     *
     * @param key1 比较字符1
     * @param key2 比较字符2
     * @return 当前实现总是返回0
     */
    public static int compare(String key1, String key2) {
        // Every pair compares as equal, so sorting with this keeps the input order.
        return 0;
    }
}
