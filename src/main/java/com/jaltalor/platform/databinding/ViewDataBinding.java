package com.jaltalor.platform.databinding;

import android.view.View;

/**
 * The views of one inflated layout, looked up once.
 */
public interface ViewDataBinding {
    View getRoot();
}
