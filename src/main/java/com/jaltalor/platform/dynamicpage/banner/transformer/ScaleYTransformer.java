/*
 * Shrinks ViewPager pages vertically by their distance from center, from full height at the center
 * down to a floor of 0.8.
 */
package com.jaltalor.platform.dynamicpage.banner.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScaleYTransformer implements ViewPager.PageTransformer {

    public static final float MIN_SCALE = 0.8f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || !(position <= 1)) {
            page.setScaleY(MIN_SCALE);
        } else {
            // Example: position 0.1 gives 0.9, and 0.5 gives 0.5, which is raised to 0.8.
            page.setScaleY(Math.max(MIN_SCALE, 1 - Math.abs(position)));
        }
    }
}
