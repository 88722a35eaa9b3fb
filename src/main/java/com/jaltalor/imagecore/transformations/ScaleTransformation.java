package com.jaltalor.imagecore.transformations;

import com.jaltalor.imagecore.ImageLoader;

/**
 * 缩放到指定宽高（像素）。
 */
public class ScaleTransformation implements ImageLoader.BitmapTransform<ScaleTransformation.Value> {
    public Value value;

    public ScaleTransformation(int width, int height) {
        value = new Value(width, height);
    }

    @Override
    public Value getValue() {
        return value;
    }

    public static class Value {
        public final int width;
        public final int height;

        public Value(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
