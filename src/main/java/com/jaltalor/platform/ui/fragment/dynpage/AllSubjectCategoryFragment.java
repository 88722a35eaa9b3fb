/*
 * Shows the subject categories of one industry, each category followed by a divider row.
 * getInstance puts the industry id into the arguments, and onActivityCreated reads it, gives it to
 * AllSubjectCategoryViewModel and starts loading. The view model answers through the navigator
 * methods: showSuccessView fills the mixed-type adapter, and showLoadFailedView shows the error
 * text. Tapping a subject inside a category opens SubjectCategoryFragment for that category and
 * subject.
 */
package com.jaltalor.platform.ui.fragment.dynpage;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.databinding.JaltalorFragmentAllSubjectCatagoryBinding;
import com.jaltalor.platform.dynamicpage.entity.DividerEntity;
import com.jaltalor.platform.dynamicpage.view.DividerView;
import com.jaltalor.platform.http.bean.dynamicpage.AllSubjectCategory;
import com.jaltalor.platform.ui.adapter.view.dynpage.AllSubjectCategoryItemView;
import com.jaltalor.platform.ui.base.BaseFragment;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ItemClick;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.utils.NavigationHelper;
import com.jaltalor.platform.viewmodel.dynpage.AllSubjectCategoryNavigator;
import com.jaltalor.platform.viewmodel.dynpage.AllSubjectCategoryViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题分类页面
 */

public class AllSubjectCategoryFragment extends BaseFragment<JaltalorFragmentAllSubjectCatagoryBinding> implements AllSubjectCategoryNavigator {

    public AllSubjectCategoryViewModel viewModel;

    @Override
    public View attachSwipe(View srcView) {
        // The page is wrapped in a swipe layout built by the base fragment.
        return createSwipeLayout(srcView);
    }

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_all_subject_catagory;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (needAutoLoading()) {
            showLoading();
        }
        initTitleView();
        initRecyclerView();
        viewModel = new AllSubjectCategoryViewModel(this, this); //数据绑定
        // Arguments exist only when the fragment was built through getInstance; a missing key
        // would read as 0.
        viewModel.setIndustryId(getArguments().getInt("industryId"));
        viewModel.loadData();
    }

    /**
     * 获取<AllSubjectCategoryFragment>实例
     * @param industryId 行业 ID
     * @return AllSubjectCategoryFragment
     */
    public static AllSubjectCategoryFragment getInstance(int industryId) {
        AllSubjectCategoryFragment f = new AllSubjectCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("industryId",industryId);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Holds plain Objects, either Categorys or DividerEntity, so click handling and view types
     * check the class of each item.
     */
    public AllSubjectCategoryAdapter allSubjectCategoryAdapter;

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView(){
        allSubjectCategoryAdapter = new AllSubjectCategoryAdapter(getContext());
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.setAdapter(allSubjectCategoryAdapter);
        // One helper is created per setup and shared by all clicks.
        final NavigationHelper navigationHelper = new NavigationHelper(getActivity());
        allSubjectCategoryAdapter.setItemInnerClickListener(new ItemClick.ItemInnerClickListener() {
            @Override
            public void onItemInnerClick(View view, int position) {
                // Taps on divider rows are ignored because only Categorys items pass this check.
                if (allSubjectCategoryAdapter.getItem(position) instanceof AllSubjectCategory.Categorys){
                    AllSubjectCategory.Categorys categorys = (AllSubjectCategory.Categorys) allSubjectCategoryAdapter.getItem(position);
                    // The subject comes from the tapped view's tag, so the item view must tag each
                    // subject view with its ApiSubjects.
                    AllSubjectCategory.ApiSubjects apiSubject = (AllSubjectCategory.ApiSubjects) view.getTag();
                    // The new page gets the category id, the subject id and the category name.
                    navigationHelper.startFragment(SubjectCategoryFragment.getInstance(categorys.getId(), apiSubject.getId(), categorys.getName()));
                }
            }
        });
    }

    /**
     * 初始化标题
     */
    private void initTitleView() {
        CommonTitleView.TitleEntity titleEntity = CommonTitleView.getGrayTitleEntity("分类");
        // The title bar gets the activity so that it can act on the hosting screen.
        bindingView.commonTitleView.render(titleEntity);
        bindingView.commonTitleView.setActivity(getActivity());
    }

    @Override
    public LoadingLayout createLoadingLayout() {
        return LoadingLayout.wrap(bindingView.recyclerView);
    }

    @Override
    public void showLoadFailedView(String errMsg) {
        showError(errMsg);
    }

    /**
     * Called by the view model when loading succeeds, with the categories to show.
     */
    @Override
    public void showSuccessView(List<AllSubjectCategory.Categorys> categorysList) {
        showContentView();
        // Each category is followed by a divider, so three categories give six items, with a
        // divider after the last one too.
        List<Object> list  = new ArrayList<>();
        for (AllSubjectCategory.Categorys categorys : categorysList) {
            list.add(categorys);
            list.add(new DividerEntity(10).setColor(0xfff3f3f3));
        }
        // Items are appended without clearing, so any earlier contents stay in the list.
        allSubjectCategoryAdapter.addAll(list);
        allSubjectCategoryAdapter.notifyDataSetChanged();
    }

    /**
     * 专题分类Adapter
     */
    public class AllSubjectCategoryAdapter extends BaseRecyclerAdapter<Object> {

        /**
         * These values only need to differ from each other; the adapter compares against them and
         * nothing else.
         */
        private static final int VIEW_TYPE_CATEGORY = 0;
        private static final int VIEW_TYPE_DIVIDER = 1538;

        public AllSubjectCategoryAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemViewType(int position) {
            // Anything that is not a divider entity is given the category view type.
            if (getItem(position) instanceof DividerEntity) {//分割线
                return VIEW_TYPE_DIVIDER;
            }
            return VIEW_TYPE_CATEGORY;
        }

        @Override
        public IViewHolderCallback getViewHolderCallback() {
            return new ViewHolderCallback() {
                @Override
                public View getRecyclerItemView(int viewType) {
                    // View types are turned into views here, without a layout inflater.
                    if (viewType == VIEW_TYPE_DIVIDER) {
                        return new DividerView(context);
                    }
                    return new AllSubjectCategoryItemView(context);
                }
            };
        }

    }
}
