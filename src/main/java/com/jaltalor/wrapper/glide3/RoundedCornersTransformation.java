package com.jaltalor.wrapper.glide3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.jaltalor.imagecore.transformations.RoundedCornersTransformation.CornerType;

import java.security.MessageDigest;

/**
 * 圆角：按 CornerType 给指定的角加半径 radius，四周留 margin。
 */
public class RoundedCornersTransformation implements Transformation<Bitmap> {
    public BitmapPool mBitmapPool;
    public int mRadius;
    public int mMargin;
    public CornerType mCornerType;

    public RoundedCornersTransformation(Context context, int radius, int margin, CornerType cornerType) {
        mBitmapPool = Glide.get(context).getBitmapPool();
        mRadius = radius;
        mMargin = margin;
        mCornerType = cornerType == null ? CornerType.ALL : cornerType;
    }

    public String getId() {
        return "RoundedTransformation(radius=" + mRadius + ", margin=" + mMargin + ", cornerType=" + mCornerType.name() + ")";
    }

    /**
     * 每个角是否加圆角，顺序：左上、右上、右下、左下。
     */
    private boolean[] corners() {
        switch (mCornerType) {
            case TOP_LEFT: return new boolean[]{true, false, false, false};
            case TOP_RIGHT: return new boolean[]{false, true, false, false};
            case BOTTOM_RIGHT: return new boolean[]{false, false, true, false};
            case BOTTOM_LEFT: return new boolean[]{false, false, false, true};
            case TOP: return new boolean[]{true, true, false, false};
            case BOTTOM: return new boolean[]{false, false, true, true};
            case LEFT: return new boolean[]{true, false, false, true};
            case RIGHT: return new boolean[]{false, true, true, false};
            case OTHER_TOP_LEFT: return new boolean[]{false, true, true, true};
            case OTHER_TOP_RIGHT: return new boolean[]{true, false, true, true};
            case OTHER_BOTTOM_RIGHT: return new boolean[]{true, true, false, true};
            case OTHER_BOTTOM_LEFT: return new boolean[]{true, true, true, false};
            case DIAGONAL_FROM_TOP_LEFT: return new boolean[]{true, false, true, false};
            case DIAGONAL_FROM_TOP_RIGHT: return new boolean[]{false, true, false, true};
            case ALL:
            default: return new boolean[]{true, true, true, true};
        }
    }

    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = mBitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        boolean[] corners = corners();
        float[] radii = new float[8];
        for (int i = 0; i < 4; i++) {
            radii[i * 2] = radii[i * 2 + 1] = corners[i] ? mRadius : 0;
        }
        Path path = new Path();
        path.addRoundRect(new RectF(mMargin, mMargin, width - mMargin, height - mMargin), radii, Path.Direction.CW);
        canvas.drawPath(path, paint);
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
