/*
 * Shows a subject's albums in a RecyclerView, using one of three layouts chosen by the "styleId"
 * argument, with an optional header of tag filters above the list. When nested in a
 * SubjectLoadingFragment, it renders the entity that parent already holds. Otherwise, or when that
 * entity is null, it creates a SubjectViewModel, which loads data and reports back through
 * showAlbum, showSubjectList and showLoadFailedView. Picking a filter in the header stores or
 * removes an attribute on the view model, resets it to page 1 and reloads. Tapping an album opens
 * a paid or free album detail fragment.
 */
package com.jaltalor.platform.ui.fragment.dynpage;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.databinding.JaltalorFragmentAlbumListBinding;
import com.jaltalor.platform.http.bean.net.dynpage.GetSubject;
import com.jaltalor.platform.http.utils.PageStatistic;
import com.jaltalor.platform.ui.adapter.view.dynpage.SubjectAlbumBigListItemView;
import com.jaltalor.platform.ui.adapter.view.dynpage.SubjectAlbumItemView;
import com.jaltalor.platform.ui.adapter.view.dynpage.SubjectAlbumSquareGridItemView;
import com.jaltalor.platform.ui.base.BaseFragment;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ItemClick;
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
 * 专辑样式
 */
public class SubjectAlbumFragment extends BaseFragment<JaltalorFragmentAlbumListBinding> implements SubjectNavigator<GetSubject.Albums> {

    /**
     * Assigned once in initRecyclerView. showSubjectList and showLoadFailedView dereference it, so
     * the recycler must be set up before any data arrives.
     */
    public BaseRecyclerAdapter<GetSubject.Albums> categoryAdapter;
    /**
     * Stays null while the parent SubjectLoadingFragment supplies the data, until a filter is
     * picked or the parent's entity turns out to be null.
     */
    public SubjectViewModel viewModel = null;
    /**
     * Non-null only after initTagHeader has built the filter header; the grid decoration reads it
     * to know how many leading positions to skip.
     */
    public SelectSubjectAlbumTypeView selectAlbumTypeView;

