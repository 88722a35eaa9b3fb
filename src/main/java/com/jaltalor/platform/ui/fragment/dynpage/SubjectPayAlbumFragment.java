/*
 * Lists a subject category's pay albums in one of three layouts picked by the styleId argument,
 * with an optional tag filter header. When hosted in SubjectLoadingFragment it reuses the entity
 * already loaded there. Otherwise, or when that entity is null, it builds its own SubjectViewModel
 * and loads. Results arrive through SubjectNavigator: showAlbum builds the tag header and
 * showSubjectList replaces the adapter contents. Picking a tag writes the filter into the view
 * model, resets to page 1 and reloads, creating the view model first if the parent supplied the
 * data. Tapping an item opens the pay album detail fragment.
 */
package com.jaltalor.platform.ui.fragment.dynpage;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.databinding.JaltalorFragmentAlbumListBinding;
import com.jaltalor.platform.http.bean.net.dynpage.GetSubject;
import com.jaltalor.platform.http.utils.PageStatistic;
import com.jaltalor.platform.ui.adapter.view.dynpage.SubjectPayAlbumBigListItemView;
import com.jaltalor.platform.ui.adapter.view.dynpage.SubjectPayAlbumItemView;
import com.jaltalor.platform.ui.adapter.view.dynpage.SubjectPayAlbumSquareGridItemView;
import com.jaltalor.platform.ui.base.BaseFragment;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.view.DividerItemDecoration;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.ui.view.SelectSubjectAlbumTypeView;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.NavigationHelper;
import com.jaltalor.platform.utils.router.FragmentRouter;
import com.jaltalor.platform.viewmodel.dynpage.SubjectNavigator;
import com.jaltalor.platform.viewmodel.dynpage.SubjectViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 专题页付费专辑列表
 */

public class SubjectPayAlbumFragment extends BaseFragment<JaltalorFragmentAlbumListBinding> implements SubjectNavigator<GetSubject.PayAlbum> {
    /**
     * Created in initRecyclerView. showSubjectList and showLoadFailedView dereference it, so setup
     * must finish before any data is shown.
     */
    public BaseRecyclerAdapter<GetSubject.PayAlbum> categoryAdapter;
    /**
     * Created at most once; the containHeaderView check in initTagHeader stops a second header
     * being added.
     */
    public SelectSubjectAlbumTypeView selectAlbumTypeView;
    /**
     * Stays null when the parent supplied the data, until a tag selection creates it.
     */
    public SubjectViewModel viewModel = null;

    /**
     * Every argument goes into the bundle; isCategoryItem controls the title bar and swipe
     * handling.
     */
    public static SubjectPayAlbumFragment getInstance(String categoryId, String pageTitle, int styleId, String showTag, boolean isCategoryItem) {
        SubjectPayAlbumFragment fragment = new SubjectPayAlbumFragment();
        Bundle bundle = new Bundle();
        bundle.putString("categoryId", categoryId);
        bundle.putString("title", pageTitle);
        bundle.putInt("styleId", styleId);
        bundle.putString("showTag", showTag);
        bundle.putBoolean("isCategoryItem", isCategoryItem);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_album_list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (needAutoLoading()) {
            showLoading();
        }

        // Decides where the data comes from: the parent's already loaded entity, or this
        // fragment's own view model.
        boolean isFromLoading = getParentFragment() instanceof SubjectLoadingFragment;
        if (!isFromLoading) {
            createViewModel();
        }

        // Views are set up before either data path runs, because showAlbum and showSubjectList use
        // the recycler view and adapter.
        initTitleView();
        initRecyclerView();

        if (!isFromLoading){
            viewModel.loadData();
        }else {
            GetSubject.Entity subjectEntity = ((SubjectLoadingFragment) getParentFragment()).subjectEntity;
            // The parent has not stored an entity yet, so fall back to loading independently.
            if (subjectEntity == null) {
                Logger.w("SubjectPayAlbumFragment","onActivityCreated() subjectEntity is Null!");
                createViewModel();
                viewModel.loadData();
                return;
            }
            // Header first, then the list, from the same entity the parent received.
            showAlbum(subjectEntity);
            showSubjectList(subjectEntity.getPayAlbums());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Page statistics start and stop are paired with the fragment's visible lifecycle.
        PageStatistic.get(PageStatistic.PAGE_SUBJECT_DETAIL).onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        PageStatistic.get(PageStatistic.PAGE_SUBJECT_DETAIL).onStop();
    }

    /**
     * Only configures the category; callers decide when to call loadData.
     */
    private void createViewModel(){
        viewModel = new SubjectViewModel(this, this);
        String categoryId = getArguments().getString("categoryId");
        viewModel.setCategoryId(categoryId);
    }

    private void initRecyclerView() {
        // getInt yields 0 when the key is absent. styleId 2 gives the two-column grid, 4 the big
        // list, and any other value (for example 0 or 3) the divider list.
        int styleId = getArguments().getInt("styleId");
        categoryAdapter = styleId != 2 ? styleId != 4 ?
                new NormalListStyle().getRecyclerAdapter(bindingView.recyclerView) :
                new BigListStyle().getRecyclerAdapter(bindingView.recyclerView) :
                new TwoRowGridStyle().getRecyclerAdapter(bindingView.recyclerView);
        Logger.v("SubjectAlbumFragmentTAG","initRecyclerView() styleId = "+styleId+"   categoryAdapter = "+categoryAdapter);

        // Both are disabled because each load delivers the whole list in one showSubjectList call.
        bindingView.recyclerView.setPullRefreshEnabled(false);
        bindingView.recyclerView.setLoadingMoreEnabled(false);
        categoryAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnRecyclerViewItemClickListener<GetSubject.PayAlbum>() {
            @Override
            public void onRecyclerViewItemClick(int position, View view, GetSubject.PayAlbum payAlbum) {
                // 点击后打开付费专辑详情
                FragmentActivity activity = getActivity();
                NavigationHelper navigationHelper = new NavigationHelper(activity);
                FragmentRouter fragmentRouter = FragmentRouter.getInstance();
                navigationHelper.startFragment(fragmentRouter.getPayAlbumDetailFragment(getActivity(),
                        payAlbum.getAlbumId(), payAlbum.getImgPath(), payAlbum.getTitle()));
            }
        });
    }

