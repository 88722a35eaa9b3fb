/*
 * Callback receiving an Object and the clicked item's position.
 */
package com.jaltalor.platform.ui.widget.alertview;

public interface OnItemClickListener {
    void onItemClick(Object object, int position);
}
