package com.jaltalor.wrapper.glide3;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

/**
 * 缩放到固定宽高（像素），不保持比例。
 */
public class ScaleTransformation implements Transformation<Bitmap> {
    public BitmapPool mBitmapPool;
    public int mWidth;
    public int mHeight;

    public ScaleTransformation(Context context, int width, int height) {
        mBitmapPool = Glide.get(context).getBitmapPool();
        mWidth = width;
        mHeight = height;
    }

    public String getId() {
        return "ScaleTransformation(width=" + mWidth + ", height=" + mHeight + ")";
    }

    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        if (mWidth <= 0 || mHeight <= 0 || (source.getWidth() == mWidth && source.getHeight() == mHeight)) {
            return resource;
        }
        return BitmapResource.obtain(Bitmap.createScaledBitmap(source, mWidth, mHeight, true), mBitmapPool);
    }

    @Override
    public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        return transform(resource, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(getId().getBytes());
    }
}
