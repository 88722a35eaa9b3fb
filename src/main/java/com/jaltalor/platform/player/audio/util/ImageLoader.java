/*
 * Static entry point for image loading. On first use loadDrawable creates the Loader from
 * sLoaderClass by reflection and then sends each request to it. setLoaderClass changes the class
 * and drops the current instance, so the next call builds a new one.
 */
package com.jaltalor.platform.player.audio.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ImageLoader {
    public static Class<? extends Loader> sLoaderClass = JaltalorImageLoader.class;
    public static Loader sLoader;

    public static void loadDrawable(Context context, String url, Target target) {
        if (sLoader == null) {
            // Needs a public no-argument constructor. If creation fails, sLoader stays null, this
            // request is dropped and the next call tries again.
            sLoader = ClassUtil.createFromClass(sLoaderClass);
        }
        if (sLoader != null) {
            sLoader.loadDrawable(context, url, target);
        }
    }

    /**
     * 设置默认的处理模式
     *
     * @param loader
     */
    public static void setLoaderClass(Class<? extends Loader> loader) {
        sLoaderClass = loader;
        sLoader = null;
    }

    public interface Loader {
        /**
         * load picture
         *
         * @param url
         * @param target
         */
        void loadDrawable(Context context, String url, Target target);
    }

    public interface Target {
        /**
         * when picture load finish would call this function.
         *
         * @param resource
         */
        void onResourceReady(Drawable resource);
    }
}
