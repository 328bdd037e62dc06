/*
 * Reads fields out of a scoring result JSON. Two methods walk the result.realtime_details array
 * and keep the "char" of each entry whose dp_type matches a requested DP_TYPE_ value, returning
 * either one spaced string or a list. Two more read the top-level refText and the overall score
 * under result. Missing objects or fields give empty or zero results instead of exceptions, but
 * the json argument itself must not be null.
 */
package com.lannezo.bandubao.evaluate;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * Compared with each detail entry's dp_type; an entry with no dp_type reads as 0 through
     * optInt, so it counts as DP_TYPE_NORMAL_READ.
     */
    public static final int DP_TYPE_NORMAL_READ = 0;
    public static final int DP_TYPE_UN_READ = 1;//未读
    public static final int DP_TYPE_RE_READ = 2;//多读

    /**
     * Marks int parameters that should hold a DP_TYPE_ value; it declares no members or checks, so
     * any int still compiles.
     */
    public @interface DpType {
    }

    /**
     * 得到朗读的文本信息
     *
     * @param dpType 要返回的识别类型
     */
    public static String getReadText(JSONObject json, @DpType int dpType) {
        StringBuilder res = new StringBuilder();
        JSONObject result = json.optJSONObject("result");
        // Without result the method returns empty; with result but no realtime_details array, the
        // builder stays empty and also yields an empty string.
        if (result != null) {
            JSONArray array = result.optJSONArray("realtime_details");
            if (array != null) {
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    try {
                        // A non-object entry throws here, is logged and skipped, and the loop goes
                        // on with the next one.
                        JSONObject object = array.getJSONObject(i);
                        String charCh = object.optString("char");
                        int resultType = object.optInt("dp_type");
                        if (resultType == dpType) {
                            res.append(charCh).append(" ");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            String errTxt = res.toString();
            return errTxt;
        }
        return "";
    }

    /**
     * 得到朗读的文本信息
     *
     * @param isCn   是否需要转码中文处理
     * @param dpType 要返回的识别类型
     */
    public static List<String> getReadTextForList(JSONObject json, boolean isCn, @DpType int... dpType) {
        // Never returns null; a missing result, a missing array or no matches all give an empty
        // list.
        List<String> res = new ArrayList<>();
        JSONObject result = json.optJSONObject("result");
        if (result != null) {
            JSONArray array = result.optJSONArray("realtime_details");
            if (array != null) {
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    try {
                        JSONObject object = array.getJSONObject(i);
                        String charCh = object.optString("char");
                        int resultType = object.optInt("dp_type");
                        boolean matched = false;
                        // An entry matches when its dp_type equals any vararg, and with no varargs
                        // nothing matches; for types 1 and 2 on entries I/0, am/1, ok/2 the list
                        // is ["am", "ok"].
                        for (int type : dpType) {
                            if (resultType == type) {
                                matched = true;
                            }
                        }
                        if (matched) {
                            if (isCn) {
                                try {
                                    // Encodes with the platform default charset, then decodes
                                    // those bytes as UTF-8.
                                    byte[] bbuf = charCh.getBytes();
                                    charCh = new String(bbuf, "utf-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                            res.add(charCh);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return res;
    }

    public static String getReadRefText(JSONObject json) {
        StringBuilder res = new StringBuilder();
        // Reads refText at the top level, not under result; optString gives an empty string when
        // it is absent.
        String refText = json.optString("refText");
        return refText;
    }

    public static long getReadScore(JSONObject json) {
        StringBuilder res = new StringBuilder();
        JSONObject result = json.optJSONObject("result");
        if (result != null) {
            // optLong gives 0 when overall is absent and truncates a decimal, so 85.6 becomes 85.
            long overall = result.optLong("overall");
            return overall;
        }
        return 0;
    }

}
