/*
 * Bottom sheet that lets the user pick one of four age ranges and passes the chosen label to
 * onResult when OK is pressed. The constructor sizes the window and finds the starting index by
 * matching selectAge against SER_AGE_ARR. onCreate then inflates the layout and wires each age
 * view, the close icon and OK. selectedIndex is the state shared by the click handlers, selectItem
 * and OK, and subclasses supply onResult.
 */
package com.jaltalor.platform.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jaltalor.platform.R;
import com.jaltalor.platform.utils.CommonUtils;

public abstract class AgeSelectDialog extends Dialog {

    /**
     * These are the labels handed to onResult. Index i pairs with ageArrs[i], so both arrays must
     * keep the same length and order.
     */
    public static final String[] SER_AGE_ARR = new String[]{"0-2岁", "3-6岁", "7-10岁", "11岁以上"};
    public final int[] ageArrs = new int[]{R.id.tv_age1, R.id.tv_age2, R.id.tv_age3, R.id.tv_age4};
    public int selectedIndex;

    public AgeSelectDialog(Context context, String selectAge) {
        super(context, R.style.jaltalor_bottom_dialog);
        // Stays 0, the first range, when selectAge is null or equals no label.
        selectedIndex = 0;
        initBase(context);
        for (int i = 0; i < SER_AGE_ARR.length; i++) {
            if (SER_AGE_ARR[i].equals(selectAge)) {
                selectedIndex = i;
            }
        }
    }

    private void initBase(Context context) {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.jaltalorLoginDialogActivityAnimation);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Fixed height of 371 dp, converted to pixels.
        layoutParams.height = CommonUtils.dpToPx(371);
        window.setAttributes(layoutParams);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * index is final so the anonymous listener can capture it; each age view selects its own slot.
     */
    private void initAgeBtn(final int index, int ageId) {
        View ageView = findViewById(ageId);
        ageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem(index);
            }
        });
    }

    private void initView() {
        for (int i = 0; i < ageArrs.length; i++) {
            initAgeBtn(i, ageArrs[i]);
        }

        // Runs only after setContentView in onCreate, so the age views exist to be marked with the
        // constructor's choice.
        selectItem(selectedIndex);

        View.OnClickListener dismissLsn = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };

        findViewById(R.id.iv_close).setOnClickListener(dismissLsn);

        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses, then reports the current label; the close icon dismisses without
                // calling onResult.
                dismiss();
                onResult(SER_AGE_ARR[selectedIndex]);
            }
        });
    }

    /**
     * Sets only the view at index as selected and clears the others, so exactly one range appears
     * chosen.
     */
    private void selectItem(int index) {
        selectedIndex = index;
        for (int i = 0; i < ageArrs.length; i++) {
            View ageLayout = findViewById(ageArrs[i]);
            ageLayout.setSelected(index == i);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jaltalor_dialog_age_select);
        initView();
    }

    public abstract void onResult(String age);
}
