package com.jaltalor.platform.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A subject's description: shows three lines, a tap shows it whole and a second tap folds it
 * again.
 */
public class ExpandableSubjectTextView extends AppCompatTextView implements View.OnClickListener {
    public static final int COLLAPSED_LINES = 3;
    public boolean expanded;

    public ExpandableSubjectTextView(Context context) {
        this(context, null);
    }

    public ExpandableSubjectTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(COLLAPSED_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        expanded = !expanded;
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
    }
}
