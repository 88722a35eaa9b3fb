/*
 * Shows a category's subjects as swipeable tabs, one child fragment per subject.
 * SubjectCategoryViewModel loads the list and calls showAdapterView. Each item's type picks the
 * child: types 1 and 6 get SubjectAlbumFragment, type 2 gets SubjectPayAlbumFragment, and type 0
 * gets the audio fragment from FragmentRouter, but only outside main page mode. Items of any other
 * type are dropped. The tab layout is linked to the ViewPager, and an expand button opens a
 * single-select popup listing the same names in page order, so choosing an entry moves the pager;
 * a back press closes that popup first.
 */
package com.jaltalor.platform.ui.fragment.dynpage;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.databinding.JaltalorFragmentAlbumClassifyBinding;
import com.jaltalor.platform.http.bean.net.dynpage.GetSubjectCategory;
import com.jaltalor.platform.http.utils.PageStatistic;
import com.jaltalor.platform.sdk.impl.MainUIManager;
import com.jaltalor.platform.ui.base.BaseFragment;
import com.jaltalor.platform.ui.base.adapter.SimplePagerAdapter;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.ui.widget.alertview.OnDismissListener;
import com.jaltalor.platform.ui.widget.alertview.OnItemClickListener;
import com.jaltalor.platform.ui.widget.selectview.SingleSelectView;
import com.jaltalor.platform.utils.BackPressFragment;
import com.jaltalor.platform.utils.router.FragmentRouter;
import com.jaltalor.platform.viewmodel.dynpage.SubjectCategoryNavigator;
import com.jaltalor.platform.viewmodel.dynpage.SubjectCategoryViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类专辑
 */
@SuppressWarnings("unchecked")
public class SubjectCategoryFragment extends BaseFragment<JaltalorFragmentAlbumClassifyBinding> implements SubjectCategoryNavigator, BackPressFragment {

    /**
     * Passes an empty subjectId, which never matches an item, so the pager opens on its first
     * page.
     */
    public static SubjectCategoryFragment getInstance(String categoryId, String subjectName) {
        return getInstance(categoryId, "", subjectName);
    }

    /**
     * subjectId names the subject whose tab is selected once the list loads.
     */
    public static SubjectCategoryFragment getInstance(String categoryId, String subjectId, String title) {
        SubjectCategoryFragment fragment = new SubjectCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("categoryId", categoryId);
        bundle.putString("subjectId", subjectId);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    public SubjectCategoryViewModel viewModel;
    public SingleSelectView classifySelectView;
    /**
     * Names of the tabs actually added, in page order, so entry i in the popup is pager page i; it
     * stays null until showAdapterView runs.
     */
    public List<String> subjectNameList;
    public String pageTitle, subjectId;

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (needAutoLoading()) {
            showLoading();
        }

        viewModel = new SubjectCategoryViewModel(this, this);
        viewModel.setCategoryId(getArguments().getString("categoryId"));
        viewModel.setPageSize(50);


        pageTitle = getArguments().getString("title");
        subjectId = getArguments().getString("subjectId");

        // The title and tabs are set up before loadData, so the tab layout is already linked to
        // the pager when the adapter arrives.
        initTitleView();
        initTabLayout();
        viewModel.loadData();
    }

    @SuppressWarnings({"unchecked", "RedundantCast"})
    @Override
    public void showAdapterView(List<GetSubjectCategory.Album> subjectList) {
        subjectNameList = new ArrayList<String>();

        SimplePagerAdapter adapter = new SimplePagerAdapter(getChildFragmentManager());
        // index counts only fragments that were added, so focusIndex is a pager position: with
        // types [3, 1, 2] and subjectId matching the third item, the first item is skipped and
        // focusIndex becomes 1.
        int index = 0;
        int focusIndex = -1;
        for (GetSubjectCategory.Album itemInfo : subjectList) {
            Fragment fragment = null;
            switch (itemInfo.getType()) {
                case 1:
                    fragment = SubjectAlbumFragment.getInstance(itemInfo.getId(), itemInfo.getName(), itemInfo.getStyleId(), "", true);
                    break;
                case 2:
                    fragment = SubjectPayAlbumFragment.getInstance(itemInfo.getId(), itemInfo.getName(), itemInfo.getStyleId(), "", true);
                    break;
                case 6:
                    fragment = SubjectAlbumFragment.getInstance(itemInfo.getId(), itemInfo.getName(), itemInfo.getStyleId(), "", true);
                    break;
                case 0:
                    // In main page mode type 0 leaves fragment null, so that subject gets no tab.
                    if (!MainUIManager.isMainPageMode()) {
                        fragment = FragmentRouter.getInstance().getSubjectAudioFragment(getActivity(), itemInfo.getId(), itemInfo.getName(), true);
                    }
                    break;
            }
            if (fragment != null) { //为空，屏蔽类型
                adapter.addFragment(fragment, itemInfo.getName());
                subjectNameList.add(itemInfo.getName());
                // An empty subjectId never matches; if several items match, the last one wins.
                if (!TextUtils.isEmpty(subjectId) && subjectId.equals(itemInfo.getId())) {
                    focusIndex = index;
                }
                index++;
            }
        }
        bindingView.viewPager.setAdapter(adapter);
        // A value of -1 means no match, and the pager stays on page 0.
        if (focusIndex != -1) {
            bindingView.viewPager.setCurrentItem(focusIndex);
        }
        // Reached when the list is empty or every item was dropped by type.
        if (adapter.getCount() == 0) {
            getLoadingLayout().setEmptyText("数据为空！");
            getLoadingLayout().showEmpty();
        }
    }

