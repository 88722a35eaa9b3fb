package com.jaltalor.platform.ui.widget.alertview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltalor.platform.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A sheet of buttons (ActionSheet at the bottom, Alert in the middle): destructive buttons first,
 * then the others, then cancel. A tap reports the button's position in that list (cancel: -1).
 */
public class AlertView {
    public enum Style {
        ActionSheet,
        Alert
    }

    public static final int CANCELPOSITION = -1;

    public final Context context;
    public final Style style;
    public final OnItemClickListener onItemClickListener;
    public final List<String> mDestructive;
    public final List<String> mDatas = new ArrayList<>();
    public final String title;
    public final String msg;
    public final String cancel;
    public boolean cancelable = true;
    public Dialog dialog;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        this.title = title;
        this.msg = msg;
        this.cancel = cancel;
        this.context = context;
        this.style = style;
        this.onItemClickListener = onItemClickListener;
        this.mDestructive = destructive == null ? null : Arrays.asList(destructive);
        if (destructive != null) mDatas.addAll(Arrays.asList(destructive));
        if (others != null) mDatas.addAll(Arrays.asList(others));
    }

    public AlertView setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) dialog.setCancelable(cancelable);
        return this;
    }

    public void show() {
        if (dialog == null) {
            dialog = createDialog();
        }
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    private Dialog createDialog() {
        Dialog d = new Dialog(context, R.style.jaltalor_bottom_dialog);
        d.setCancelable(cancelable);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffffffff);
        boolean hasTitle = title != null || msg != null;
        if (hasTitle) {
            TextView tvTitle = new TextView(context);
            tvTitle.setGravity(Gravity.CENTER);
            tvTitle.setText(title == null ? msg : (msg == null ? title : title + "\n" + msg));
            root.addView(tvTitle);
        }
        ListView listView = new ListView(context);
        AlertViewAdapter adapter = new AlertViewAdapter(mDatas, mDestructive);
        adapter.setHasTitle(hasTitle);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (onItemClickListener != null) onItemClickListener.onItemClick(AlertView.this, position);
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (cancel != null) {
            TextView tvCancel = new TextView(context);
            tvCancel.setGravity(Gravity.CENTER);
            tvCancel.setText(cancel);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (onItemClickListener != null) onItemClickListener.onItemClick(AlertView.this, CANCELPOSITION);
                }
            });
            root.addView(tvCancel);
        }
        d.setContentView(root);
        Window window = d.getWindow();
        if (window != null) {
            window.setGravity(style == Style.ActionSheet ? Gravity.BOTTOM : Gravity.CENTER);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return d;
    }
}
