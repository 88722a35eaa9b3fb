/*
 * Adapts ImageLoader.Loader to the imagecore library. Each instance checks once whether that
 * library is present and passes its callback on to the caller's Target.
 */
package com.jaltalor.platform.player.audio.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Loads images through com.jaltalor.imagecore when that library is on the classpath.
 */
public class JaltalorImageLoader implements ImageLoader.Loader {

    public final boolean existImageClass;

    public JaltalorImageLoader() {
        // Checked once per instance, so every later request reuses the answer.
        existImageClass = ClassUtil.existClass("com.jaltalor.imagecore.ImageLoader");
    }

    @Override
    public void loadDrawable(Context context, String url, final ImageLoader.Target target) {
        if (!existImageClass) {
            // Without the library this returns at once and the target is never called, so callers
            // get no callback at all.
            return;
        }
        com.jaltalor.imagecore.ImageLoader.with(context)
                .load(url)
                .into(new com.jaltalor.imagecore.ImageLoader.Target() {
                    @Override
                    public void onResourceReady(Drawable resource) {
                        // Hands the loaded drawable to the caller's target unchanged.
                        target.onResourceReady(resource);
                    }
                });
    }
}
