/*
 * Copies a bitmap onto a new one and draws a drawable resource over its top-left corner at the
 * drawable's intrinsic size, for use as a Glide transformation. When Glide supplies a positive
 * target size, the copy is stretched to exactly that size; otherwise it keeps the source size. A
 * label id of 0 turns the step off and returns the input unchanged. The resource id is the only
 * setting, so it alone separates cache keys.
 */
package com.jaltalor.wrapper.glide3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

/**
 * 合并角标
 */
public class LabelMergeTransformation implements Transformation<Bitmap> {
    public BitmapPool mBitmapPool;
    public int mLabelResId;
    public Context context;

    public LabelMergeTransformation(Context context, int labelResId) {
        this(Glide.get(context).getBitmapPool(), labelResId);
        this.context = context;
    }

    public LabelMergeTransformation(BitmapPool pool, int labelResId) {
        this.mBitmapPool = pool;
        this.mLabelResId = labelResId;
    }

    public Drawable getDrawable(int id) {
        Drawable d = context.getResources().getDrawable(id);
        // Bounds at the intrinsic size pin the label to the top-left corner; a 48x24 drawable
        // covers columns 0 to 47 and rows 0 to 23.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        return d;
    }

    public String getId() {
        return "LabelMergeTransformation(color=" + mLabelResId + ")";
    }

    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        // Returning the same resource tells Glide nothing changed, so no bitmap is taken from the
        // pool.
        if (mLabelResId == 0) return resource;
        Bitmap source = resource.get();
        int width = source.getWidth();
        int height = source.getHeight();
        // getConfig can return null for some bitmap formats; ARGB_8888 is used then.
        Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap result;
        Canvas canvas;
        // Glide passes Target.SIZE_ORIGINAL, a negative value, when no size is known, so only
        // positive sizes lead to scaling.
        if (outWidth > 0 && outHeight > 0) {
            result = mBitmapPool.get(outWidth, outHeight, config);
            if (result == null) {
                result = Bitmap.createBitmap(outWidth, outHeight, config);
            }
            canvas = new Canvas(result);
            Matrix transform = new Matrix();
            // The x and y factors are independent; a 200x100 source with a 100x100 target gives
            // 0.5 and 1.0, so the aspect ratio can change.
            transform.setScale((float) outWidth / width, (float) outHeight / height);
            canvas.drawBitmap(source, transform, null);
        } else {
            result = mBitmapPool.get(width, height, config);
            if (result == null) {
                result = Bitmap.createBitmap(width, height, config);
            }
            canvas = new Canvas(result);
            canvas.drawBitmap(source, 0, 0, null);
        }
        // Drawn after the image so the label sits on top of it.
        getDrawable(mLabelResId).draw(canvas);
        return BitmapResource.obtain(result, mBitmapPool);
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
