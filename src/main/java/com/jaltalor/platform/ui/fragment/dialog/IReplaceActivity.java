package com.jaltalor.platform.ui.fragment.dialog;

import androidx.fragment.app.Fragment;

/**
 * A login host that swaps its login page for another.
 */
public interface IReplaceActivity {
    void replaceFragment(Fragment fragment, boolean addToStack);
}
