/*
 * Inflates the given layout resource and keeps a title view, a recycler view and four text views
 * found by id. All lookups happen once in the constructor, so listeners and text are set later
 * through these fields.
 */
package com.jaltalor.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.view.CommonTitleView;

public class JaltalorFragmentBatchDownloadBinding implements ViewDataBinding {

    public final View mRootView;

    public final CommonTitleView commonTitleView;
    public final TextView tvSelectAll;
    public final TextView tvListSort;
    public final RecyclerView recyclerView;
    public final TextView tvSelectTrack;
    public final TextView tvDownload;

    public JaltalorFragmentBatchDownloadBinding(LayoutInflater inflater, int resource) {
        // With a null parent the inflated tree stays detached. The caller must add the view from
        // getRoot to a container before it can be shown.
        mRootView = inflater.inflate(resource, null);

        commonTitleView = mRootView.findViewById(R.id.common_title_view);
        tvSelectAll = mRootView.findViewById(R.id.tv_select_all);
        tvListSort = mRootView.findViewById(R.id.tv_list_sort);
        recyclerView = mRootView.findViewById(R.id.recyclerView);
        tvSelectTrack = mRootView.findViewById(R.id.tv_select_track);
        tvDownload = mRootView.findViewById(R.id.tv_download);
    }

    @Override
    public View getRoot() {
        return mRootView;
    }
}
