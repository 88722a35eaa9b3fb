package com.jaltalor.imagecore.transformations;

import com.jaltalor.imagecore.ImageLoader;

/**
 * Only describes the rounding. The image loader implementation reads the Value and applies it.
 */
public class RoundedCornersTransformation implements ImageLoader.BitmapTransform<RoundedCornersTransformation.Value> {

    /**
     * getValue hands out this same instance on every call.
     */
    public Value value;

    /**
     * @param radius radius of the corners.
     * @param margin margin of the image.
     */
    public RoundedCornersTransformation(int radius, int margin){
        // Defaults to rounding all four corners.
        value = new Value(radius, margin, CornerType.ALL);
    }

    /**
     * @param radius radius of the corners.
     * @param margin margin of the image.
     * @param cornerType type of the corner that should be rounded.
     */
    public RoundedCornersTransformation(int radius, int margin, CornerType cornerType){
        value = new Value(radius, margin, cornerType);
    }

    @Override
    public Value getValue() {
        return value;
    }

    /**
     * Immutable holder. Radius and margin are stored as given, with no range checks.
     */
    public static class Value{

        public final int radius;
        public final int margin;
        public final CornerType cornerType;

        public Value(int radius, int margin, CornerType cornerType){
            this.radius = radius;
            this.margin = margin;
            this.cornerType = cornerType;
        }

        public CornerType getCornerType(){
            return cornerType;
        }

        public int getMargin(){
            return margin;
        }

        public int getRadius(){
            return radius;
        }
    }

    public enum CornerType {
        ALL,
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT,
        TOP,
        BOTTOM,
        LEFT,
        RIGHT,
        OTHER_TOP_LEFT,
        OTHER_TOP_RIGHT,
        OTHER_BOTTOM_LEFT,
        OTHER_BOTTOM_RIGHT,
        DIAGONAL_FROM_TOP_LEFT,
        DIAGONAL_FROM_TOP_RIGHT
    }
}
