/*
 * Shows a subject page whose list holds pay albums, below the same header layout of description,
 * title and cover, and opens the pay album detail for whichever item is tapped. onActivityCreated
 * prepares the adapter, then either renders the entity held by a SubjectLoadingFragment parent or
 * creates a SubjectViewModel with this fragment as navigator and calls loadData. The header and
 * list are filled through showAlbum and showSubjectList, and failures go through
 * showLoadFailedView. The isCategoryItem argument controls the title bar, the header spacer and
 * the swipe wrapper.
 */
package com.jaltalor.platform.ui.fragment.dynpage;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.databinding.JaltalorFragmentSubjectAlbumDetailHeaderBinding;
import com.jaltalor.platform.http.bean.net.dynpage.GetSubject;
import com.jaltalor.platform.http.utils.PageStatistic;
import com.jaltalor.platform.ui.adapter.view.dynpage.SubjectPayAlbumItemView;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.fragment.BaseRecyclerHeaderFragment;
import com.jaltalor.platform.ui.utils.ImageLoader;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.utils.NavigationHelper;
import com.jaltalor.platform.utils.router.FragmentRouter;
import com.jaltalor.platform.viewmodel.dynpage.SubjectNavigator;
import com.jaltalor.platform.viewmodel.dynpage.SubjectViewModel;

import java.util.List;

public class SubjectStylePayAlbumFragment extends BaseRecyclerHeaderFragment<JaltalorFragmentSubjectAlbumDetailHeaderBinding> implements SubjectNavigator<GetSubject.PayAlbum> {

