package com.jaltalor.platform.ui.utils;

import android.widget.ImageView;

import com.jaltalor.imagecore.transformations.BlurTransformation;
import com.jaltalor.platform.dynamicpage.view.BaseView;

/**
 * The screens' image shortcuts over com.jaltalor.imagecore.ImageLoader.
 */
public class ImageLoader {

    /**
     * Loads the url scaled to widthDp x heightDp with corners of radiusDp; the placeholder shows
     * while loading and on failure.
     */
    public static void loadIntoImage(ImageView imageView, String url, int placeholderRes, int radiusDp, int widthDp, int heightDp) {
        BaseView.isNotEmptyLoadCornersImageView(imageView, url, 0, radiusDp, widthDp, heightDp, placeholderRes);
    }

    /**
     * The blur behind detail page headers.
     */
    public static com.jaltalor.imagecore.ImageLoader.BitmapTransform getDefaultBackgroundTransformation() {
        return new BlurTransformation(25, 4, 4);
    }
}
