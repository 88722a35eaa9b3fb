package com.jaltalor.wrapper.glide3;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.imagecore.StaticImageLoader;

/**
 * Glide 实现的 {@link StaticImageLoader}。
 */
public class StaticImageLoaderImpl implements StaticImageLoader {

    @Override
    public Bitmap transformBitmap(Context context, Bitmap resource, ImageLoader.BitmapTransform... transforms) {
        Resource<Bitmap> result = ImageRequestImpl.parseTransform(context, transforms)
                .transform(context, BitmapResource.obtain(resource, Glide.get(context).getBitmapPool()), resource.getWidth(), resource.getHeight());
        return result.get();
    }

    @Override
    public ImageLoader.ImageRequest with(Context context) {
        return new ImageRequestImpl(context);
    }
}
