/*
 * Limits a text field to a weighted length in which ASCII characters count 1 and all others count
 * 2. filter measures the incoming text and the text that will remain. It then accepts, rejects or
 * truncates the insertion so that typing never pushes the total past maxLength.
 */
package com.jaltalor.platform.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

public class CustomCoinNameFilter implements InputFilter {

    public int maxLength;

    public CustomCoinNameFilter(int len) {
        this.maxLength = len;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        int sourceLength = getCurLength(source);
        // destLength is the weighted length left after removing the span dstart..dend that the
        // input replaces. Returning null keeps the input as typed, and returning an empty string
        // drops it.
        int destLength = dest.length() == 0 ? 0 : getCurLength(dest) - getCurLength(dest.subSequence(dstart, dend));
        if (destLength >= maxLength) {
            return "";
        } else {
            int newLength = sourceLength + destLength;
            if (dest.length() == 0) {
                if (newLength <= maxLength) {
                    return null;
                } else {
                    return sub(source, maxLength);
                }
            } else {
                if (newLength > maxLength) {
                    return sub(source, maxLength - destLength);
                } else {
                    return null;
                }
            }
        }
    }

    // ASCII characters count as 1, all others as 2
    private int getCurLength(CharSequence str) {
        if (str == null) {
            return 0;
        }
        int curLength = 0;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) < 128) {
                curLength += 1;
            } else {
                curLength += 2;
            }
        }
        return curLength;
    }

    /**
     * Returns the longest prefix whose weight fits in len, stopping before a 2-weight character
     * that would overshoot. E.g. maxLength 10, dest "abc" (3) and four non-ASCII characters (8)
     * give len 7. The weights run 2, 4, 6, 8, so three characters (6) are kept.
     */
    private CharSequence sub(CharSequence source, int len) {
        int curLength = 0;
        int i;
        for (i = 0; i < source.length(); i++) {
            if (source.charAt(i) < 128) {
                curLength += 1;
            } else {
                curLength += 2;
            }
            if (len <= curLength) {
                return source.subSequence(0, curLength > len ? i : i + 1);
            }
        }
        return source;
    }
}
