/*
 * Text view whose text color follows the skin and the selected state: colorStyle is used when the
 * view is not selected and selectedColorStyle when it is, both resolved by
 * SkinManager.getColorByStyle. initView reads the two styles and jaltalor_clickEffectEnable, then
 * calls updateSkinColor. setSelected and dispatchSetPressed each recolor after their super call,
 * so isSelected() already holds the new state when a style is chosen.
 */
package com.jaltalor.platform.ui.skin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.skin.SkinColorable;
import com.jaltalor.platform.ui.skin.SkinManager;
import com.jaltalor.platform.ui.utils.ColorUtil;

public class SkinTextView extends AppCompatTextView implements SkinColorable {

    /**
     * Both default to 8001, so without jaltalor_skinSelectedColorStyle the text color does not
     * change when the view is selected.
     */
    public int colorStyle = 8001, selectedColorStyle = 8001;
    public boolean clickEffectEnable;

    public SkinTextView(Context context) {
        super(context, null, android.R.attr.textViewStyle);
        initView(context, null);
    }

    public SkinTextView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.textViewStyle);
        initView(context, attrs);
    }

    public SkinTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.JaltalorSkin);
            colorStyle = typedArray.getInt(R.styleable.JaltalorSkin_jaltalor_skinColorStyle, colorStyle);
            selectedColorStyle = typedArray.getInt(R.styleable.JaltalorSkin_jaltalor_skinSelectedColorStyle, selectedColorStyle);
            clickEffectEnable = typedArray.getBoolean(R.styleable.JaltalorSkin_jaltalor_clickEffectEnable, false);
            typedArray.recycle();
        }
        updateSkinColor();
    }

    @Override
    public void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);

        if (!clickEffectEnable) return;

        if (pressed) {
            // The pressed color is built by ColorUtil.convertColorAlpha from three values: the
            // skin color for the current selection state, the color of style 1001, and 136. It
            // therefore depends on the skin as well as on selection.
            setTextColor(ColorUtil.convertColorAlpha(
                    SkinManager.getColorByStyle(isSelected() ? selectedColorStyle : colorStyle),
                    SkinManager.getColorByStyle(1001), 136));
        } else {
            // On release, the color follows the selection state again.
            if (isSelected()) {
                setTextColor(SkinManager.getColorByStyle(selectedColorStyle));
            } else {
                updateSkinColor();
            }
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // The super call runs first, so updateSkinColor, reached on deselect, sees isSelected() as
        // false and picks colorStyle.
        super.setSelected(selected);
        if (selected) {
            setTextColor(SkinManager.getColorByStyle(selectedColorStyle));
        } else {
            updateSkinColor();
        }
    }

    @Override
    public void updateSkinColor() {
        setTextColor(SkinManager.getColorByStyle(isSelected() ? selectedColorStyle : colorStyle));
    }
}
