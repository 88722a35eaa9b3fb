package com.jaltalor.platform.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.jaltalor.platform.R;

/**
 * Password field with an eye drawable on the right: a tap on it shows or hides the password.
 */
public class PasswordEditText extends EditText {

    public boolean mOpen;
    public boolean mShowDrawable;

    public PasswordEditText(Context context) {
        super(context);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * True while the password shows as plain text.
     */
    public boolean isOpen() {
        return mOpen;
    }

    /**
     * Shows or hides the eye drawable, and shows the password as plain text when open.
     */
    public void setmDrawableRight(boolean show, boolean open) {
        mShowDrawable = show;
        mOpen = open;
        Drawable right = null;
        if (show) {
            right = ContextCompat.getDrawable(getContext(),
                    open ? R.drawable.jaltalor_password_open : R.drawable.jaltalor_password_close);
        }
        Drawable[] drawables = getCompoundDrawablesRelative();
        setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], drawables[1], right, drawables[3]);
        int selection = getSelectionEnd();
        setInputType(InputType.TYPE_CLASS_TEXT | (open ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        if (selection >= 0 && selection <= length()) {
            setSelection(selection);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mShowDrawable && event.getAction() == MotionEvent.ACTION_UP) {
            Drawable right = getCompoundDrawablesRelative()[2];
            if (right != null && event.getX() >= getWidth() - getPaddingRight() - right.getIntrinsicWidth()) {
                setmDrawableRight(true, !mOpen);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
