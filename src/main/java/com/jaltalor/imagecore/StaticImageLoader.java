package com.jaltalor.imagecore;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * {@link ImageLoader} 静态函数的实现，按 Glide 版本提供。
 */
public interface StaticImageLoader {

    Bitmap transformBitmap(Context context, Bitmap resource, ImageLoader.BitmapTransform... transforms);

    ImageLoader.ImageRequest with(Context context);
}