    /**
     * Single-column list of SubjectAlbumBigListItemView rows; installs a linear layout manager and
     * the adapter on the given recycler and returns that adapter.
     */
    public static class BigListStyle {
        public BaseRecyclerAdapter getRecyclerAdapter(final RecyclerView recyclerView) {
            final Context context = recyclerView.getContext();
            BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<GetSubject.Albums>(context) {
                @Override
                public IViewHolderCallback getViewHolderCallback() {
                    return new ViewHolderCallback() {
                        @Override
                        public View getRecyclerItemView(int viewType) {
                            return new SubjectAlbumBigListItemView(context);
                        }
                    };
                }
            };
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);
            return adapter;
        }
    }

    /**
     * Same setup as BigListStyle but with SubjectAlbumItemView rows; initRecyclerView uses it for
     * every styleId other than 2 and 4.
     */
    public static class NormalListStyle {
        public BaseRecyclerAdapter getRecyclerAdapter(final RecyclerView recyclerView) {
            final Context context = recyclerView.getContext();
            BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<GetSubject.Albums>(context) {
                @Override
                public IViewHolderCallback getViewHolderCallback() {
                    return new ViewHolderCallback() {
                        @Override
                        public View getRecyclerItemView(int viewType) {
                            return new SubjectAlbumItemView(context);
                        }
                    };
                }
            };
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);
            return adapter;
        }
    }

    /**
     * Two-column grid of square items; keeps the fragment so item offsets can react to whether the
     * tag header exists.
     */
    public static class TwoRowGridStyle {
        public final SubjectAlbumFragment subjectAlbumFragment;

        public TwoRowGridStyle(SubjectAlbumFragment subjectAlbumFragment) {
            this.subjectAlbumFragment = subjectAlbumFragment;
        }

        public BaseRecyclerAdapter getRecyclerAdapter(final RecyclerView recyclerView) {
            final Context context = recyclerView.getContext();
            final BaseRecyclerAdapter categoryAdapter = new BaseRecyclerAdapter<GetSubject.Albums>(context) {
                @Override
                public IViewHolderCallback getViewHolderCallback() {
                    return new ViewHolderCallback() {
                        @Override
                        public View getRecyclerItemView(int viewType) {
                            return new SubjectAlbumSquareGridItemView(context);
                        }
                    };
                }
            };

            // The outer edge of each cell gets divWidth * 2 and the inner edge gets divWidth -
            // innerTrim, so a left-column cell gets 12dp left and 4dp right, mirrored for the
            // right column.
            final int divWidth = CommonUtils.dpToPx(6.0F);
            final int innerTrim = CommonUtils.dpToPx(2.0F);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int position = parent.getChildAdapterPosition(view);
                    // Checked on every layout pass, so offsets adjust once a header is added after
                    // the grid was built.
                    final boolean isAddHeader = subjectAlbumFragment.selectAlbumTypeView != null;
                    // positions before this one are headers and get no offsets
                    int invalidPosition = 1;
                    if (isAddHeader) {
                        invalidPosition += 1;
                    }
                    if (position < invalidPosition) {
                        return;
                    }
                    // The first cell after the skipped positions is always treated as the left
                    // column. Without a header it is position 1, and 1 % 2 == 1 gives left-column
                    // offsets. With a header it is position 2, and 2 % 2 == 0 gives left-column
                    // offsets.
                    if (position % 2 == (isAddHeader? 0 : 1)) {
                        outRect.left = divWidth * 2;
                        outRect.right = divWidth - innerTrim;
                    } else {
                        outRect.left = divWidth - innerTrim;
                        outRect.right = divWidth * 2;
                    }
                }
            });
            recyclerView.setAdapter(categoryAdapter);
            // Only a tap on the view with id iv_img is forwarded as a normal item click, so it
            // reaches the listener set in initRecyclerView.
            categoryAdapter.setItemInnerClickListener(new ItemClick.ItemInnerClickListener() {
                @Override
                public void onItemInnerClick(View view, int position) {
                    if (view.getId() == R.id.iv_img) {
                        categoryAdapter.callOnRecyclerViewItemClick(position, view, categoryAdapter.getItem(position));
                    }
                }
            });
            return categoryAdapter;
        }
    }

    /**
     * The bundle values are read later by createViewModel, initRecyclerView, initTitleView and
     * attachSwipe, so the fragment should be built through this method; styleId 2 gives the grid,
     * 4 the big list, anything else the normal list.
     */
    public static SubjectAlbumFragment getInstance(String categoryId, String title, int styleId, String showTag, boolean isCategoryItem) {
        SubjectAlbumFragment subjectAlbumFragment = new SubjectAlbumFragment();
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        args.putString("title", title);
        args.putInt("styleId", styleId);
        args.putString("showTag", showTag);
        args.putBoolean("isCategoryItem", isCategoryItem);
        subjectAlbumFragment.setArguments(args);
        return subjectAlbumFragment;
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
        // When the parent is a SubjectLoadingFragment, its already-loaded entity is used and no
        // view model is created up front.
        boolean isLoadingParent = getParentFragment() instanceof SubjectLoadingFragment;
        if (!isLoadingParent) {
            createViewModel();
        }
        // The title and adapter are set up before any data is delivered, because showSubjectList
        // writes into categoryAdapter.
        initTitleView();
        initRecyclerView();
        if (!isLoadingParent) {
            viewModel.loadData();
        } else {
            SubjectLoadingFragment loadingFragment = (SubjectLoadingFragment) getParentFragment();
            GetSubject.Entity subjectEntity = loadingFragment.subjectEntity;
            // If the parent has no entity yet, this fragment falls back to loading the data
            // itself.
            if (subjectEntity == null) {
                Logger.w("SubjectAlbumFragment", "onActivityCreated() subjectEntity is Null!");
                createViewModel();
                viewModel.loadData();
                return;
            }
            // The header is added before the list is filled, so it sits above the albums.
            showAlbum(subjectEntity);
            showSubjectList(subjectEntity.getAlbums());
        }
    }

    private void createViewModel() {
        this.viewModel = new SubjectViewModel(this, this);
        // The category id comes from the arguments set in getInstance.
        this.viewModel.setCategoryId(getArguments().getString("categoryId"));
    }

    private static final String TAG = "SubjectAlbumFragmentTAG";

    @Override
    public void onStart() {
        super.onStart();
        // Page statistics start and stop together with the fragment's visible lifecycle.
        PageStatistic.get(PageStatistic.PAGE_SUBJECT_DETAIL).onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        PageStatistic.get(PageStatistic.PAGE_SUBJECT_DETAIL).onStop();
    }

    private void initRecyclerView() {
        final int styleId = getArguments().getInt("styleId");
        switch (styleId) {
            case 2:
                categoryAdapter = new TwoRowGridStyle(this).getRecyclerAdapter(bindingView.recyclerView);
                break;
            case 4:
                categoryAdapter = new BigListStyle().getRecyclerAdapter(bindingView.recyclerView);
                break;
            default:
                categoryAdapter = new NormalListStyle().getRecyclerAdapter(bindingView.recyclerView);
                break;
        }
        Logger.v(TAG, "initRecyclerView() styleId = ", styleId, "   categoryAdapter = ", categoryAdapter);

        // Pull-to-refresh and load-more are both off, so the list shows only what a single load
        // returns.
        bindingView.recyclerView.setPullRefreshEnabled(false);
        bindingView.recyclerView.setLoadingMoreEnabled(false);

        categoryAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnRecyclerViewItemClickListener<GetSubject.Albums>() {
            @Override
            public void onRecyclerViewItemClick(int position, View view, GetSubject.Albums albums) {
                Fragment fragment;
                // Paid albums open the pay detail page with id, image and name; other albums also
                // pass the supplier id and album id.
                if (albums.isPaid()) {
                    fragment = FragmentRouter.getInstance().getPayAlbumDetailFragment(getActivity(), String.valueOf(albums.getOriginId()), albums.getImgUrl(), albums.getName());
                } else {
                    fragment = FragmentRouter.getInstance().getAlbumDetailFragment(getActivity(), String.valueOf(albums.getOriginId()), albums.getOriginSupplierId(), albums.getId(), albums.getImgUrl());
                }
                new NavigationHelper(getActivity()).startFragment(fragment);
            }
        });
    }

    private void initTagHeader(List<GetSubject.Tag> tags) {
        // The header is built at most once: it is skipped when already attached, or when tags is
        // null or empty.
        if (!bindingView.recyclerView.containHeaderView(selectAlbumTypeView) && tags != null && !tags.isEmpty()) {
            List<List<String>> albumtypes = new ArrayList<>();
            for (GetSubject.Tag tag : tags) {
                if (TextUtils.isEmpty(tag.getName())) {
                    continue;
                }
                // tag name format: "title|name1,name2,..."
                try {
                    // For example, "Genre|Rock,Jazz" becomes ["Genre", "Rock", "Jazz"]. A name
                    // without "|" makes indexOf return -1, so substring(0, -1) throws; the
                    // exception is caught and only that tag is dropped.
                    int firstIndexOf = tag.getName().indexOf("|");
                    String classTitle = tag.getName().substring(0, firstIndexOf);
                    String[] classNames = tag.getName().substring(firstIndexOf + 1).split(",");
                    List<String> types = new ArrayList<>();
                    types.add(classTitle);
                    types.addAll(Arrays.asList(classNames));
                    albumtypes.add(types);
                } catch (Exception e) {
                    Logger.v("SubjectAlbumFragment", "initTagHeader() tag = " + tag.getName(), e);
                }
            }

            selectAlbumTypeView = new SelectSubjectAlbumTypeView(getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            selectAlbumTypeView.setLayoutParams(layoutParams);

            // albumtypes may be empty if every tag was blank or failed to parse, yet the header is
            // still created and added.
            selectAlbumTypeView.renderItem(0, albumtypes);
            selectAlbumTypeView.setSelectCallback(new SelectSubjectAlbumTypeView.SelectCallback() {
                @Override
                public void onMinorSelect(int typeIndex, String attributes) {
                    // While the parent supplies data there is no view model yet, so one is created
                    // on the first filter change.
                    if (viewModel == null) {
                        createViewModel();
                    }
                    Logger.d("SubjectAlbumFragment", "onMinorSelect() typeIndex = ", typeIndex, "   attributes = ", attributes);
                    // A null attributes value clears the filter for that type index; any other
                    // value replaces it.
                    if (attributes == null) {
                        viewModel.removeAttributes(typeIndex);
                    } else {
                        viewModel.putAttributes(typeIndex, attributes);
                    }
                    // The page is reset to 1 so the filtered results start from the beginning
                    // instead of continuing from an earlier page.
                    viewModel.setPage(1);
                    viewModel.loadData();
                }
            });

            bindingView.recyclerView.addHeaderView(selectAlbumTypeView);
        }
    }

    private void initTitleView() {
        // Inside a category page the title bar is hidden; otherwise it shows the "title" argument
        // with a divider colour of 0.
        if (getArguments().getBoolean("isCategoryItem")) {
            bindingView.commonTitleView.setVisibility(View.GONE);
        } else {
            CommonTitleView.TitleEntity titleEntity = CommonTitleView.getGrayTitleEntity(getArguments().getString("title"));
            titleEntity.dividerLineColor = 0;
            bindingView.commonTitleView.render(titleEntity);
            bindingView.commonTitleView.setActivity(getActivity());
        }
    }

    @Override
    public View attachSwipe(View rootView) {
        // The swipe wrapper is added only when the fragment is neither nested in a
        // SubjectLoadingFragment nor shown as a category item.
        if (getParentFragment() instanceof SubjectLoadingFragment) {
            return rootView;
        }
        if (getArguments().getBoolean("isCategoryItem")) {
            return rootView;
        }
        return createSwipeLayout(rootView);
    }

    @Override
    public LoadingLayout createLoadingLayout() {
        // Only the recycler is wrapped, so loading and error states leave the title bar visible.
        return LoadingLayout.wrap(bindingView.recyclerView);
    }

    @Override
    public boolean showAlbum(GetSubject.Entity subjectEntity) {
        // Only builds the tag header from the entity; the albums themselves arrive through
        // showSubjectList.
        initTagHeader(subjectEntity.getTags());
        return false;
    }

    @Override
    public void showSubjectList(List<GetSubject.Albums> albums) {
        showContentView();
        // The list is marked as having no more pages, which matches load-more being disabled.
        bindingView.recyclerView.isNotMore = true;
        bindingView.recyclerView.refreshComplete();
        // Each delivery replaces the whole list, so after a filter change only the new results
        // remain.
        categoryAdapter.clear();
        categoryAdapter.addAll(albums);
        categoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLoadFailedView(String error) {
        bindingView.recyclerView.refreshComplete();
        // The error view appears only when nothing is on screen, so a failed reload keeps the
        // albums already shown.
        if (categoryAdapter.getData().isEmpty()) {
            showError(error);
        }
    }

    private int getKeyIndex(String key) {
        return -1;
    }
}
