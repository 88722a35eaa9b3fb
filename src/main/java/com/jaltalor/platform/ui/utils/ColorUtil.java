package com.jaltalor.platform.ui.utils;

import android.graphics.Color;

/**
 * Colour mixing for the skin views and the album header.
 */
public class ColorUtil {

    /**
     * The colour with its alpha replaced (0-255).
     */
    public static int convertColorAlpha(int color, int alpha) {
        return (alpha << 24) | (color & 0x00ffffff);
    }

    /**
     * The opaque colour seen when color at the given alpha lies over background.
     */
    public static int convertColorAlpha(int color, int background, int alpha) {
        float a = alpha / 255f;
        int red = (int) (Color.red(color) * a + Color.red(background) * (1 - a));
        int green = (int) (Color.green(color) * a + Color.green(background) * (1 - a));
        int blue = (int) (Color.blue(color) * a + Color.blue(background) * (1 - a));
        return Color.rgb(red, green, blue);
    }

    /**
     * The colour toned down over #666666, so white text stays readable on it.
     */
    public static int convertGray66Color(int color) {
        return convertColorAlpha(color, 0xff666666, 0x99);
    }
}