    /**
     * Builds the header once per fragment, and only from a non-empty tag list. Each tag name
     * "key|v1,v2" becomes the group ["key","v1","v2"]. A name without "|" makes indexOf return -1,
     * so substring throws; the exception is logged and that tag is skipped. The header is still
     * added when every tag fails and the group list is empty.
     */
    private void initTagHeader(List<GetSubject.Tag> tags) {
        if (bindingView.recyclerView.containHeaderView(selectAlbumTypeView)) {
            return;
        }
        if (tags == null || tags.isEmpty()) {
            return;
        }

        List<List<String>> lists = new ArrayList<>();
        for (GetSubject.Tag tag : tags) {
            // 格式为 "key|name1,name2,name3"，key 作为每组的首项，其后为各个取值
            if (!TextUtils.isEmpty(tag.getName())) {
                try {
                    int index = tag.getName().indexOf("|");
                    String keyName = tag.getName().substring(0, index);
                    String[] valueArr = tag.getName().substring(index + 1).split(",");

                    List<String> list = new ArrayList<>();
                    list.add(keyName);
                    list.addAll(Arrays.asList(valueArr));
                    lists.add(list);
                } catch (Exception e) {
                    Logger.v("SubjectAlbumFragment", "initTagHeader() tag = " + tag.getName(), e);
                }
            }
        }


        // Created only after all groups are parsed, so renderItem receives the complete list.
        selectAlbumTypeView = new SelectSubjectAlbumTypeView(getContext());
        selectAlbumTypeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        selectAlbumTypeView.renderItem(0, lists);
        selectAlbumTypeView.setSelectCallback(new SelectSubjectAlbumTypeView.SelectCallback() {
            @Override
            public void onMinorSelect(int position, String tagName) {
                // Happens when the list came from the parent: filters need a view model of their
                // own to request filtered data.
                if (viewModel == null) {
                    createViewModel();
                }

                Logger.d("SubjectAlbumFragment", "onMinorSelect() typeIndex = " + position + "   attributes = " + tagName);
                // A null tag name clears the filter for that position; any other value sets it.
                if (tagName == null) {
                    viewModel.removeAttributes(position);
                } else {
                    viewModel.putAttributes(position, tagName);
                }

                // Every filter change restarts from page 1, and showSubjectList then replaces the
                // current items with the result.
                viewModel.setPage(1);
                viewModel.loadData();
            }
        });
        bindingView.recyclerView.addHeaderView(selectAlbumTypeView);
    }

    private void initTitleView() {
        // A category item shows no title bar; otherwise the title argument is rendered in the gray
        // style.
        boolean isCategoryItem = getArguments().getBoolean("isCategoryItem");
        if (isCategoryItem) {
            bindingView.commonTitleView.setVisibility(View.GONE);
        } else {
            String title = getArguments().getString("title");
            CommonTitleView.TitleEntity titleEntity = CommonTitleView.getGrayTitleEntity(title);
            bindingView.commonTitleView.render(titleEntity);
            bindingView.commonTitleView.setActivity(getActivity());
        }
    }

