/*
 * PopupWindow subclass that mirrors the platform constructors and passes each one straight to the
 * superclass, adding no state. The two show overrides likewise only delegate, which gives
 * subclasses one place to change how the popup is shown.
 */
package com.ximalaya.ting.android.xmtrace.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

public class BasePopupWindow extends PopupWindow {

    public BasePopupWindow() {
        super();
    }

    public BasePopupWindow(int width, int height) {
        super(width, height);
    }

    public BasePopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BasePopupWindow(View contentView) {
        super(contentView);
    }

    /**
     * @param contentView view
     * @param width       宽
     * @param height      高
     */
    public BasePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public BasePopupWindow(Context context) {
        super(context);
    }

    public BasePopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * The defStyleRes argument lets a style resource supply defaults when the theme attribute has
     * none.
     */
    public BasePopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * focusable decides whether the popup takes focus, and so whether it receives key events and
     * back presses.
     */
    public BasePopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }


    /**
     * This four-argument overload exists in the platform PopupWindow only from API 19.
     */
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // x and y are offsets from the position that gravity picks inside the parent's window.
        super.showAtLocation(parent, gravity, x, y);
    }

}
