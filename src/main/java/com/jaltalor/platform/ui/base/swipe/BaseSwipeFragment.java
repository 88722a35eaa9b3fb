/*
 * Wraps a fragment's content view in a SwipeBackLayout so that dragging from the edge closes the
 * fragment. The caller passes its content to createSwipeLayout and uses the returned view instead.
 * While the user drags, an edge touch shows the previous fragment underneath. A completed swipe
 * triggers back navigation at most once per layout.
 */
package com.jaltalor.platform.ui.base.swipe;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.jaltalor.platform.Constants;
import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.SwipeBackLayout;
import com.jaltalor.platform.sdk.JaltalorActivity;
import com.jaltalor.platform.utils.AppInstance;
import com.jaltalor.platform.utils.LeakCanaryWrapper;
import com.jaltalor.platform.utils.Logger;

/**
 * createSwipeLayout is the swipe entry point, and getRootViewBgColor can be overridden to change
 * the content background.
 */
public class BaseSwipeFragment extends Fragment {

    @Override
    public void onDestroy() {
        super.onDestroy();
        LeakCanaryWrapper leakCanaryWrapper = AppInstance.leakCanaryWrapper;
    }

    /**
     * Returns the given view unchanged, without adding any swipe wrapper.
     */
    public View attachSwipe(View swipeFragment) {
        return swipeFragment;
    }

    public View createSwipeLayout(View contentView) {
        Bundle bundle = getArguments();
        // If the arguments set IS_JUMP_PROXY_ACTIVITY, the content is returned bare, so that
        // fragment gets no swipe gesture and no listener.
        if (bundle != null && bundle.getBoolean(Constants.IS_JUMP_PROXY_ACTIVITY, false)) {
            return contentView;
        }

        // Gives the content an opaque background before wrapping, because the previous fragment is
        // shown beneath it once an edge is touched.
        contentView.setBackgroundColor(getRootViewBgColor(contentView));
        SwipeBackLayout mSwipeBackLayout = new SwipeBackLayout(getActivity());
        mSwipeBackLayout.addView(contentView);
        mSwipeBackLayout.setContentView(contentView);

        //SwipeListenerEx: 此类是主要的SwipeListener接口的一个补充,主要用来来监控已经成功滑动回退,或者已经拖动到EdgeFlag

        mSwipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListenerEx() {
            // Belongs to this listener instance, so each wrapped layout sends back navigation no
            // more than once, even if the swiped-back callback repeats.
            boolean hasSwipeBack = false;

            @Override
            public void onScrollStateChange(int state, float scrollPercent) {
            }

            @Override
            public void onEdgeTouch(int edgeFlag) {
                Logger.v("SwipeTAG", "onEdgeTouch() edgeFlag = " + edgeFlag);
                // On edge touch the previous fragment is shown early, so it sits under the content
                // while dragging. This only happens for JaltalorActivity hosts.
                if (getActivity() instanceof JaltalorActivity) {
                    ((JaltalorActivity) getActivity()).getJaltalorActivityHelper().showLastFragment();
                }
            }

            @Override
            public void onScrollOverThreshold() {
            }

            //每次本页面滑动后退后执行的代码在此处添加
            @Override
            public void onContentViewSwipedBack() {
                // A detached fragment has no activity, so a swipe that finishes after detaching
                // does nothing.
                if (getActivity() != null) {
                    if (hasSwipeBack) {
                        return;
                    }
                    Logger.v("BaseSwipeFragment", "onContentViewSwipedBack() getActivity() = " + getActivity());
                    hasSwipeBack = true;
                    // JaltalorActivity hosts handle back through their helper, the same helper
                    // that showed the last fragment on edge touch; other hosts use the activity's
                    // own onBackPressed.
                    if (getActivity() instanceof JaltalorActivity) {
                        ((JaltalorActivity) getActivity()).getJaltalorActivityHelper().onBackPressed();
                    } else {
                        getActivity().onBackPressed();
                    }
                }
            }
        });

        return mSwipeBackLayout;
    }

    public int getRootViewBgColor(View contentView) {
        return contentView.getResources().getColor(R.color.jaltalor_list_view_bg);
    }
}
