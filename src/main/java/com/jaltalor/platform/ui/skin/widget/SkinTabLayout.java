/*
 * Colors the tabs of a JaltalorTabLayout from the skin. initView reads jaltalor_skinColorStyle and
 * jaltalor_skinSelectedColorStyle. updateSkinColor then resolves both through
 * SkinManager.getColorByStyle and applies them to the tab text and the selected-tab indicator. The
 * styles are read only at construction, so changing the fields later takes effect only through
 * another updateSkinColor call.
 */
package com.jaltalor.platform.ui.skin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.skin.SkinColorable;
import com.jaltalor.platform.ui.skin.SkinManager;
import com.jaltalor.platform.ui.widget.design.JaltalorTabLayout;

public class SkinTabLayout extends JaltalorTabLayout implements SkinColorable {

    /**
     * Both default to 8001, so without jaltalor_skinSelectedColorStyle the selected and unselected
     * tabs share one color.
     */
    public int colorStyle = 8001, selectedColorStyle = 8001;

    public SkinTabLayout(Context context) {
        super(context, null, 0);
        initView(context, null);
    }

    public SkinTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initView(context, attrs);
    }

    public SkinTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.JaltalorSkin);
            colorStyle = typedArray.getInt(R.styleable.JaltalorSkin_jaltalor_skinColorStyle, colorStyle);
            selectedColorStyle = typedArray.getInt(R.styleable.JaltalorSkin_jaltalor_skinSelectedColorStyle, selectedColorStyle);
            typedArray.recycle();
        }
        updateSkinColor();
    }

    @Override
    public void updateSkinColor() {
        // colorStyle goes in as the first text color and selectedColorStyle as the second. The
        // indicator below also uses the selected color, so after this call it matches the selected
        // tab text.
        setTabTextColors(SkinManager.getColorByStyle(colorStyle), SkinManager.getColorByStyle(selectedColorStyle));
        setSelectedTabIndicatorColor(SkinManager.getColorByStyle(selectedColorStyle));
    }
}