    @Override
    public View attachSwipe(View rootView) {
        // A swipe layout is added only when this fragment stands alone, not when embedded in the
        // loading parent or used as a category item.
        if (getParentFragment() instanceof SubjectLoadingFragment) {
            return rootView;
        } else if (getArguments().getBoolean("isCategoryItem")) {
            return rootView;
        } else {
            return createSwipeLayout(rootView);
        }
    }

    @Override
    public LoadingLayout createLoadingLayout() {
        return LoadingLayout.wrap(bindingView.recyclerView);
    }

    @Override
    public boolean showAlbum(GetSubject.Entity subjectEntity) {
        // Only builds the tag header; the returned false is the same on every call.
        initTagHeader(subjectEntity.getTags());
        return false;
    }

    @Override
    public void showSubjectList(List<GetSubject.PayAlbum> payAlbums) {
        // Clears before adding, so each load replaces the list rather than appending to it.
        showContentView();
        bindingView.recyclerView.refreshComplete();
        // Marked as no more pages, consistent with load-more being disabled.
        bindingView.recyclerView.isNotMore = true;

        categoryAdapter.clear();
        categoryAdapter.addAll(payAlbums);
        categoryAdapter.notifyDataSetChanged();

    }

    @Override
    public void showLoadFailedView(String message) {
        // The error overlay appears only when nothing is listed, so a failed filter reload keeps
        // the previous items visible.
        bindingView.recyclerView.refreshComplete();
        if (categoryAdapter.getData().isEmpty()) {
            showError(message);
        }
    }


    /**
     * Linear list of large item views with no decoration; it installs its own layout manager and
     * adapter on the given recycler view.
     */
    public static class BigListStyle {
        public BaseRecyclerAdapter getRecyclerAdapter(RecyclerView recyclerView){
            Context context = recyclerView.getContext();
            BaseRecyclerAdapter recyclerAdapter = new BaseRecyclerAdapter<GetSubject.PayAlbum>(context) {
                @Override
                public IViewHolderCallback getViewHolderCallback() {
                    return new ViewHolderCallback() {
                        @Override
                        public View getRecyclerItemView(int type) {
                            return new SubjectPayAlbumBigListItemView(context);
                        }
                    };
                }
            };
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(recyclerAdapter);
            return recyclerAdapter;
        }
    }

    /**
     * Two-column grid of square item views with custom horizontal spacing.
     */
    public static class TwoRowGridStyle {
        public BaseRecyclerAdapter getRecyclerAdapter(RecyclerView recyclerView){
            Context context = recyclerView.getContext();
            BaseRecyclerAdapter recyclerAdapter = new BaseRecyclerAdapter<GetSubject.PayAlbum>(context) {
                @Override
                public IViewHolderCallback getViewHolderCallback() {
                    return new ViewHolderCallback() {
                        @Override
                        public View getRecyclerItemView(int type) {
                            return new SubjectPayAlbumSquareGridItemView(context);
                        }
                    };
                }
            };
            // Example: itemMargin is 6dp and editValue 2dp, so odd positions get 12dp left and 4dp
            // right, and even positions get 4dp left and 12dp right.
            int itemMargin = CommonUtils.dpToPx(6f);
            int editValue = CommonUtils.dpToPx(2f);// 调整间隔尺寸
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Parity of the adapter position decides the side, which lines up with the
                    // columns only while positions fill the grid left to right from 0.
                    if (parent.getChildAdapterPosition(view)%2 == 1) {
                        outRect.left = itemMargin * 2;
                        outRect.right = itemMargin - editValue;
                    } else {
                        outRect.left = itemMargin - editValue;
                        outRect.right = itemMargin * 2;
                    }
                }
            });
            recyclerView.setAdapter(recyclerAdapter);
            return recyclerAdapter;
        }
    }

    /**
     * Default linear list, with a divider drawable decoration between items.
     */
    public static class NormalListStyle {
        public BaseRecyclerAdapter getRecyclerAdapter(RecyclerView recyclerView){
            Context context = recyclerView.getContext();
            BaseRecyclerAdapter recyclerAdapter = new BaseRecyclerAdapter<GetSubject.PayAlbum>(context) {
                @Override
                public IViewHolderCallback getViewHolderCallback() {
                    return new ViewHolderCallback() {
                        @Override
                        public View getRecyclerItemView(int type) {
                            return new SubjectPayAlbumItemView(context);
                        }
                    };
                }
            };
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.addItemDecoration(new DividerItemDecoration(context, 1, R.drawable.jaltalor_list_divider));
            recyclerView.setAdapter(recyclerAdapter);
            return recyclerAdapter;
        }
    }

}
