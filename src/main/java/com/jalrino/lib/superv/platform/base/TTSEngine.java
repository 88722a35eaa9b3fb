/*
 * Two string constants, engine1 with value "1000" and engine2 with value "3000".
 */
package com.jalrino.lib.superv.platform.base;

public final class TTSEngine {

    public static final String engine2 = "3000";
    public static final String engine1 = "1000";
}
