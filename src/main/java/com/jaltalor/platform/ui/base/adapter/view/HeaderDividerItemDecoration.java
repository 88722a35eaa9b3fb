package com.jaltalor.platform.ui.base.adapter.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jaltalor.platform.R;

/**
 * The list divider for a list that starts with a header row: no divider below the header.
 */
public class HeaderDividerItemDecoration extends DividerItemDecoration {

    public HeaderDividerItemDecoration(Context context) {
        super(context, LinearLayoutManager.VERTICAL, R.drawable.jaltalor_list_divider);
    }

    @Override
    public boolean hasDivider(int position, int itemCount) {
        return position > 0 && super.hasDivider(position, itemCount);
    }
}