    /**
     * Only assigned on the standalone path; it remains null under a SubjectLoadingFragment parent.
     */
    public SubjectViewModel subjectViewModel = null;
    /**
     * Built in initRecyclerView and needed by showSubjectList and showLoadFailedView, so setup
     * must precede any data delivery.
     */
    public BaseRecyclerAdapter<GetSubject.PayAlbum> categoryAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This placeholder stays until showContentView or showError takes over.
        getLoadingLayout().showLoading();
        String categoryId = getArguments().getString("categoryId");
        // With a SubjectLoadingFragment parent, the subject is already loaded there, so its
        // subjectEntity and pay albums are shown without a view model.
        boolean isLoadingFragment = getParentFragment() instanceof SubjectLoadingFragment;
        if (!isLoadingFragment) {
            subjectViewModel = new SubjectViewModel(this, this);
            subjectViewModel.setCategoryId(categoryId);
        }
        // Must come before loadData or showAlbum, since both reach showSubjectList, which uses
        // categoryAdapter.
        initRecyclerView(categoryId);
        if (!isLoadingFragment) {
            subjectViewModel.loadData();
        } else {
            showAlbum(((SubjectLoadingFragment) getParentFragment()).subjectEntity);
            showSubjectList(((SubjectLoadingFragment) getParentFragment()).subjectEntity.getPayAlbums());
        }
        if (getArguments().getBoolean("isCategoryItem")) {
            // Collapse the header spacer when shown as a category item
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.
                    MATCH_PARENT, 0);
            bindingHeaderView.viewSpace.setLayoutParams(params);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Records timing under the subject detail page key between start and stop.
        PageStatistic.get(PageStatistic.PAGE_SUBJECT_DETAIL).onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        PageStatistic.get(PageStatistic.PAGE_SUBJECT_DETAIL).onStop();
    }

    /**
     * Arguments stored here are read again by key in onActivityCreated, attachSwipe and
     * showTitleView. A true isCategoryItem drops the spacer, title bar and swipe wrapper.
     */
    public static SubjectStylePayAlbumFragment getInstance(String categoryId, String title, boolean isCategoryItem) {
        SubjectStylePayAlbumFragment fragment = new SubjectStylePayAlbumFragment();
        Bundle bundle = new Bundle();
        bundle.putString("categoryId", categoryId);
        bundle.putString("title", title);
        bundle.putBoolean("isCategoryItem", isCategoryItem);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initRecyclerView(String categoryId) {
        final Context context = headerRecyclerView.getContext();
        categoryAdapter = new BaseRecyclerAdapter<GetSubject.PayAlbum>(context) {
            @Override
            public IViewHolderCallback getViewHolderCallback() {
                return new ViewHolderCallback() {
                    @Override
                    public View getRecyclerItemView(int viewType) {
                        return new SubjectPayAlbumItemView(context);
                    }
                };
            }
        };
        headerRecyclerView.setAdapter(categoryAdapter);
        // Refresh and paging gestures are disabled; the list changes only through showSubjectList.
        headerRecyclerView.setPullRefreshEnabled(false);
        headerRecyclerView.setLoadingMoreEnabled(false);
        categoryAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnRecyclerViewItemClickListener<GetSubject.PayAlbum>() {
            @Override
            public void onRecyclerViewItemClick(int position, View view, final GetSubject.PayAlbum data) {
                // Every pay album opens the pay album detail, passing its albumId, imgPath and
                // title with no paid/unpaid branch.
                new NavigationHelper(getActivity()).startFragment(FragmentRouter.getInstance()
                        .getPayAlbumDetailFragment(getActivity(), data.getAlbumId(),
                                data.getImgPath(), data.getTitle()));
            }
        });
    }

    @Override
    public View attachSwipe(View view) {
        // Nested and category-item pages return the view as is; only a standalone page gets a
        // swipe layout.
        if (getParentFragment() instanceof SubjectLoadingFragment)
            return view;
        if (getArguments().getBoolean("isCategoryItem")) {
            return view;
        } else
            return createSwipeLayout(view);
    }

    @Override
    public int setHeaderLayout() {
        return R.layout.jaltalor_fragment_subject_album_detail_header;
    }

    /**
     * Null here and from setHeaderImgUrl means showAlbumDetail loads the cover into ivImg itself.
     */
    @Override
    public ViewGroup setHeaderImageView() {
        return null;
    }

    @Override
    public String setHeaderImgUrl() {
        return null;
    }

    public void showAlbumDetail(GetSubject.Entity subjectEntity) {
        // TextUtils.isEmpty also catches null, so a missing description hides the text view.
        if (!TextUtils.isEmpty(subjectEntity.getDescription())) {
            bindingHeaderView.expandableTextView.setText(subjectEntity.getDescription());
        } else {
            bindingHeaderView.expandableTextView.setVisibility(View.GONE);
        }
        // The title binding may not exist, in which case the subject name is not rendered.
        if (null != bindingTitleView) {
            CommonTitleView.TitleEntity titleEntity = CommonTitleView.getGrayTitleEntity(subjectEntity.getName());
            titleEntity.contrastMode = true;
            bindingTitleView.tbBaseTitle.render(titleEntity);
            bindingTitleView.tbBaseTitle.setActivity(getActivity());
        }
        ((ViewGroup.MarginLayoutParams) bindingHeaderView.ivImg.getLayoutParams()).setMargins(0,
                StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);

        // Just above, the cover's top margin is set to the status bar height so it sits under the
        // bar. The mipmap is the placeholder while loading.
        ImageLoader.loadIntoImage(bindingHeaderView.ivImg, subjectEntity.getImgUrl(),
                R.mipmap.jaltalor_loading_img_2_to_1, 8,
                280,
                150);
    }

    @Override
    public void showSubjectList(List<GetSubject.PayAlbum> data) {
        showContentView();
        // isNotMore is set and any refresh state is ended, because the whole list arrives in this
        // one call.
        headerRecyclerView.isNotMore = true;
        headerRecyclerView.refreshComplete();
        // Clearing first makes each call a full replacement.
        categoryAdapter.clear();
        categoryAdapter.addAll(data);
        categoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLoadFailedView(String cause) {
        headerRecyclerView.refreshComplete();
        // Albums already displayed survive a failed load; the error shows only over an empty list.
        if (categoryAdapter.getData().isEmpty()) {
            showError(cause);
        }
    }

    @Override
    public boolean showTitleView() {
        // Hidden title bar for category items.
        return !getArguments().getBoolean("isCategoryItem");
    }

    @Override
    public boolean showAlbum(GetSubject.Entity subjectEntity) {
        showAlbumDetail(subjectEntity);
        showContentView();
        showSubjectList(subjectEntity.getPayAlbums());
        return true;
    }

    @Override
    public boolean isDarkTheme() {
        return true;
    }
}
