/*
 * Callback taking one Object when something is dismissed.
 */
package com.jaltalor.platform.ui.widget.alertview;

public interface OnDismissListener {
    void onDismiss(Object object);
}
