/*
 * Image view whose picture, not its tint, is chosen by the skin. imageSrc, read from
 * jaltalor_skinImageSrc, is passed to SkinManager.getColorByStyle, and the returned int is used as
 * a drawable resource id. initView reads the attribute and calls updateSkinColor once.
 * getImageResourceId returns the same looked-up id, so callers can see what updateSkinColor would
 * load.
 */
package com.jaltalor.platform.ui.skin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.skin.SkinColorable;
import com.jaltalor.platform.ui.skin.SkinManager;

public class SkinImageView extends AppCompatImageView implements SkinColorable {

    /**
     * Stays 0 when the view is built in code or the XML leaves out jaltalor_skinImageSrc.
     */
    public int imageSrc;

    public SkinImageView(Context context) {
        super(context, null, 0);
        initView(context, null);
    }

    public SkinImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initView(context, attrs);
    }

    public SkinImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.JaltalorSkin);
            imageSrc = typedArray.getInt(R.styleable.JaltalorSkin_jaltalor_skinImageSrc, imageSrc);
            typedArray.recycle();
        }
        updateSkinColor();
    }

    public int getImageResourceId() {
        return SkinManager.getColorByStyle(imageSrc);
    }

    @Override
    public void updateSkinColor() {
        setImageResource(SkinManager.getColorByStyle(imageSrc));
    }

}
