package com.jaltalor.platform.ui.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads a banner page's image (the path may be any object the loader understands) into its view.
 */
public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
