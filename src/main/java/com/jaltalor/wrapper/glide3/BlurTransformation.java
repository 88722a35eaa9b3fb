/*
 * Blurs an image for Glide by first drawing it into a small bitmap of samplingWidth by
 * samplingHeight pixels, then blurring that bitmap with RSBlur, and with FastBlur if RenderScript
 * throws. The result keeps the sampled size and ignores outWidth and outHeight. Constructors that
 * leave out settings use a radius of 25 and a 100x100 sample, and they take Glide's pool unless
 * one is passed in. getId feeds the disk cache key, so each setting that changes the output is
 * part of it.
 */
package com.jaltalor.wrapper.glide3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.renderscript.RSRuntimeException;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.jaltalor.wrapper.glide3.internal.FastBlur;
import com.jaltalor.wrapper.glide3.internal.RSBlur;

import java.security.MessageDigest;

/**
 * 图片模糊，采用系统方法
 */
public class BlurTransformation implements Transformation<Bitmap> {

    /**
     * Default radius; 25 is the largest radius the RenderScript blur intrinsic accepts.
     */
    public static int MAX_RADIUS = 25;
    public static int DEFAULT_DOWN_SAMPLING_WIDTH = 100;
    public static int DEFAULT_DOWN_SAMPLING_HEIGHT = 100;

    public Context mContext;
    public BitmapPool mBitmapPool;
    public int mRadius;
    public int samplingWidth;
    public int samplingHeight;

    public BlurTransformation(Context context) {
        this(context, Glide.get(context).getBitmapPool(), MAX_RADIUS, DEFAULT_DOWN_SAMPLING_WIDTH, DEFAULT_DOWN_SAMPLING_HEIGHT);
    }

    public BlurTransformation(Context context, int radius) {
        this(context, Glide.get(context).getBitmapPool(), radius, DEFAULT_DOWN_SAMPLING_WIDTH, DEFAULT_DOWN_SAMPLING_HEIGHT);
    }

    public BlurTransformation(Context context, int radius, int samplingWidth, int samplingHeight) {
        this(context, Glide.get(context).getBitmapPool(), radius, samplingWidth, samplingHeight);
    }

    public BlurTransformation(Context context, BitmapPool pool) {
        this(context, pool, MAX_RADIUS, DEFAULT_DOWN_SAMPLING_WIDTH, DEFAULT_DOWN_SAMPLING_HEIGHT);
    }

    public BlurTransformation(Context context, BitmapPool pool, int radius) {
        this(context, pool, radius, DEFAULT_DOWN_SAMPLING_WIDTH, DEFAULT_DOWN_SAMPLING_HEIGHT);
    }

    public BlurTransformation(Context context, BitmapPool pool, int radius, int samplingWidth, int samplingHeight) {
        // The application context is kept so that a long-lived transformation does not hold an
        // activity.
        mContext = context.getApplicationContext();
        mBitmapPool = pool;
        mRadius = radius;
        this.samplingWidth = samplingWidth;
        this.samplingHeight = samplingHeight;
    }

    public String getId() {
        // Holds every parameter, so instances with different settings get different cache entries.
        return "BlurTransformation(mRadius=" + mRadius + ", samplingWidth=" + samplingWidth + ", samplingHeight=" + samplingHeight + ")";
    }

    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int width = source.getWidth();
        int height = source.getHeight();
        // Each factor maps the source onto the sample size on its own axis; a 400x200 source with
        // a 100x100 sample gives 0.25 and 0.5, so the aspect ratio is not kept.
        float scaleWidth = (float) samplingWidth / width;
        float scaleHeight = (float) samplingHeight / height;
        // Reuses a pooled bitmap of the sample size when there is one, otherwise allocates one.
        Bitmap bitmap = mBitmapPool.get(samplingWidth, samplingHeight, Bitmap.Config.ARGB_8888);
        if (bitmap == null) bitmap = Bitmap.createBitmap(samplingWidth, samplingHeight, Bitmap.Config.ARGB_8888);//缩放后的大小
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scaleWidth, scaleHeight);// 设置缩放因子
        Paint paint = new Paint();   // 设置画笔
        // Bitmap filtering makes the downscale average pixels instead of skipping them, which
        // keeps the small copy smooth before blurring.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);// 过滤一下
        canvas.drawBitmap(source, 0, 0, paint);// 把原始图像绘图到空白图像上

        //模糊
        try {
            // The bitmap is kept as it is after RSBlur, so RSBlur must write into it; the fallback
            // instead returns the bitmap to use, which replaces it.
            RSBlur.blur(mContext, bitmap, mRadius);
        } catch (RSRuntimeException e) {
            bitmap = FastBlur.blur(bitmap, mRadius, true);
        }

        // Wraps the blurred bitmap so that Glide can return it to the pool once it is released.
        return BitmapResource.obtain(bitmap, mBitmapPool);
    }

    @Override
    public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        // Glide's entry point ignores its context argument and uses the stored application
        // context.
        return transform(resource, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The id holds only ASCII text and numbers, so the key bytes are the same under any
        // default charset.
        messageDigest.update(getId().getBytes());
    }
}
