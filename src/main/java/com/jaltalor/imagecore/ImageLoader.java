/*
 * Static facade that picks an image-loading backend on first use and forwards requests to it.
 * checkStaticImageLoader runs before each forwarding call. It detects Glide by probing for a class
 * name and caches the created StaticImageLoader in a shared static field; if neither probe class
 * exists it logs and throws. The nested interfaces describe a fluent request: callers chain load,
 * placeholder, error, fade, cache and transform settings, then finish with into(), which targets
 * an ImageView or a Target callback.
 */
package com.jaltalor.imagecore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import com.jaltalor.tools.ClassUtil;
import com.jaltalor.wrapper.glide3.StaticImageLoaderImpl;

public class ImageLoader {

    /**
     * Lazily set backend; it is public, so it can also be assigned from outside, and once it is
     * non-null no probing happens.
     */
    public static StaticImageLoader staticImageLoader;

    public static void checkStaticImageLoader(){
        if(staticImageLoader == null){
            // The Glide 3 class is probed first, so a classpath holding both probe classes takes
            // this branch.
            if(ClassUtil.existClass("com.bumptech.glide.DrawableTypeRequest"))
                staticImageLoader = new StaticImageLoaderImpl();
            else if(ClassUtil.existClass("com.bumptech.glide.request.RequestOptions"))
                // The build carries Glide 4, and the glide3 wrapper is written against it.
                staticImageLoader = new StaticImageLoaderImpl();
            else {
                RuntimeException e = new RuntimeException("Glide not exist. please setting 3.xx or 4.xx version.");
                Log.e("JaltalorPlatformTAG", "ImageLoader with()", e);
                // Logged before throwing so the cause is recorded even if a caller catches the
                // exception.
                throw e;
            }
        }
    }

    /**
     * Applies the transforms through the backend; like with, this throws the RuntimeException
     * above when no Glide version is detected.
     */
    public static Bitmap transformBitmap(Context context, Bitmap resource, BitmapTransform... transforms){
        checkStaticImageLoader();
        return staticImageLoader.transformBitmap(context, resource, transforms);
    }

    /**
     * Returns a new request builder from the cached backend.
     */
    public static ImageRequest with(Context context){
        checkStaticImageLoader();
        return staticImageLoader.with(context);
    }

    /**
     * Carries a transformation's parameters; the backend reads them through getValue.
     */
    public interface BitmapTransform<T>{
        T getValue();
    }

    public interface ImageRequest {
        ImageRequest load(String url);

        /**
         *
         * @param drawableRes resourceId
         * @return ImageRequest
         */
        ImageRequest placeholder(int drawableRes);
        /**
         * 加载失败时
         * @param drawableRes resourceId
         * @return ImageRequest
         */
        ImageRequest error(int drawableRes);

        ImageRequest crossFade();
        /**
         * Sets the duration of the cross fade animation.
         * @return ImageRequest
         */
        ImageRequest crossFade(int duration);

        ImageRequest diskCacheStrategy(DiskCacheStrategy strategy);

        /**
         * 设置请求回调监听
         * @param requestListener requestListener
         * @return ImageRequest
         */
        ImageRequest listener(RequestListener requestListener);

        ImageRequest bitmapTransform(BitmapTransform... transformations);

        void into(ImageView imageView);

        void into(ImageLoader.Target target);
    }

    public enum DiskCacheStrategy {
        ALL,
        NONE,
        SOURCE,
        RESULT
    }

    public interface RequestListener {
        boolean onException(Exception ex, String model, boolean isFirstResource);

        boolean onResourceReady(Drawable resource, String model, boolean isFromMemoryCache, boolean isFirstResource);
    }

    public interface Target{
        void onResourceReady(Drawable resource);
    }
}
