package com.jaltalor.platform.ui.widget.pickerview.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.jaltalor.platform.ui.widget.pickerview.configure.PickerOptions;

import java.util.Calendar;

/**
 * Picks a date within the options' range, starting at the options' date (today when unset).
 */
public class TimePickerView {
    public final PickerOptions mPickerOptions;
    public AlertDialog dialog;
    public DatePicker datePicker;

    public TimePickerView(PickerOptions pickerOptions) {
        mPickerOptions = pickerOptions;
    }

    public void show() {
        Calendar date = mPickerOptions.date != null ? mPickerOptions.date : Calendar.getInstance();
        datePicker = new DatePicker(mPickerOptions.context);
        if (mPickerOptions.startDate != null) datePicker.setMinDate(mPickerOptions.startDate.getTimeInMillis());
        if (mPickerOptions.endDate != null) datePicker.setMaxDate(mPickerOptions.endDate.getTimeInMillis());
        datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE));
        dialog = new AlertDialog.Builder(mPickerOptions.context)
                .setView(datePicker)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        Calendar picked = Calendar.getInstance();
                        picked.clear();
                        picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                        if (mPickerOptions.timeSelectListener != null) {
                            mPickerOptions.timeSelectListener.onTimeSelect(picked.getTime(), datePicker);
                        }
                    }
                })
                .show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
