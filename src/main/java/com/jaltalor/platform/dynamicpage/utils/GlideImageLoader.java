/*
 * Banner image loader that loads a path through the imagecore ImageLoader. It uses the same
 * resource as placeholder and error image, a cross-fade of 50 and full disk caching.
 */
package com.jaltalor.platform.dynamicpage.utils;

import android.content.Context;
import android.widget.ImageView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        com.jaltalor.imagecore.ImageLoader.with(context)
                .load(String.valueOf(path))
                .placeholder(R.mipmap.jaltalor_loading_img_2_to_1)
                .error(R.mipmap.jaltalor_loading_img_2_to_1)
                .crossFade(50)
                .diskCacheStrategy(com.jaltalor.imagecore.ImageLoader.DiskCacheStrategy.ALL)
                .into(imageView);
    }
}
