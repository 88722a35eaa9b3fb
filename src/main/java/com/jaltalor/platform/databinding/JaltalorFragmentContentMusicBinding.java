/*
 * Inflates the given layout resource and looks up five views by id, among them two linear layouts,
 * a pager and a frame container, storing each in a final field. The lookups run once in the
 * constructor. getRoot returns the same tree, which stays detached until the caller adds it to a
 * parent.
 */
package com.jaltalor.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.skin.widget.SkinLinearLayout;
import com.jaltalor.platform.ui.view.CompatStatusBar;
import com.jaltalor.platform.ui.widget.IsScrollViewPager;

public class JaltalorFragmentContentMusicBinding implements ViewDataBinding {

    public final View mRootView;

    public final SkinLinearLayout layoutMainTitle;
    public final CompatStatusBar compatStatusBar;
    public final LinearLayout layoutTitleContent;
    public final IsScrollViewPager viewPager;
    public final FrameLayout layoutFragmentContentStackRoot;

    public JaltalorFragmentContentMusicBinding(LayoutInflater inflater, int resource) {
        // If a view is missing from the layout, its field stays null, and nothing here checks for
        // that.
        mRootView = inflater.inflate(resource, null);

        layoutMainTitle = mRootView.findViewById(R.id.layout_main_title);
        compatStatusBar = mRootView.findViewById(R.id.compat_status_bar);
        layoutTitleContent = mRootView.findViewById(R.id.layout_title_content);
        viewPager = mRootView.findViewById(R.id.viewPager);
        layoutFragmentContentStackRoot = mRootView.findViewById(R.id.layout_fragment_content_stack_root);
    }

    @Override
    public View getRoot() {
        return mRootView;
    }
}
