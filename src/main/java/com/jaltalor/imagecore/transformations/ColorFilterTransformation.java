package com.jaltalor.imagecore.transformations;

import com.jaltalor.imagecore.ImageLoader;

/**
 * 用一种颜色（SRC_ATOP）覆盖图片。
 */
public class ColorFilterTransformation implements ImageLoader.BitmapTransform<ColorFilterTransformation.Value> {
    public Value value;

    public ColorFilterTransformation(int color) {
        value = new Value(color);
    }

    @Override
    public Value getValue() {
        return value;
    }

    public static class Value {
        public final int color;

        public Value(int color) {
            this.color = color;
        }

        public int getColor() {
            return color;
        }
    }
}
