package com.jaltalor.imagecore.transformations;

import com.jaltalor.imagecore.ImageLoader;

/**
 * 在图片上叠加一个标签图（资源 id）。
 */
public class LabelMergeTransformation implements ImageLoader.BitmapTransform<LabelMergeTransformation.Value> {
    public Value value;

    public LabelMergeTransformation(int labelResId) {
        value = new Value(labelResId);
    }

    @Override
    public Value getValue() {
        return value;
    }

    public static class Value {
        public final int labelResId;

        public Value(int labelResId) {
            this.labelResId = labelResId;
        }

        public int getLabelResId() {
            return labelResId;
        }
    }
}
