/*
 * Image view that tints its drawable with a color filter from
 * SkinManager.getColorByStyle(colorStyle), with an optional different tint while pressed. Each
 * constructor runs initView, which reads jaltalor_skinColorStyle and jaltalor_clickEffectEnable
 * from XML and then applies the tint once. updateSkinColor sets the normal filter, and both
 * setImageResource and the release path in dispatchSetPressed return to it. Changing colorStyle
 * later has no effect until updateSkinColor is called.
 */
package com.jaltalor.platform.ui.skin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.skin.SkinColorable;
import com.jaltalor.platform.ui.skin.SkinManager;
import com.jaltalor.platform.ui.utils.ColorUtil;

public class SkinIconImageView extends AppCompatImageView implements SkinColorable {

    public int colorStyle = 8001;
    public boolean clickEffectEnable;

    public SkinIconImageView(Context context) {
        super(context, null, 0);
        initView(context, null);
    }

    public SkinIconImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initView(context, attrs);
    }

    public SkinIconImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // The TypedArray is recycled right after reading, so the values are copied into fields
            // first. The default for the style is the current field value, so a view without the
            // attribute keeps 8001.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.JaltalorSkin);
            colorStyle = typedArray.getInt(R.styleable.JaltalorSkin_jaltalor_skinColorStyle, colorStyle);
            clickEffectEnable = typedArray.getBoolean(R.styleable.JaltalorSkin_jaltalor_clickEffectEnable, false);
            typedArray.recycle();
        }
        updateSkinColor();
    }

    @Override
    public void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);

        // Pressed tinting stays off unless jaltalor_clickEffectEnable is set in XML or the field is
        // set later.
        if (!clickEffectEnable) return;

        // On press, the skin color is passed through ColorUtil.convertColorAlpha with 187 before
        // it becomes the filter. On release, the plain skin color is restored through
        // updateSkinColor.
        if (pressed)
            setColorFilter(ColorUtil.convertColorAlpha(SkinManager.getColorByStyle(colorStyle), 187));
        else
            updateSkinColor();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // The skin filter is reapplied after the super call, so a newly set image is drawn with
        // the current skin color.
        updateSkinColor();
    }

    @Override
    public void updateSkinColor() {
        setColorFilter(SkinManager.getColorByStyle(colorStyle));
    }
}
