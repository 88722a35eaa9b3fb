package com.jaltalor.platform.ui.widget.pickerview.configure;

import android.content.Context;

import com.jaltalor.platform.ui.widget.pickerview.listener.OnOptionsSelectListener;
import com.jaltalor.platform.ui.widget.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Settings of a picker: TYPE_PICKER_OPTIONS (1) or TYPE_PICKER_TIME (2).
 */
public class PickerOptions {
    public static final int TYPE_PICKER_OPTIONS = 1;
    public static final int TYPE_PICKER_TIME = 2;

    public final int pickerType;
    public Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    public boolean[] cyclic = new boolean[6];
    public String[] labels = new String[6];
    public boolean isCenterLabel = true;
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;

    public PickerOptions(int pickerType) {
        this.pickerType = pickerType;
    }
}
