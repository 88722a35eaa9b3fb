/*
 * Full-screen confirm dialog showing an HTML-formatted message with OK and cancel buttons. By
 * default both buttons only dismiss. Subclasses override onConfirmClick or onCancelClick to act,
 * and each receives the dialog itself.
 */
package com.jaltalor.platform.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.jaltalor.platform.R;

public class CommonConfirmDialog extends Dialog {

    public final String message;

    public CommonConfirmDialog(Context context, String message) {
        super(context, R.style.jaltalor_dialog_fullscreen_dim);
        this.message = message;
    }

    private void initView() {
        TextView textView = findViewById(R.id.tv_message);
        // The message is parsed as HTML, so tags such as b render, and a literal < or & in plain
        // text must be escaped.
        textView.setText(Html.fromHtml(message));

        View btnSub = findViewById(R.id.btn_ok);
        btnSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClick(CommonConfirmDialog.this);
            }
        });

        View btnCance = findViewById(R.id.btn_cancel);
        btnCance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClick(CommonConfirmDialog.this);
            }
        });
    }

    /**
     * An override replaces this dismiss, so it has to dismiss the dialog itself if the dialog
     * should close; the same holds for onConfirmClick.
     */
    public void onCancelClick(Dialog dialog) {
        dismiss();
    }

    public void onConfirmClick(Dialog dialog) {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jaltalor_dialog_common_confirm);
        initView();
    }
}
