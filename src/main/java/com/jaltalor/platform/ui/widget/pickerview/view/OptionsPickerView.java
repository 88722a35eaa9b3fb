package com.jaltalor.platform.ui.widget.pickerview.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.jaltalor.platform.ui.widget.pickerview.configure.PickerOptions;

import java.util.List;

/**
 * Picks one entry of a list, or an entry and one of its sub-entries (two linked columns).
 */
public class OptionsPickerView<T> {
    public final PickerOptions mPickerOptions;
    public List<T> options1Items;
    public List<List<T>> options2Items;
    public int option1;
    public AlertDialog dialog;
    public NumberPicker picker1;
    public NumberPicker picker2;

    public OptionsPickerView(PickerOptions pickerOptions) {
        mPickerOptions = pickerOptions;
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
    }

    public void setSelectOptions(int option1) {
        this.option1 = option1;
    }

    public void show() {
        LinearLayout layout = new LinearLayout(mPickerOptions.context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        picker1 = newPicker(options1Items);
        picker1.setValue(Math.max(0, Math.min(option1, options1Items.size() - 1)));
        layout.addView(picker1, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        if (options2Items != null) {
            picker2 = newPicker(options2Items.get(picker1.getValue()));
            layout.addView(picker2, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            picker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    setItems(picker2, options2Items.get(newVal));
                }
            });
        }
        dialog = new AlertDialog.Builder(mPickerOptions.context)
                .setView(layout)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (mPickerOptions.optionsSelectListener != null) {
                            mPickerOptions.optionsSelectListener.onOptionsSelect(picker1.getValue(),
                                    picker2 == null ? 0 : picker2.getValue(), 0, picker1);
                        }
                    }
                })
                .show();
    }

    private NumberPicker newPicker(List<?> items) {
        NumberPicker picker = new NumberPicker(mPickerOptions.context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        setItems(picker, items);
        return picker;
    }

    private static void setItems(NumberPicker picker, List<?> items) {
        String[] names = new String[Math.max(1, items.size())];
        names[0] = "";
        for (int i = 0; i < items.size(); i++) {
            names[i] = String.valueOf(items.get(i));
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setValue(0);
    }
}
