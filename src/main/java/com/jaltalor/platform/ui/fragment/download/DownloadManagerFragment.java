/*
 * Download-management page with two tabs, "下载中" for downloads in progress and "已下载" for finished
 * ones, shown in a ViewPager linked to a TabLayout. onActivityCreated shows the content, renders a
 * gray title, styles the tabs, links them to the pager and then fills the pager through the child
 * fragment manager.
 */
package com.jaltalor.platform.ui.fragment.download;

import android.os.Bundle;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.databinding.JaltalorFragmentDownloadManagerBinding;
import com.jaltalor.platform.ui.base.BaseFragment;
import com.jaltalor.platform.ui.base.adapter.SimplePagerAdapter;
import com.jaltalor.platform.ui.view.CommonTitleView;

/**
 * 下载管理
 */

public class DownloadManagerFragment extends BaseFragment<JaltalorFragmentDownloadManagerBinding> {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (needAutoLoading()){
            showLoading();
        }
        showContentView();
        initTitleView();
        initViewPager();
    }

    public void initTitleView() {
        // Gray-style title bar; setActivity hands it the host activity.
        CommonTitleView.TitleEntity entity = CommonTitleView.getGrayTitleEntity("下载管理");
        bindingView.commonTitleView.render(entity);
        bindingView.commonTitleView.setActivity(getActivity());
    }

    private void initViewPager() {
        bindingView.tabLayout.setTabTextColors(getResources().getColor(R.color.jaltalor_textTabUnselected),
                getResources().getColor(R.color.jaltalor_textTabSelected));
        bindingView.tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.jaltalor_lineTabSelected));
        // The tabs are linked to the pager before it has an adapter; the adapter is set in
        // initFragment right after.
        bindingView.tabLayout.setupWithViewPager(bindingView.viewPager);
        initFragment();
    }

    private void initFragment() {
        // The child fragment manager is used because the pages are nested inside this fragment.
        SimplePagerAdapter mPagerAdapter = new SimplePagerAdapter(getChildFragmentManager());
        mPagerAdapter.addFragment(new DownloadingFragment(), "下载中");
        // Built through a public method, so a subclass can override it to supply a different
        // downloaded page.
        mPagerAdapter.addFragment(getDownloadedFragment(),"已下载");
        bindingView.viewPager.setAdapter(mPagerAdapter);
    }

    public DownloadedFragment getDownloadedFragment(){
        return new DownloadedFragment();
    }

    @Override
    public int setContent() {
        // Layout inflated by the base class, which provides bindingView.
        return R.layout.jaltalor_fragment_download_manager;
    }

    @Override
    public LoadingLayout createLoadingLayout() {
        // No loading layout is supplied for this page.
        return null;
    }

    @Override
    public View attachSwipe(View view) {
        // Wraps the content in the base class's swipe layout.
        return createSwipeLayout(view);
    }
}
