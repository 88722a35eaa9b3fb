package com.jaltalor.platform.ui.widget.pickerview.listener;

import android.view.View;

/**
 * The positions chosen in the option columns (0 for a column not shown).
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
