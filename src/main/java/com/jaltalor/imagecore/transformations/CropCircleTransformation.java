package com.jaltalor.imagecore.transformations;

import com.jaltalor.imagecore.ImageLoader;

/**
 * 裁剪为圆形，无参数。
 */
public class CropCircleTransformation implements ImageLoader.BitmapTransform<Void> {

    @Override
    public Void getValue() {
        return null;
    }
}
