/*
 * Shows the albums of one category as pager tabs built from a metadata tree that
 * AlbumClassifyViewModel loads for the categoryId. Each level of the tree is a SelectItem list,
 * and the next level is the child list of the first attribute of its first item. showLoadSuccess
 * trims the tree to its two deepest levels. For six fixed category ids it makes one
 * AlbumClassifyListMetaFragment per child item; for any other id, parseList makes one
 * AlbumClassifyListFragment per attribute. An expand button opens a single-select popup of the tab
 * titles that switches pages, and back press closes that popup first.
 */
package com.jaltalor.platform.ui.fragment.album;

import android.os.Bundle;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.databinding.JaltalorFragmentAlbumClassifyBinding;
import com.jaltalor.platform.http.bean.net.res.MetadataList;
import com.jaltalor.platform.http.utils.PageStatistic;
import com.jaltalor.platform.ui.base.BaseFragment;
import com.jaltalor.platform.ui.base.adapter.SimplePagerAdapter;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.ui.widget.alertview.OnDismissListener;
import com.jaltalor.platform.ui.widget.alertview.OnItemClickListener;
import com.jaltalor.platform.ui.widget.selectview.SingleSelectView;
import com.jaltalor.platform.utils.BackPressFragment;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.viewmodel.AlbumClassifyNavigator;
import com.jaltalor.platform.viewmodel.AlbumClassifyViewModel;

import java.util.ArrayList;
import java.util.List;

