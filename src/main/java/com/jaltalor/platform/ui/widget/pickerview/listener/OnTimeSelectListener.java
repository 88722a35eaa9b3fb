package com.jaltalor.platform.ui.widget.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * The date chosen in a time picker.
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
