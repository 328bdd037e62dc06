/*
 * Every call shares one precompiled pattern and keeps no other state.
 */
package com.lannezo.bandubao.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the link in a pasted share text, which holds words around the link.
 */
public class UrlParser {
    /**
     * A match stops at the first character outside the set, such as a space or a CJK character.
     * Punctuation inside the set, such as a trailing comma, is taken in with the link.
     */
    private static final Pattern URL = Pattern.compile("https?://[A-Za-z0-9\\-._~:/?#\\[\\]@!$&'*+,;=%]+");

    /**
     * The first http or https link in the text, or "" when it holds none.
     */
    public static String extractUrl(String text) {
        Matcher matcher = URL.matcher(text);
        return matcher.find() ? matcher.group() : "";
    }
}
