/*
 * Caps text length as an InputFilter where characters below 128 count 1 and all others count 2, so
 * maxLength is in weighted units, not characters.
 */
package com.jaltalor.platform.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

public class LengthInputFilter implements InputFilter {
    private int maxLength;

    public LengthInputFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        int sourceLength = getWeightedLength(source);
        int destLength = dest.length() == 0 ? 0 : getWeightedLength(dest);
        // A field already at or above the cap rejects every insertion by returning "".
        if (destLength >= maxLength) {
            return "";
        }
        int totalLength = sourceLength + destLength;
        if (dest.length() == 0) {
            return totalLength <= maxLength ? null : truncate(source, maxLength);
        } else {
            // Returning null keeps the input as typed. Example: maxLength 10, dest "abcd" (4),
            // four non-ASCII characters (8): total 12, room 6, so three are kept.
            return totalLength > maxLength ? truncate(source, maxLength - destLength) : null;
        }
    }

    private CharSequence truncate(CharSequence source, int maxLength) {
        int curLength = 0;
        int curCharNum = 0;
        for (int i = 0; i < source.length(); i++) {
            if (source.charAt(i) < 128) {
                ++curLength;
            } else {
                curLength = (curLength + 2);
            }
            ++curCharNum;
            // Stops at the first character reaching the budget and drops it if it overshoots: with
            // budget 5 and non-ASCII input, the third character makes 6, so two are kept.
            if (maxLength <= curLength) {
                return source.subSequence(0, maxLength < curLength ? curCharNum - 1 : curCharNum);
            }
        }
        return source;
    }

    private int getWeightedLength(CharSequence string) {
        if (string == null)
            return 0;
        int len = 0;
        for (int i = 0; i < string.length(); i++) {
            if (string.charAt(i) < 128) {
                len = len + 1;
            } else {
                len = len + 2;
            }
        }
        return len;
    }

}
