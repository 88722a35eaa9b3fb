/*
 * Resolves a drawable resource id through the given Context and throws IllegalArgumentException
 * instead of ever returning null.
 */
package com.jaltalor.wrapper.glide4.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

/**
 * 工具类.
 */
public final class Utils {
    public static Drawable getMaskDrawable(Context context, int maskId) {
        int sdk = Build.VERSION.SDK_INT;
        Drawable maskDrawable = context.getDrawable(maskId);
        if (maskDrawable != null) {
            return maskDrawable;
        }
        throw new IllegalArgumentException("maskId is invalid");
    }
}