public class AlbumClassifyFragment extends BaseFragment<JaltalorFragmentAlbumClassifyBinding>
        implements AlbumClassifyNavigator, BackPressFragment {

    public String categoryId;
    public SingleSelectView classifySelectView;

    public SimplePagerAdapter pagerAdapter;
    public AlbumClassifyViewModel mViewModel;

    /**
     * Counts levels by following nextHierarchy until it returns null. Example: for levels L1 → L2
     * with no children under L2, the loop runs twice and returns 2.
     */
    private int getHierarchyCount(List<MetadataList.SelectItem> selectItems) {
        int count = 0;
        List<MetadataList.SelectItem> next = selectItems;
        while (next != null) {
            next = nextHierarchy(next);
            count++;
        }
        return count;
    }

    public static AlbumClassifyFragment getInstance(String categoryId, String title) {
        AlbumClassifyFragment f = new AlbumClassifyFragment();
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        args.putString("title", title);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (needAutoLoading()) {
            showLoading();
        }

        initTitleView();
        initTabLayout();

        mViewModel = new AlbumClassifyViewModel(this, this);
        // categoryId is kept in a field because showLoadSuccess and the fragment factories read it
        // later.
        categoryId = getArguments().getString("categoryId");
        mViewModel.loadTags(categoryId);
    }

    private void initTabLayout() {
        // Unselected tabs use an opaque dark gray. The selected tab and the indicator use
        // jaltalor_lineTabSelected.
        bindingView.tabLayout.setTabTextColors(0xFF333333,
                getResources().getColor(R.color.jaltalor_lineTabSelected));
        bindingView.tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.jaltalor_lineTabSelected));
        // The tabs take their titles from the pager adapter, which is only set once the tags
        // arrive.
        bindingView.tabLayout.setupWithViewPager(bindingView.viewPager);
        bindingView.ivExpandClassify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button toggles the popup: it closes the popup if it is showing and otherwise
                // opens it.
                if (classifySelectView != null && classifySelectView.isShowing()) {
                    classifySelectView.dismiss();
                } else {
                    showAlbumClassifyPopupWindow();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Page statistics for the album category page start and stop with the fragment's
        // visibility.
        PageStatistic.get(PageStatistic.PAGE_ALBUM_CATEGORY).onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        PageStatistic.get(PageStatistic.PAGE_ALBUM_CATEGORY).onStop();
    }

    private void initTitleView() {
        CommonTitleView.TitleEntity titleEntity = CommonTitleView.getGrayTitleEntity(getArguments().getString("title"));
        // Sets the title divider colour to 0, unlike the title in the category list fragment.
        titleEntity.dividerLineColor = 0;
        bindingView.commonTitleView.render(titleEntity);
        bindingView.commonTitleView.setActivity(getActivity());
    }

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_album_classify;
    }

    @Override
    public LoadingLayout createLoadingLayout() {
        return LoadingLayout.wrap(bindingView.viewPager);
    }

    @Override
    public View attachSwipe(View view) {
        return createSwipeLayout(view);
    }

    @Override
    public void showLoadFailedView(String showMessage) {
        // Any failure here replaces the pager with the error view; no earlier content is kept.
        showError(showMessage);
    }

    @Override
    public void showLoadSuccess(List<MetadataList.SelectItem> selectItems) {
        showContentView();
        pagerAdapter = new SimplePagerAdapter(getChildFragmentManager());
        // With no tags the page has one untitled, unfiltered tab, and the tab strip, divider and
        // expand button are hidden.
        if (CommonUtils.isNullOrEmpty(selectItems)) {
            AlbumClassifyListFragment fragment = AlbumClassifyListFragment.getInstance(categoryId, null, null);
            pagerAdapter.addFragment(fragment, null);
            bindingView.viewPager.setAdapter(pagerAdapter);
            bindingView.layoutSelect.setVisibility(View.GONE);
            bindingView.viewLine.setVisibility(View.GONE);
            bindingView.ivExpandClassify.setVisibility(View.GONE);
            return;
        }

        int hierarchyCount = getHierarchyCount(selectItems);
        Logger.v("SelectAlbumTAG", "showLoadSuccess() hierarchyCount = " + (hierarchyCount));

        // Drops the top levels until two remain. Example: with L1 → L2 → L3 the count is 3, the
        // loop runs once, next becomes L2 and the count becomes 2.
        List<MetadataList.SelectItem> next = selectItems;
        //专辑最大支持显示2层列表
        while (hierarchyCount > 2) {
            next = nextHierarchy(next);
            hierarchyCount--;
        }
        // Trimming can end on a missing or empty level, which is reported as empty data.
        if (next == null || next.isEmpty()) {
            showLoadFailedView("数据为空！");
            return;
        }

        // Only the first item of the remaining top level supplies the attributes that become tabs.
        List<MetadataList.Attributes> attributesList = next.get(0).getAttributes();

        switch (categoryId) {
            case "29":
            case "38":
            case "32":
            case "30":
            case "46":
            case "34":
                // For these ids the tabs are the child items of the first attribute, not the
                // attributes themselves.
                parseListMeta(attributesList.get(0).getChildMetadatas(), pagerAdapter);
                break;
            default: {
                // This receives the trimmed list together with the reduced
                // hierarchyCount.
                parseList(attributesList, next, pagerAdapter, hierarchyCount);
            }
        }

        // The adapter is set only after every tab fragment has been added.
        bindingView.viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Builds one tab per attribute. A single attribute with key -1 is a wrapper, so the method
     * steps into its children without lowering hierarchyCount. The filter list for each tab is
     * every item after the first; at count 2 the attribute's own children go before it. Example:
     * items [A, B], count 1, and A's attributes [x, y] give two tabs, x and y, each filtered by
     * [B]. Any other count adds no tabs.
     */
    public void parseList(List<MetadataList.Attributes> attributes, List<MetadataList.SelectItem> items, SimplePagerAdapter pagerAdapter, int hierarchyCount) {
        List<MetadataList.SelectItem> tmpItems = items;
        if (attributes.size() == 1 && attributes.get(0).getAttrKey() == -1) {
            tmpItems = attributes.get(0).getChildMetadatas();
            attributes = tmpItems.get(0).getAttributes();
        }

        if (hierarchyCount == 1) {
            for (MetadataList.Attributes attribute : attributes) {
                ArrayList<MetadataList.SelectItem> list = new ArrayList<>();
                // A fresh list per tab, so no two fragments share one filter list.
                list.addAll(tmpItems.subList(1, tmpItems.size()));
                AlbumClassifyListFragment fragment = AlbumClassifyListFragment.getInstance(categoryId, list, attribute);
                pagerAdapter.addFragment(fragment, attribute.getDisplayName());
            }
        } else if (hierarchyCount == 2) {
            for (MetadataList.Attributes attribute : attributes) {
                ArrayList<MetadataList.SelectItem> list = new ArrayList<>();
                List<MetadataList.SelectItem> childMetadatas = attribute.getChildMetadatas();
                if (childMetadatas != null) {
                    list.addAll(childMetadatas);
                }
                list.addAll(tmpItems.subList(1, tmpItems.size()));
                AlbumClassifyListFragment fragment = AlbumClassifyListFragment.getInstance(categoryId, list, attribute);
                pagerAdapter.addFragment(fragment, attribute.getDisplayName());
            }
        }
    }

    /**
     * Each item becomes a tab titled with its display name that gets a copy of the item's
     * attributes; null input adds no tabs and leaves the pager empty.
     */
    public void parseListMeta(List<MetadataList.SelectItem> items, SimplePagerAdapter pagerAdapter) {
        if (items == null) {
            return;
        }
        for (MetadataList.SelectItem item : items) {
            AlbumClassifyListMetaFragment fragment = AlbumClassifyListMetaFragment.getInstance(categoryId, new ArrayList<>(item.getAttributes()));
            pagerAdapter.addFragment(fragment, item.getDisplayName());
        }
    }

    /**
     * Returns null for a null or empty level, which ends the loop in getHierarchyCount.
     */
    private List<MetadataList.SelectItem> nextHierarchy(List<MetadataList.SelectItem> items) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        return items.get(0).getAttributes().get(0).getChildMetadatas();
    }

    private void showAlbumClassifyPopupWindow() {
        // The popup is built once and cached; later calls only update the selection and show it
        // again.
        if (classifySelectView == null) {
            SingleSelectView.Builder builder = new SingleSelectView.Builder();
            builder.setContext(getActivity());
            builder.setTitle("请选择分类");
            // Before the tags have loaded there are no tabs to list, so the popup is neither built
            // nor shown.
            if (pagerAdapter == null) {
                return;
            }
            List<SingleSelectView.Item> itemList = new ArrayList<>(pagerAdapter.getCount());
            // Items follow the order of the tab titles, so an item's position in the popup equals
            // its pager index, which onItemClick uses directly.
            for (String title : pagerAdapter.getFragmentTitles()) {
                itemList.add(new SingleSelectView.Item() {
                    @Override
                    public String getDisplayName() {
                        return title;
                    }
                });
            }

            builder.setDataList(itemList);
            builder.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(Object data, int position) {
                    bindingView.viewPager.setCurrentItem(position);
                }
            });
            builder.setRootView(bindingView.layoutSelectDialogView);
            classifySelectView = builder.build();
            classifySelectView.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(Object data) {
                    // Dismissing the popup restores the normal expand icon that showing it
                    // replaced.
                    bindingView.ivExpandClassify.setImageResource(R.mipmap.jaltalor_album_list_nav_btn_more_normal);
                }
            });
        }

        classifySelectView.setCancelable(true);
        // Highlights the tab that is currently selected each time the popup opens.
        classifySelectView.setSelectedItemIndex(bindingView.viewPager.getCurrentItem());
        classifySelectView.show();
        bindingView.ivExpandClassify.setImageResource(R.mipmap.jaltalor_album_list_nav_btn_more_selected);

    }


    @Override
    public boolean onBackPressed() {
        if (classifySelectView != null && classifySelectView.isShowing()) {
            classifySelectView.dismiss();
            return true;
        }
        return false;
    }
}
