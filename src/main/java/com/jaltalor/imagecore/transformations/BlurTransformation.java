package com.jaltalor.imagecore.transformations;

import com.jaltalor.imagecore.ImageLoader;

/**
 * 模糊：先缩到采样宽高，再按半径模糊。
 */
public class BlurTransformation implements ImageLoader.BitmapTransform<BlurTransformation.Value> {
    public Value value;

    public BlurTransformation(int radius, int samplingWidth, int samplingHeight) {
        value = new Value(radius, samplingWidth, samplingHeight);
    }

    @Override
    public Value getValue() {
        return value;
    }

    public static class Value {
        public final int radius;
        public final int samplingWidth;
        public final int samplingHeight;

        public Value(int radius, int samplingWidth, int samplingHeight) {
            this.radius = radius;
            this.samplingWidth = samplingWidth;
            this.samplingHeight = samplingHeight;
        }

        public int getRadius() {
            return radius;
        }

        public int getSamplingWidth() {
            return samplingWidth;
        }

        public int getSamplingHeight() {
            return samplingHeight;
        }
    }
}
