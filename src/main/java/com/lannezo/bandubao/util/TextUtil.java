package com.lannezo.bandubao.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文字监听过滤
 */
public class TextUtil {

    /**
     * 过滤emoji字符
     */
    public static InputFilter createEmojiFilter() {
        return new InputFilter() {
            Pattern emojiPattern = Pattern.compile("[^\\u0000-\\uFFFF]");

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher emojiMatcher = emojiPattern.matcher(source);
                if (emojiMatcher.find()) {
                    return "";
                }
                return null;
            }
        };
    }

    /**
     * 过滤空格
     */
    public static InputFilter createSpaceFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.equals(" "))
                    return "";
                return null;
            }
        };
    }

    /**
     * 根据字符个数截取字符串，中文算两个字符
     */
    public static String truncateByWidth(String text, int num) {
        String result = "";
        int count = 0;
        Pattern pNumbers = Pattern.compile("[0-9]*");                  //数字
        Pattern pEnglish = Pattern.compile("[a-zA-Z]");                //英文
        Pattern pChinese = Pattern.compile("[\u4E00-\u9FA5]");         //中文

        for (int index = 0; index < text.length(); index++) {
            char tempChar = text.charAt(index);
            Matcher mNumbers = pNumbers.matcher(Character.toString(tempChar));
            Matcher mEnglish = pEnglish.matcher(Character.toString(tempChar));
            Matcher mChinese = pChinese.matcher(Character.toString(tempChar));

            if (mNumbers.matches()) {
                count++;
                if (count <= num) {
                    result += text.charAt(index);
                }
            }
            if (mEnglish.matches()) {
                count++;
                if (count <= num) {
                    result += text.charAt(index);
                }
            }
            if (mChinese.matches()) {
                count += 2;
                if (count <= num) {
                    result += text.charAt(index);
                }
            }
            if (!mNumbers.matches() && !mEnglish.matches() && !mChinese.matches() && count <= num) {
                result += text.charAt(index);
            }
        }
        return result;
    }

    /**
     * 获取字符长度，中文算两个字符
     */
    public static int getWidth(String text) {
        int count = 0;
        Pattern pNumbers = Pattern.compile("[0-9]*");                  //数字
        Pattern pEnglish = Pattern.compile("[a-zA-Z]");                //英文
        Pattern pChinese = Pattern.compile("[\u4E00-\u9FA5]");         //中文

        for (int index = 0; index < text.length(); index++) {
            char tempChar = text.charAt(index);
            Matcher mNumbers = pNumbers.matcher(Character.toString(tempChar));
            Matcher mEnglish = pEnglish.matcher(Character.toString(tempChar));
            Matcher mChinese = pChinese.matcher(Character.toString(tempChar));

            if (mNumbers.matches()) {
                count++;
            }
            if (mEnglish.matches()) {
                count++;
            }
            if (mChinese.matches()) {
                count += 2;
            }
        }
        return count;
    }

}
