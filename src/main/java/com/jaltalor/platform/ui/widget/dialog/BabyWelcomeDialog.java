/*
 * Full-screen welcome dialog whose start button and close icon both just dismiss it. If a
 * BabyProfile is attached with setBabyProfile before the dialog is created, onCreate shows the
 * baby's name and picks the start label from babyGender; otherwise the layout's text is left as
 * is.
 */
package com.jaltalor.platform.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.BabyProfile;

public class BabyWelcomeDialog extends Dialog {

    public BabyProfile babyProfile;

    /**
     * Uses the dimmed full-screen style; the other two constructors pass the theme or cancel
     * settings straight to Dialog.
     */
    public BabyWelcomeDialog(Context context) {
        super(context, R.style.jaltalor_dialog_fullscreen_dim);
    }

    public BabyWelcomeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public BabyWelcomeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void initView() {
        TextView btnStart = findViewById(R.id.tv_start);

        View.OnClickListener dismissLsn = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        btnStart.setOnClickListener(dismissLsn);

        // Read only in onCreate, so a profile set after the dialog is first shown does not change
        // the views.
        if (babyProfile != null) {
            // Gender 1 and 2 each pick a label; any other value keeps the layout's button text,
            // while the name is still set.
            if (babyProfile.babyGender == 1) {
                btnStart.setText("男孩最爱");
            } else if (babyProfile.babyGender == 2) {
                btnStart.setText("女孩最爱");
            }
            ((TextView) findViewById(R.id.tv_baby_name)).setText(babyProfile.name);
        }

        findViewById(R.id.iv_close).setOnClickListener(dismissLsn);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jaltalor_dialog_baby_welcome);
        initView();
    }

    /**
     * Returns this for chaining, e.g. new BabyWelcomeDialog(ctx).setBabyProfile(p).show().
     */
    public BabyWelcomeDialog setBabyProfile(BabyProfile babyProfile) {
        this.babyProfile = babyProfile;
        return this;
    }
}
