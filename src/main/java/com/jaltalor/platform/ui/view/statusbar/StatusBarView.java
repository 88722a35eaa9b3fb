/*
 * A plain View that keeps only the two standard constructors and adds no drawing or measuring.
 */
package com.jaltalor.platform.ui.view.statusbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class StatusBarView extends View {

    public StatusBarView(Context context) {
        super(context);
    }

    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
