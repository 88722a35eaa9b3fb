// Stand-in for TinyPinyin (com.github.promeg:tinypinyin, not served by any registry):
// Pinyin.toPinyin(char) through ICU's Han-Latin transliteration, which Android ships.
package com.github.promeg.pinyinhelper;

import android.icu.text.Transliterator;

public final class Pinyin {

    private static Transliterator hanToLatin;

    private Pinyin() {
    }

    /**
     * The upper-case pinyin of a Chinese character without tone marks ('北' gives "BEI"); any
     * other character comes back as itself.
     */
    public static String toPinyin(char c) {
        if (!isChinese(c)) {
            return String.valueOf(c);
        }
        synchronized (Pinyin.class) {
            if (hanToLatin == null) {
                hanToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII; Upper");
            }
            return hanToLatin.transliterate(String.valueOf(c)).trim();
        }
    }

    public static boolean isChinese(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }
}