    /**
     * 页面统计
     */
    @Override
    public void onStart() {
        super.onStart();
        PageStatistic.get(PageStatistic.PAGE_SUBJECT_CATEGORY).onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        PageStatistic.get(PageStatistic.PAGE_SUBJECT_CATEGORY).onStop();
    }

    @Override
    public void refreshAdapter(List<GetSubjectCategory.Album> subjectList) {

    }

    @Override
    public void showLoadSuccessView() {
        showContentView();
    }

    @Override
    public void showListNoMoreLoading() {

    }

    @Override
    public void showLoadFailedView(String errorMessage) {
        showError(errorMessage);
    }


    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_album_classify;
    }


    @Override
    public View attachSwipe(View headerView) {
        return createSwipeLayout(headerView);
    }

    @Override
    public LoadingLayout createLoadingLayout() {
        // The loading, empty and error states wrap only the ViewPager.
        return LoadingLayout.wrap(bindingView.viewPager);
    }


    private void initTabLayout() {
        // Unselected tabs use a fixed color, while the selected tab text and the indicator share
        // the jaltalor_lineTabSelected color.
        bindingView.tabLayout.setTabTextColors(0xFF333333, getResources().getColor(R.color.jaltalor_lineTabSelected));
        bindingView.tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.jaltalor_lineTabSelected));
        bindingView.tabLayout.setupWithViewPager(bindingView.viewPager);
        // The button toggles the popup: it dismisses the popup if it is showing and opens it
        // otherwise.
        bindingView.ivExpandClassify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (classifySelectView != null && classifySelectView.isShowing()) {
                    classifySelectView.dismiss();
                } else {
                    showAlbumClassifyPopupWindow();
                }
            }
        });
    }

    private void initTitleView() {
        CommonTitleView.TitleEntity titleEntity = CommonTitleView.getGrayTitleEntity(pageTitle);
        // A transparent divider removes the line under the title.
        titleEntity.dividerLineColor = Color.TRANSPARENT;
        bindingView.commonTitleView.render(titleEntity);
        bindingView.commonTitleView.setActivity(getActivity());

    }

    /**
     * 弹出[专辑下拉选择]下拉框
     */
    private void showAlbumClassifyPopupWindow() {
        // Nothing opens before the tabs are built or when no subject produced a tab.
        if (subjectNameList == null || subjectNameList.isEmpty()) {
            return;
        }

        // The popup is built once and then reused, and its items are taken from subjectNameList
        // only at that first build.
        if (classifySelectView == null) {
            final SingleSelectView.Builder builder = new SingleSelectView.Builder();
            builder.setContext(getActivity());
            builder.setTitle("请选择分类");
            List<SingleSelectView.Item> customItems = new ArrayList<>(subjectNameList.size());
            for (final String item : subjectNameList) {
                customItems.add(new SingleSelectView.Item() {
                    @Override
                    public String getDisplayName() {
                        return item;
                    }
                });
            }
            builder.setDataList(customItems);
            builder.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(Object object, int position) {
                    // The position maps straight to a pager page because the items follow
                    // subjectNameList order.
                    bindingView.viewPager.setCurrentItem(position);//滑动到相应选中位置
                }
            });
            builder.setRootView(bindingView.layoutSelectDialogView);
            classifySelectView = builder.build();
            classifySelectView.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(Object object) {
                    // Dismissing the popup in any way restores the collapsed icon.
                    bindingView.ivExpandClassify.setImageResource(R.mipmap.jaltalor_album_list_nav_btn_more_normal); //关闭
                }
            });
        }
        classifySelectView.setCancelable(true);
        // Each time the popup opens, it highlights the page currently shown.
        classifySelectView.setSelectedItemIndex(bindingView.viewPager.getCurrentItem());
        classifySelectView.show();
        bindingView.ivExpandClassify.setImageResource(R.mipmap.jaltalor_album_list_nav_btn_more_selected); //展开

    }

    @Override
    public boolean onBackPressed() {
        // The back press is consumed only while the popup is open; otherwise false lets the host
        // handle it.
        if (classifySelectView != null && classifySelectView.isShowing()) {
            classifySelectView.dismiss();
            return true;
        }
        return false;
    }
}
